// Stand-in for the game's session (no counterpart in Minecraft): loads the mods, runs the integrated server, the player and the client, and the console verbs.
package net.minecraft.client.main;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.StandInModLoader;
import net.minecraftforge.registries.ForgeRegistries;

public class StandInGame {
    public MinecraftServer server;
    public final ServerPlayer player;
    public Minecraft minecraft;
    private boolean stopped;

    private StandInGame(boolean client) {
        server = new MinecraftServer();
        player = new ServerPlayer(server, server.m_129783_());
        player.m_6027_(0.5, 64.0, 0.5);
        server.m_129783_().m_7967_(player);
        server.m_6846_().standinAdd(player);
        if (client) minecraft = Minecraft.standinStart(this);
    }

    /** Loads the mods found on the classpath as the game client does, starts the integrated server and puts the player at 0.5 64 0.5; with client false no Minecraft client is made. */
    public static StandInGame start(Path gameDir, boolean client) {
        Items.bootstrap();
        EntityType.f_20461_.m_20674_();
        StandInModLoader.load(Dist.CLIENT, gameDir);
        return new StandInGame(client);
    }

    public ServerLevel level() { return server.m_129783_(); }

    public boolean isStopped() { return stopped; }

    /**
     * Time moves only when this runs; the game ticks its server and client by itself, twenty times
     * a second.
     */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.standinTick();
            if (minecraft != null) minecraft.standinClientTick();
        }
    }

    /** The player as a command source (permission level 2). */
    private CommandSourceStack source() { return new CommandSourceStack(level(), player.m_20182_(), 2); }

    public int command(String line) { return server.m_129892_().performPrefixedCommand(source(), line); }

    /** Runs one console line: a command when it starts with '/', else a host verb. */
    public void runLine(String line) {
        String raw = line.stripLeading();
        line = line.trim();
        if (line.isEmpty()) return;
        if (line.startsWith("/")) {
            command(line);
            return;
        }
        String[] a = line.split("\\s+");
        try {
            switch (a[0]) {
                case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
                case "tp" -> player.m_6021_(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
                case "look" -> player.standinSetRot(Float.parseFloat(a[1]), Float.parseFloat(a[2]));
                case "gamemode" -> player.standinSetGameMode(GameType.valueOf(a[1].toUpperCase(Locale.ROOT)));
                case "sneak" -> player.standinSetShiftKeyDown(a[1].equals("on"));
                case "give" -> give(a[1], a.length > 2 ? Integer.parseInt(a[2]) : 1);
                case "use" -> use(a.length >= 4 ? new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])) : null);
                case "tooltip" -> tooltip(a[1]);
                case "creative" -> creative();
                case "suggest" -> suggest(raw.substring(Math.min(raw.length(), 8)));
                case "entities" -> entities();
                case "blocks" -> blocks(new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])),
                        new BlockPos(Integer.parseInt(a[4]), Integer.parseInt(a[5]), Integer.parseInt(a[6])));
                case "reload" -> reload();
                case "screenshot" -> {
                    if (minecraft == null) System.out.println("No client");
                    else minecraft.standinScreenshot(Path.of(a[1]));
                }
                case "quit" -> quit();
                default -> System.out.println("Unknown verb: " + a[0]);
            }
        } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException e) {
            System.out.println("Bad arguments for " + a[0] + ": " + e.getMessage());
        }
    }

    private Item item(String id) {
        ResourceLocation key = ResourceLocation.tryParse(id);
        Item item = key == null ? null : ForgeRegistries.ITEMS.getValue(key);
        if (item == null) throw new IllegalArgumentException("unknown item " + id);
        return item;
    }

    private void give(String id, int count) {
        ItemStack stack = new ItemStack(item(id), count);
        player.standinSetHeld(stack);
        System.out.println("Gave " + count + " [" + stack.m_41786_().getString() + "] to Player");
    }

    /** As the game's client does: on a block first, then in the air when that passes; nothing while cooling down. */
    private void use(BlockPos pos) {
        // Only the main hand is tried; the game's client goes on to the off hand when the main
        // hand's use does not consume the action.
        ItemStack held = player.m_21120_(InteractionHand.MAIN_HAND);
        if (held.m_41619_()) {
            System.out.println("Nothing in hand");
            return;
        }
        if (player.m_36335_().m_41519_(held.m_41720_())) {
            System.out.println("[" + held.m_41786_().getString() + "] is cooling down");
            return;
        }
        InteractionResult result = InteractionResult.PASS;
        // Only the item's useOn runs here; the game first lets the clicked block react, unless the
        // player sneaks while holding an item.
        if (pos != null) result = held.m_41720_().m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND, pos));
        if (result == InteractionResult.PASS) {
            InteractionResultHolder<ItemStack> holder = held.m_41720_().m_7203_(level(), player, InteractionHand.MAIN_HAND);
            player.standinSetHeld(holder.m_19095_());
            result = holder.m_19089_();
        }
        if (player.m_21120_(InteractionHand.MAIN_HAND).m_41619_()) player.standinSetHeld(ItemStack.f_41583_);
        System.out.println("Use: " + result + ", held " + player.m_21120_(InteractionHand.MAIN_HAND).m_41613_());
    }

    private void tooltip(String id) {
        ItemStack stack = new ItemStack(item(id));
        List<Component> lines = new ArrayList<>();
        stack.m_41720_().m_7373_(stack, level(), lines, TooltipFlag.NORMAL);
        System.out.println(stack.m_41786_().getString() + (stack.m_41720_().m_5812_(stack) ? " (foil)" : ""));
        for (Component c : lines) System.out.println("  " + c.getString());
    }

    private void creative() {
        for (CreativeModeTab tab : ForgeRegistries.CREATIVE_MODE_TABS.getValues()) {
            System.out.println("Tab " + ForgeRegistries.CREATIVE_MODE_TABS.getKey(tab) + ": " + tab.m_40786_().getString());
            for (ItemStack s : tab.getDisplayItems()) {
                System.out.println("  " + ForgeRegistries.ITEMS.getKey(s.m_41720_()) + " " + s.m_41786_().getString());
            }
        }
    }

    private void suggest(String partial) {
        String in = partial.startsWith("/") ? partial.substring(1) : partial;
        System.out.println("Suggestions: " + String.join(", ", server.m_129892_().getDispatcher().suggest(in, source())));
    }

    private void entities() {
        for (Entity e : level().standinEntities()) {
            System.out.printf(Locale.ROOT, "%s #%d at (%.2f, %.2f, %.2f) %s%n", e.standinGetType(), e.m_19879_(),
                    e.m_20185_(), e.m_20186_(), e.m_20189_(), e.standinSave());
        }
    }

    private void blocks(BlockPos a, BlockPos b) {
        Map<String, Integer> counts = new TreeMap<>();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = Math.min(a.m_123341_(), b.m_123341_()); x <= Math.max(a.m_123341_(), b.m_123341_()); x++)
            for (int y = Math.min(a.m_123342_(), b.m_123342_()); y <= Math.max(a.m_123342_(), b.m_123342_()); y++)
                for (int z = Math.min(a.m_123343_(), b.m_123343_()); z <= Math.max(a.m_123343_(), b.m_123343_()); z++) {
                    BlockState state = level().m_8055_(pos.m_122178_(x, y, z));
                    counts.merge(state.m_60734_().getId().toString(), 1, Integer::sum);
                }
        counts.forEach((k, v) -> System.out.println(k + ": " + v));
    }

    /** Saves every entity, stops the server, starts it again on the same world and loads them back. */
    public void reload() {
        List<CompoundTag> saved = new ArrayList<>();
        for (Entity e : level().standinEntities()) if (e != player) saved.add(e.standinSave());
        ServerLevel old = level();
        long gameTime = old.m_46467_();
        long dayTime = old.m_46468_();
        // Nothing is written to disk: blocks, times and entity tags are carried over in memory,
        // where the game saves the level to files and reads them back.
        server.standinStop();
        server = new MinecraftServer(old.standinBlocks());
        level().standinSetTimes(gameTime, dayTime);
        old.standinRemoveEntity(player.m_19879_());
        level().m_7967_(player);
        server.m_6846_().standinAdd(player);
        int loaded = 0;
        for (CompoundTag tag : saved) {
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(tag.m_128461_("id")));
            Entity e = type == null ? null : type.m_20615_(level());
            if (e == null) continue;
            e.standinLoad(tag);
            level().m_7967_(e);
            loaded++;
        }
        if (minecraft != null) minecraft.standinServerRestarted(server);
        System.out.println("Reloaded " + loaded + " entities");
    }

    public void quit() {
        if (stopped) return;
        stopped = true;
        if (minecraft != null) minecraft.standinLogout();
        server.standinStop();
        if (minecraft != null) minecraft.standinClose();
    }
}
