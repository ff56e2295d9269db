// Stand-in for Minecraft 1.20.1 (net.minecraft.nbt.NbtUtils): block states to and from NBT.
package net.minecraft.nbt;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class NbtUtils {
    private NbtUtils() {}

    /** writeBlockState: {Name:"ns:path"} */
    public static CompoundTag m_129202_(BlockState state) {
        // Only Name is written, and reading uses only Name, whereas Minecraft also writes and
        // restores a Properties compound for block states that have properties.
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", state.m_60734_().getId().toString());
        return tag;
    }

    /** readBlockState: air when Name is missing or unknown */
    public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag tag) {
        if (!tag.m_128425_("Name", Tag.TAG_STRING)) return Blocks.f_50016_.m_49966_();
        ResourceLocation id = ResourceLocation.tryParse(tag.m_128461_("Name"));
        if (id == null) return Blocks.f_50016_.m_49966_();
        return blocks.m_254926_(ResourceKey.m_135785_(Registries.f_256747_, id))
                .map(h -> h.m_203334_().m_49966_()).orElse(Blocks.f_50016_.m_49966_());
    }
}
