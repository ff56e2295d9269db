// Stand-in for Minecraft 1.20.1 (net.minecraft.client.main.Main): starts the stand-in game and reads console lines from standard input.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public class Main {
    public static void main(String[] args) throws IOException {
        // Reads only --gameDir given first; the game's Main takes many options in any order.
        Path gameDir = Path.of(args.length > 1 && args[0].equals("--gameDir") ? args[1] : ".");
        StandInGame game = StandInGame.start(gameDir, true);
        System.out.println("Game started; type commands (/...) or verbs, 'quit' to stop");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!game.isStopped() && (line = in.readLine()) != null) {
            System.out.println("> " + line);
            game.runLine(line);
        }
        game.quit();
        System.exit(0);
    }
}
