// Stand-in for Minecraft 1.20.1 (net.minecraft.server.level.ServerLevel): the server's overworld.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityTypeTest;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, Map<BlockPos, BlockState> blocks) {
        super(false, blocks);
        this.server = server;
    }

    /** Sends to every player within 32 blocks; returns how many got it. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                  double dx, double dy, double dz, double speed) {
        // Nothing is sent. Players in this level closer than 32 blocks are only counted, where the
        // game would send each of them a particle packet.
        int sent = 0;
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            if (p.m_9236_() == this && p.m_20182_().m_82557_(new net.minecraft.world.phys.Vec3(x, y, z)) < 32 * 32) sent++;
        }
        return sent;
    }

    public <T extends Entity> List<? extends T> m_143280_(EntityTypeTest<Entity, T> test, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity e : standinEntities()) {
            T t = test.m_141992_(e);
            if (t != null && predicate.test(t)) found.add(t);
        }
        return found;
    }

    public void m_8615_(long dayTime) { standinSetTimes(m_46467_(), dayTime); }

    @Override
    public MinecraftServer m_7654_() { return server; }

    /** One level tick: time advances, then every entity ticks. */
    public void standinTick() {
        standinSetTimes(m_46467_() + 1, m_46468_() + 1);
        standinTickEntities();
    }
}
