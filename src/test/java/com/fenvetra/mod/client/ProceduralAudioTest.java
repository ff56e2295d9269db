/*
 * Checks BlackHoleAudioController's OpenAL output in three ways. Source ids are read from its
 * private static fields by reflection, then queried with AL10 for gain, pitch and play state. Its
 * private roar synthesizer is called directly to check the loop seam. A child JVM running the
 * client main class is fed console commands while OpenAL Soft's wave driver writes the mix to a
 * file, which is then parsed.
 */
package com.fenvetra.mod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.lwjgl.openal.AL10;

import com.fenvetra.mod.GameRun;

/** Procedural OpenAL audio. */
class ProceduralAudioTest {
    /**
     * Each name must match a static field named name + "Source" in BlackHoleAudioController,
     * because source builds the field name that way.
     */
    private static final String[] LAYERS = {"drone", "roar", "tesseract", "pulsar"};

    private static int source(String layer) throws ReflectiveOperationException {
        Field f = BlackHoleAudioController.class.getDeclaredField(layer + "Source");
        f.setAccessible(true);
        return f.getInt(null);
    }

    private static float get(String layer, int param) throws ReflectiveOperationException {
        return AL10.alGetSourcef(source(layer), param);
    }

    private static boolean playing(String layer) throws ReflectiveOperationException {
        return AL10.alGetSourcei(source(layer), AL10.AL_SOURCE_STATE) == AL10.AL_PLAYING;
    }

    /**
     * Radius of the first hole collectBlackHoles finds in the client level; the expected pitches
     * include a term in it.
     */
    private static float radius(GameRun run) {
        return BlackHoleRenderPipeline.collectBlackHoles(run.game.minecraft.f_91073_).get(0).getSchwarzschildRadius();
    }

    /**
     * Sends the lines followed by "tick 0" as a marker, then echoes child output until the echo ">
     * tick 0" appears. So each call returns only after the child has handled every earlier line,
     * and it blocks if that echo never comes.
     */
    private static void send(Writer in, BufferedReader out, String... lines) throws Exception {
        for (String line : lines) in.write(line + "\n");
        in.write("tick 0\n");
        in.flush();
        for (String l; (l = out.readLine()) != null && !l.equals("> tick 0"); ) System.out.println(l);
    }

