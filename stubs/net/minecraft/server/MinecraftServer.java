// Stand-in for Minecraft 1.20.1 (net.minecraft.server.MinecraftServer): the integrated server with one overworld.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;

public class MinecraftServer {
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private int tickCount;

    public MinecraftServer() {
        this(new HashMap<>());
    }

    /** Starts on the given world blocks; commands are registered by the mods through RegisterCommandsEvent. */
    public MinecraftServer(Map<BlockPos, BlockState> blocks) {
        this.overworld = new ServerLevel(this, blocks);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    public PlayerList m_6846_() { return playerList; }

    @Nullable
    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        // Only the overworld exists, so the nether and end keys give null here, while the game
        // loads those levels as well.
        return dimension.equals(Level.f_46428_) ? overworld : null;
    }

    public ServerLevel m_129783_() { return overworld; }

    public int m_129921_() { return tickCount; }

    public Commands m_129892_() { return commands; }

    public void standinTick() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        overworld.standinTick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    public void standinStop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent());
    }
}
