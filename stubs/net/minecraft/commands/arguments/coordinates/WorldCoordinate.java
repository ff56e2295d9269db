// Stand-in for Minecraft 1.20.1 (net.minecraft.commands.arguments.coordinates.WorldCoordinate): one absolute or ~relative axis value.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Every parse failure raises one generic syntax error, whereas Minecraft reports a leading '^' as
 * a separate error for mixing world and local coordinates.
 */
public class WorldCoordinate {
    private final boolean relative;
    private final double value;

    public WorldCoordinate(boolean relative, double value) {
        this.relative = relative;
        this.value = value;
    }

    public double get(double origin) { return relative ? origin + value : value; }

    /** Reads {@code N}, {@code ~} or {@code ~N}; an absolute integer gets +0.5 when centreCorrect. */
    public static WorldCoordinate parse(StringReader reader, boolean centreCorrect) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() == ' ' || reader.peek() == '^') {
            throw CommandSyntaxException.create("Expected a coordinate", reader);
        }
        if (reader.peek() == '~') {
            reader.skip();
            boolean more = reader.canRead() && reader.peek() != ' ';
            return new WorldCoordinate(true, more ? reader.readNumber("double") : 0.0);
        }
        int start = reader.getCursor();
        double v = reader.readNumber("double");
        boolean integer = reader.getString().substring(start, reader.getCursor()).indexOf('.') < 0;
        return new WorldCoordinate(false, centreCorrect && integer ? v + 0.5 : v);
    }
}
