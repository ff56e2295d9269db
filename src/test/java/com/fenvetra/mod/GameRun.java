/*
 * Starts one game per instance in the game directory, either server-only or with a client, and is
 * meant for try-with-resources so that close() quits it. run() sends each console line to the game
 * while System.out is redirected into a buffer, then echoes the captured text to the real stream
 * and returns it.
 */
package com.fenvetra.mod;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.client.main.StandInGame;

/** Starts the stand-in game with the mod loaded as the game loads it, and runs console lines, returning what they printed. */
public final class GameRun implements AutoCloseable {
    public static final Path GAME_DIR = Path.of("game");
    public final StandInGame game;

    private GameRun(boolean client) {
        game = StandInGame.start(GAME_DIR, client);
    }

    public static GameRun server() { return new GameRun(false); }

    public static GameRun client() { return new GameRun(true); }

    public String run(String... lines) {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            for (String line : lines) game.runLine(line);
        } finally {
            // Restored in finally, so a failing line cannot leave output redirected.
            System.setOut(old);
        }
        String text = out.toString(StandardCharsets.UTF_8);
        old.print(text);
        return text;
    }

    @Override
    public void close() {
        game.quit();
    }
}
