// Stand-in for Minecraft 1.20.1 (net.minecraft.commands.arguments.coordinates.Coordinates): a parsed position resolved per source.
package net.minecraft.commands.arguments.coordinates;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

public interface Coordinates {
    /** getPosition */
    Vec3 m_119568_(CommandSourceStack source);
}
