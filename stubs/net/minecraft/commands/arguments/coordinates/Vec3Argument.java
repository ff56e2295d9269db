// Stand-in for Minecraft 1.20.1 (net.minecraft.commands.arguments.coordinates.Vec3Argument): a three-coordinate position argument.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

public class Vec3Argument implements ArgumentType<Coordinates> {
    private Vec3Argument() {}

    /** vec3 (integer absolute x and z are centred) */
    public static Vec3Argument m_120841_() { return new Vec3Argument(); }

    /** getVec3 */
    public static Vec3 m_120844_(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, Coordinates.class).m_119568_(context.getSource());
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        // No check for a leading '^' here; the game's parse sends local coordinates to
        // LocalCoordinates before trying world coordinates.
        int start = reader.getCursor();
        WorldCoordinate x = WorldCoordinate.parse(reader, true);
        expectSeparator(reader, start);
        WorldCoordinate y = WorldCoordinate.parse(reader, false);
        expectSeparator(reader, start);
        WorldCoordinate z = WorldCoordinate.parse(reader, true);
        return new WorldCoordinates(x, y, z);
    }

    private static void expectSeparator(StringReader reader, int start) throws CommandSyntaxException {
        if (reader.canRead() && reader.peek() == ' ') {
            reader.skip();
            return;
        }
        reader.setCursor(start);
        throw CommandSyntaxException.create("Incomplete (expected 3 coordinates)", reader);
    }
}
