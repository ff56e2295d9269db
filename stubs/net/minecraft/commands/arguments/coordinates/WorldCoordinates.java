// Stand-in for Minecraft 1.20.1 (net.minecraft.commands.arguments.coordinates.WorldCoordinates): three world-axis coordinates.
package net.minecraft.commands.arguments.coordinates;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

public class WorldCoordinates implements Coordinates {
    private final WorldCoordinate x;
    private final WorldCoordinate y;
    private final WorldCoordinate z;

    public WorldCoordinates(WorldCoordinate x, WorldCoordinate y, WorldCoordinate z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public Vec3 m_119568_(CommandSourceStack source) {
        Vec3 p = source.m_81371_();
        return new Vec3(x.get(p.f_82479_), y.get(p.f_82480_), z.get(p.f_82481_));
    }
}
