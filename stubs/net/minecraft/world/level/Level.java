// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.Level): a superflat world of blocks and entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("dimension")), new ResourceLocation("overworld"));
    private static RegistryAccess standinRegistryAccess;

    public final RandomSource f_46441_ = RandomSource.m_216327_();
    public final boolean f_46443_;
    private final Map<BlockPos, BlockState> standinBlocks;
    private final Map<Integer, Entity> standinEntityMap = new LinkedHashMap<>();
    private long standinGameTime;
    private long standinDayTime;
    private DamageSources standinDamageSources;

    protected Level(boolean clientSide, Map<BlockPos, BlockState> blocks) {
        this.f_46443_ = clientSide;
        this.standinBlocks = blocks;
    }

    /** Superflat: bedrock at -64, stone to 59, dirt 60 to 62, grass at 63, air above. */
    public static BlockState standinSuperflat(int y) {
        if (y == -64) return Blocks.f_50752_.m_49966_();
        if (y > -64 && y <= 59) return Blocks.f_50069_.m_49966_();
        if (y >= 60 && y <= 62) return Blocks.f_50493_.m_49966_();
        if (y == 63) return Blocks.f_50440_.m_49966_();
        return Blocks.f_50016_.m_49966_();
    }

    public Map<BlockPos, BlockState> standinBlocks() { return standinBlocks; }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        // Positions outside the world bounds give plain air in this stub, where Minecraft gives
        // void air for positions above or below the build height.
        if (!m_46739_(pos)) return Blocks.f_50016_.m_49966_();
        BlockState state = standinBlocks.get(pos);
        return state != null ? state : standinSuperflat(pos.m_123342_());
    }

    /** Flags are accepted as given; with no neighbour updates here they change nothing. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (!m_46739_(pos) || m_8055_(pos) == state) return false;
        standinBlocks.put(pos.m_7949_(), state);
        return true;
    }

    public boolean standinBlocksMotion(BlockPos pos) {
        BlockState state = m_8055_(pos);
        return !state.m_60795_() && state.m_60819_().m_76178_() && state.m_60800_(this, pos) != 0.0F || state.m_60804_(this, pos);
    }

    /**
     * Always reports success and keeps the entity in this stub, unlike a server level, which can
     * refuse an entity (for example one already removed).
     */
    public boolean m_7967_(Entity entity) {
        standinAddEntity(entity);
        return true;
    }

    public void standinAddEntity(Entity entity) {
        entity.standinSetLevel(this);
        standinEntityMap.put(entity.m_19879_(), entity);
    }

    public void standinRemoveEntity(int id) { standinEntityMap.remove(id); }

    public Collection<Entity> standinEntities() {
        List<Entity> live = new ArrayList<>();
        for (Entity e : standinEntityMap.values()) if (!e.standinIsRemoved()) live.add(e);
        return live;
    }

    /** One entity step as the game does it: remember the old position, count the tick, tick. */
    public void standinTickEntity(Entity entity) {
        entity.standinXo = entity.m_20185_();
        entity.standinYo = entity.m_20186_();
        entity.standinZo = entity.m_20189_();
        entity.f_19797_++;
        entity.m_8119_();
    }

    /** Ticks every entity, then drops the discarded ones. */
    public void standinTickEntities() {
        for (Entity e : new ArrayList<>(standinEntityMap.values())) {
            if (!e.standinIsRemoved()) standinTickEntity(e);
        }
        standinEntityMap.values().removeIf(Entity::standinIsRemoved);
    }

    /**
     * Empty in this stub: no sound is played or sent to any player.
     */
    public void m_5594_(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double xd, double yd, double zd) {
    }

    @Nullable
    public Entity m_6815_(int id) {
        Entity e = standinEntityMap.get(id);
        return e == null || e.standinIsRemoved() ? null : e;
    }

    public List<Entity> m_6249_(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : standinEntityMap.values()) {
            if (e != except && !e.standinIsRemoved() && e.m_20191_().m_82381_(box) && predicate.test(e)) found.add(e);
        }
        return found;
    }

    public List<Entity> m_45933_(@Nullable Entity except, AABB box) {
        return m_6249_(except, box, e -> !e.m_5833_());
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity e : m_6249_(null, box, type::isInstance)) {
            T t = type.cast(e);
            if (predicate.test(t)) found.add(t);
        }
        return found;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> !e.m_5833_());
    }

    public boolean m_46739_(BlockPos pos) {
        return pos.m_123342_() >= m_141937_() && pos.m_123342_() < m_151558_() && m_46749_(pos);
    }

    /** The whole world is loaded. */
    public boolean m_46749_(BlockPos pos) {
        return Math.abs(pos.m_123341_()) < 30000000 && Math.abs(pos.m_123343_()) < 30000000;
    }

    /** The first y above the highest block that counts for the heightmap. */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = m_151558_() - 1; y >= m_141937_(); y--) {
            BlockState state = m_8055_(pos.m_122178_(x, y, z));
            boolean counts = type == Heightmap.Types.WORLD_SURFACE || type == Heightmap.Types.WORLD_SURFACE_WG
                    ? !state.m_60795_() : standinBlocksMotion(pos) || !state.m_60819_().m_76178_();
            if (counts) return y + 1;
        }
        return m_141937_();
    }

    /**
     * Fixed overworld bounds in this stub, whatever the dimension. The game takes the minimum
     * build height and the height from the dimension type.
     */
    public int m_141937_() { return -64; }

    public int m_151558_() { return 320; }

    public long m_46467_() { return standinGameTime; }

    public long m_46468_() { return standinDayTime; }

    public void standinSetTimes(long gameTime, long dayTime) {
        standinGameTime = gameTime;
        standinDayTime = dayTime;
    }

    /**
     * Always the overworld key in this stub, for every level.
     */
    public ResourceKey<Level> m_46472_() { return f_46428_; }

    public RandomSource m_213780_() { return f_46441_; }

    public RegistryAccess m_9598_() {
        // One registry access is created lazily and shared by every level in this stub, not built
        // per level or per server.
        if (standinRegistryAccess == null) standinRegistryAccess = RegistryAccess.create();
        return standinRegistryAccess;
    }

    public DamageSources m_269111_() {
        if (standinDamageSources == null) standinDamageSources = new DamageSources(m_9598_());
        return standinDamageSources;
    }

    @SuppressWarnings("unchecked")
    public <T> HolderLookup<T> m_246945_(ResourceKey<? extends Registry<? extends T>> key) {
        return (HolderLookup<T>) m_9598_().<T>m_175515_(key);
    }

    @Nullable
    public MinecraftServer m_7654_() { return null; }
}