    /** The start command's main class in a child JVM writing its sound to a WAV file: the hole is heard, then silence once it is gone. */
    @Test
    void startCommandWritesHoleSoundToWaveFileThenFadesToSilence() throws Exception {
        Path dir = Path.of("audio").toAbsolutePath();
        Files.createDirectories(dir);
        Path wav = dir.resolve("out.wav");
        Files.deleteIfExists(wav);
        // ALSOFT_CONF below makes the child read this file, so the wave driver writes its output
        // to out.wav.
        Files.writeString(dir.resolve("alsoft.conf"), "[wave]\nfile = " + wav + "\n");
        ProcessBuilder pb = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.minecraft.client.main.Main", "--gameDir", dir.toString())
                .redirectErrorStream(true);
        // Without DISPLAY the child has no X display to open a window on; ALSOFT_DRIVERS limits
        // OpenAL to the wave driver.
        pb.environment().remove("DISPLAY");
        pb.environment().put("ALSOFT_DRIVERS", "wave");
        pb.environment().put("ALSOFT_CONF", dir.resolve("alsoft.conf").toString());
        Process p = pb.start();
        try (Writer in = p.outputWriter(StandardCharsets.UTF_8);
                BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            send(in, out, "/blackhole spawn gargantua ~ ~3 ~ 2 0", "tick 40");
            // The sleeps let real time pass while audio is written: 1.5 s with the hole, then 0.7
            // s after clearing, which covers the silent half second analysed below.
            Thread.sleep(1500);
            send(in, out, "/blackhole clear", "tick 40");
            Thread.sleep(700);
            in.write("quit\n");
            in.flush();
            // Reads the remaining output until the stream ends, so waitFor is reached only once
            // the child has closed it.
            out.transferTo(Writer.nullWriter());
        }
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(wav)).order(ByteOrder.LITTLE_ENDIAN);
        // Walks the chunks from offset 12, past the file header. Each chunk is an id and a size
        // followed by that many bytes, and chunks are skipped until the id equals the constant.
        // Samples start 8 bytes past that chunk's id.
        int pos = 12;
        while (b.getInt(pos) != 0x61746164) pos += 8 + b.getInt(pos + 4);
        // Samples are read as 4-byte little-endian floats. tail is 44100 values, the span the
        // assertion message calls the last half second.
        int start = pos + 8, n = (b.limit() - start) / 4, tail = 44100 * 2 / 2;
        float loud = 0, end = 0;
        for (int i = 0; i < n; i++) {
            float s = Math.abs(b.getFloat(start + 4 * i));
            // Two separate peaks: loud over everything before the tail, end over the tail alone.
            if (i < n - tail) loud = Math.max(loud, s); else end = Math.max(end, s);
        }
        // 176400 values is four tails, so the file must hold more than two seconds by the same
        // measure, and something before the tail must exceed 0.05.
        assertTrue(n > 2 * 44100 * 2 && loud > 0.05F, n + " samples, peak " + loud);
        // Exactly zero: the tail must be complete silence, not merely quiet.
        assertEquals(0.0F, end, "last half second");
    }

    /** The roar loop steps from its last sample back to its first no further than between any two samples inside it. */
    @Test
    void roarLoopWrapsWithoutAJump() throws Exception {
        Method synthesize = BlackHoleAudioController.class.getDeclaredMethod("synthesizeAccretionRoar");
        synthesize.setAccessible(true);
        ShortBuffer roar = (ShortBuffer) synthesize.invoke(null);
        int n = roar.limit(), step = 0;
        // step is the largest jump between neighbouring samples; wrap is the jump from the last
        // sample back to the first, as happens when the loop repeats.
        for (int i = 1; i < n; i++) step = Math.max(step, Math.abs(roar.get(i) - roar.get(i - 1)));
        int wrap = Math.abs(roar.get(0) - roar.get(n - 1));
        assertTrue(wrap <= step, "wrap " + wrap + ", largest step inside " + step);
    }

    @Test
    void gainsFollowDistanceTypeSetsPitchFadeOnLeavingAndTransitReplacesProximity() throws Exception {
        try (GameRun run = GameRun.client()) {
            run.game.minecraft.standinClose();
            run.run("gamemode creative", "/blackhole spawn void 0.5 65.62 30.5 2 0", "tick 60");
            // (the player drifts a little toward the hole) prox 1 - 30/92 curved to p²(1.8 - 0.8p), size 0.48 + 2 × 0.045, soundVolume 0.85, drone scale 0.65
            assertEquals(0.1803F, get("drone", AL10.AL_GAIN), 0.001F);
            // The expected pitch is (1.06 - 0.01 × radius) times a ratio: 24/36 for void here,
            // 48/36 after the switch to quasar below.
            assertEquals((1.06F - radius(run) * 0.01F) * 24 / 36, get("drone", AL10.AL_PITCH), 1e-4F);
            assertTrue(playing("roar") && !playing("tesseract") && !playing("pulsar"));
            // Moving to the far side at about the same distance and switching to quasar. The
            // expected drone gain falls from 0.1803 to about 0.058, with a looser tolerance of
            // 0.003.
            run.run("tp 0.5 64 -29.5", "/blackhole settype quasar", "tick 60");
            assertEquals(0.0580F, get("drone", AL10.AL_GAIN), 0.003F);
            assertEquals((1.06F - radius(run) * 0.01F) * 48 / 36, get("drone", AL10.AL_PITCH), 1e-4F);

            // At 500 blocks the drone still plays 20 ticks later, and every layer has stopped 20
            // ticks after that, so leaving fades out over time.
            run.run("tp 0.5 64 500.5", "tick 20");
            assertTrue(playing("drone"));
            run.run("tick 20");
            for (String layer : LAYERS) assertFalse(playing(layer), layer);

            // A wormhole spawned on the player starts a transit within one tick.
            run.run("/blackhole clear", "/cosmic spawn wormhole 0.5 64 500.5 2", "tick 1");
            assertTrue(InterstellarPlungeManager.isPlungeActive());
            run.run("tick 30");
            float progress = InterstellarPlungeManager.getProgress(0);
            // The drone pitch then tracks plunge progress: 1.35 at progress 0, 1.8 at progress 1.
            assertEquals(1.35F + progress * 0.45F, get("drone", AL10.AL_PITCH), 1e-5F);
            assertEquals(1.25F, get("tesseract", AL10.AL_PITCH), 1e-5F);
            assertTrue(playing("tesseract") && !playing("pulsar"));
        }
    }
}
