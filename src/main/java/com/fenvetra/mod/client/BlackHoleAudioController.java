/*
 * Plays four looping, procedurally synthesized OpenAL layers (drone, roar, organ and pulsar
 * beacon) alongside Minecraft's own sound engine, driven once per client tick by tickClient. Each
 * tick picks target gains and pitches, either from the active plunge or from the distance to
 * nearby black holes and celestial bodies. It then eases four shared smoothed gains toward those
 * targets and pushes them to the sources through updateSource. Buffers and sources are created
 * lazily by ensureInitialized, and a single creation failure disables this audio for the rest of
 * the process. Near-silent gains pause sources instead of playing them quietly.
 */
package com.fenvetra.mod.client;

import com.fenvetra.mod.SingularityMod;
import com.fenvetra.mod.config.SingularityConfig;
import com.fenvetra.mod.entity.BlackHoleEntity;
import com.fenvetra.mod.entity.BlackHoleType;
import com.fenvetra.mod.entity.CelestialBodyEntity;
import com.fenvetra.mod.entity.CelestialBodyType;

import java.nio.ShortBuffer;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.lwjgl.BufferUtils;
import org.lwjgl.openal.AL10;
import org.lwjgl.openal.ALC10;

/**
 * Real-time procedural black hole audio via OpenAL.
 * Supplements Minecraft's built-in SoundEngine without replacing vanilla channels.
 */
public final class BlackHoleAudioController {

    private static final int SAMPLE_RATE = 22050;
    private static final int LOOP_SECONDS = 8;
    /**
     * Eight seconds at 22050 Hz gives 176,400 mono 16-bit samples per loop buffer. The drone's
     * partials and the pulsar's tones and pulse rate all complete whole cycles in this length.
     */
    private static final int SAMPLE_COUNT = SAMPLE_RATE * LOOP_SECONDS;

    /**
     * initialized turns true as soon as creation begins. failed records that creation threw, after
     * which ensureInitialized keeps returning false and pauseSources does nothing.
     */
    private static boolean initialized = false;
    private static boolean failed = false;

    /**
     * These OpenAL buffer and source names stay 0 until ensureInitialized runs, and updateSource
     * skips a source of 0.
     */
    private static int droneBuffer;
    private static int droneSource;
    private static int roarBuffer;
    private static int roarSource;
    private static int tesseractBuffer;
    private static int tesseractSource;
    private static int pulsarBuffer;
    private static int pulsarSource;

    /**
     * These gains are carried between ticks and eased toward per-tick targets, so volume glides
     * rather than jumps. The plunge, proximity and fade paths all share them.
     */
    private static float smoothedDroneGain;
    private static float smoothedRoarGain;
    private static float smoothedTesseractGain;
    private static float smoothedPulsarGain;

    private BlackHoleAudioController() {}

    /**
     * The early returns come before any OpenAL work, so no buffer is synthesized until a plunge,
     * black hole or celestial body is present.
     */
    public static void tickClient() {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        // When there is no level, mc.f_91074_ is null or mc.m_91104_() is true, the sources pause
        // at once and the smoothed gains are kept unchanged.
        if (level == null || mc.f_91074_ == null || mc.m_91104_()) {
            pauseSources();
            return;
        }

        boolean inPlunge = InterstellarPlungeManager.isPlungeActive();
        List<BlackHoleEntity> blackHoles = BlackHoleRenderPipeline.collectBlackHoles(level);
        List<CelestialBodyEntity> celestials = BlackHoleRenderPipeline.collectCelestialBodies(level);
        // With nothing to hear, the gains decay step by step instead of cutting off abruptly.
        if (!inPlunge && blackHoles.isEmpty() && celestials.isEmpty()) {
            fadeOutAndPause();
            return;
        }

        // This returns false while no OpenAL context exists, so creation is retried on later
        // ticks.
        if (!ensureInitialized()) {
            return;
        }

        // The product of the MASTER and AMBIENT option values and the configured soundVolume
        // scales every target below. For example, 1.0 × 0.5 × 0.8 gives 0.4.
        float ambientVolume = mc.f_91066_.m_92147_(SoundSource.MASTER)
                * mc.f_91066_.m_92147_(SoundSource.AMBIENT)
                * SingularityConfig.CLIENT.soundVolume.get().floatValue();

        // Plunge audio replaces proximity audio entirely: every plunge branch returns, so the
        // proximity loop runs only outside a plunge.
        if (inPlunge) {
            float progress = InterstellarPlungeManager.getProgress(0f);
            if (InterstellarPlungeManager.getMode() == InterstellarPlungeManager.MODE_WORMHOLE_TRANSIT) {
                // pulse comes from Mth.m_14031_ of progress times pi, and the three targets scale
                // with it while the pulsar target is 0. The factor 0.25 passed to Mth.m_14179_ is
                // the largest used in this class.
                float pulse = Mth.m_14031_(progress * 3.1415927f);
                float targetDrone = (0.55f * pulse) * ambientVolume;
                float targetRoar = (0.72f * pulse) * ambientVolume;
                float targetOrgan = (0.48f * pulse) * ambientVolume;
                smoothedDroneGain = Mth.m_14179_(0.25f, smoothedDroneGain, targetDrone);
                smoothedRoarGain = Mth.m_14179_(0.25f, smoothedRoarGain, targetRoar);
                smoothedTesseractGain = Mth.m_14179_(0.25f, smoothedTesseractGain, targetOrgan);
                smoothedPulsarGain = Mth.m_14179_(0.25f, smoothedPulsarGain, 0f);
                updateSource(droneSource, smoothedDroneGain, 1.35f + progress * 0.45f);
                updateSource(roarSource, smoothedRoarGain, 1.4f + pulse * 0.4f);
                updateSource(tesseractSource, smoothedTesseractGain, 1.25f);
                updateSource(pulsarSource, smoothedPulsarGain, 1f);
                return;
            }
            if (InterstellarPlungeManager.getMode() == InterstellarPlungeManager.MODE_EMERGENCE) {
                // backFade goes from 1 to 0 as progress rises, and the roar target uses its
                // square. At progress 0.5 the drone target is 0.225 and the roar target 0.05,
                // before ambientVolume is applied.
                float backFade = 1f - progress;
                smoothedDroneGain = Mth.m_14179_(0.1f, smoothedDroneGain, (0.45f * backFade) * ambientVolume);
                smoothedRoarGain = Mth.m_14179_(0.1f, smoothedRoarGain, (0.2f * backFade * backFade) * ambientVolume);
                smoothedTesseractGain = Mth.m_14179_(0.1f, smoothedTesseractGain, 0f);
                smoothedPulsarGain = Mth.m_14179_(0.2f, smoothedPulsarGain, 0f);
                updateSource(droneSource, smoothedDroneGain, 0.75f + progress * 0.2f);
                updateSource(roarSource, smoothedRoarGain, 0.85f);
                updateSource(tesseractSource, smoothedTesseractGain, 1f);
                updateSource(pulsarSource, smoothedPulsarGain, 1f);
                return;
            }
            // In any other mode, progress bands pick fixed targets, except the first band, which
            // ramps. For example, progress 0.11 gives t 0.5, drone 0.675, roar 0.275 and organ
            // 0.1.
            float targetDrone;
            float targetRoar;
            float targetOrgan;
            if (progress < 0.22f) {
                float t = progress / 0.22f;
                targetDrone = 0.55f + 0.25f * t;
                targetRoar = 0.1f + 0.35f * t;
                targetOrgan = 0.1f;
            } else if (progress < 0.34f) {
                targetDrone = 0.8f;
                targetRoar = 0.75f;
                targetOrgan = 0.2f;
            } else if (progress < 0.54f) {
                targetDrone = 0.85f;
                targetRoar = 0.92f;
                targetOrgan = 0.35f;
            } else if (progress < 0.92f) {
                targetDrone = 0.28f;
                targetRoar = 0.08f;
                targetOrgan = 0.95f;
            } else {
                targetDrone = 0.5f;
                targetRoar = 0.6f;
                targetOrgan = 0.7f;
            }
            // Each layer has its own scale and smoothing factor, and the pulsar target is always 0
            // in this mode.
            smoothedDroneGain = Mth.m_14179_(0.14f, smoothedDroneGain, (targetDrone * ambientVolume) * 0.65f);
            smoothedRoarGain = Mth.m_14179_(0.16f, smoothedRoarGain, (targetRoar * ambientVolume) * 0.52f);
            smoothedTesseractGain = Mth.m_14179_(0.12f, smoothedTesseractGain, (targetOrgan * ambientVolume) * 0.82f);
            smoothedPulsarGain = Mth.m_14179_(0.2f, smoothedPulsarGain, 0f);

            // Drone and roar pitch step down once progress reaches 0.54. The organ pitch is
            // Mth.m_14179_ of progress with 0.96 and 1.04.
            updateSource(droneSource, smoothedDroneGain, progress < 0.54f ? 0.82f : 0.7f);
            updateSource(roarSource, smoothedRoarGain, progress < 0.54f ? 1.32f : 0.9f);
            updateSource(tesseractSource, smoothedTesseractGain, Mth.m_14179_(progress, 0.96f, 1.04f));
            updateSource(pulsarSource, smoothedPulsarGain, 1f);
            return;
        }

        // Outside a plunge, each source in range raises the per-layer maxima. Only the loudest
        // drone sets dominantRadius and dominantType, which stay 1 and GARGANTUA when no black
        // hole is in range.
        Vec3 camera = mc.f_91063_.m_109153_().m_90583_();
        float maxDrone = 0f;
        float maxRoar = 0f;
        float maxPulsar = 0f;
        float maxMergerChirp = 0f;
        float pulsarPitch = 1f;
        float dominantRadius = 1f;
        BlackHoleType dominantType = BlackHoleType.GARGANTUA;

        for (BlackHoleEntity bh : blackHoles) {
            float rs = bh.getSchwarzschildRadius();
            double dist = bh.m_20182_().m_82554_(camera);
            // Hearing range grows with the Schwarzschild radius but never drops below 64 blocks.
            // For example, rs 2 gives 2×22+48 = 92.
            double hearRadius = Math.max(64.0, rs * 22.0 + 48.0);
            if (dist >= hearRadius) {
                continue;
            }
            float prox = (float) Mth.m_14008_(1.0 - (dist / hearRadius), 0.0, 1.0);
            // prox becomes prox²·(1.8 − 0.8·prox), which leaves 0 and 1 unchanged but is quieter
            // in between. For example, dist 46 of 92 gives 0.5, and then 0.25 × 1.4 = 0.35.
            prox *= prox * (1.8f - 0.8f * prox);
            // Larger holes drone louder: rs 10 gives 0.48 + 0.45 = 0.93, passed to Mth.m_14036_
            // with 0.48 and 1.45.
            float sizeBoost = Mth.m_14036_(0.48f + rs * 0.045f, 0.48f, 1.45f);
            float mergeP = bh.getMergeProgress();
            // Merging lifts the drone by up to 45%. The roar adds activity, cloud suction and
            // merge progress on top of a 0.35 base.
            float drone = Mth.m_14036_(prox * sizeBoost * (1f + mergeP * 0.45f), 0f, 1f);
            float roar = Mth.m_14036_(
                    prox * (0.35f + bh.getActivity() * 0.45f + bh.getCloudSuction() * 0.2f + mergeP * 0.55f),
                    0f, 1f);
            // The strict comparison keeps the first of several equally loud holes as dominant.
            if (drone > maxDrone) {
                maxDrone = drone;
                dominantRadius = rs;
                dominantType = bh.getBlackHoleType();
            }
            maxRoar = Math.max(maxRoar, roar);
            // Merges below 0.08 progress add no chirp.
            if (mergeP > 0.08f) {
                maxMergerChirp = Math.max(maxMergerChirp, prox * mergeP);
            }
        }

        for (CelestialBodyEntity cb : celestials) {
            float r = cb.getRadius();
            double dist = cb.m_20182_().m_82554_(camera);
            // Celestial bodies use a smaller scale and a 56-block minimum range, and a slightly
            // flatter prox curve below.
            double hearRadius = Math.max(56.0, r * 18.0 + 44.0);
            if (dist >= hearRadius) {
                continue;
            }
            float prox = (float) Mth.m_14008_(1.0 - (dist / hearRadius), 0.0, 1.0);
            prox *= prox * (1.7f - 0.7f * prox);
            CelestialBodyType cType = cb.getCelestialType();
            // pulsarPitch is assigned rather than maximized, so the last matching body in the list
            // sets it.
            if (cType == CelestialBodyType.PULSAR) {
                maxPulsar = Math.max(maxPulsar, prox * 0.85f);
                pulsarPitch = 1.05f;
                maxDrone = Math.max(maxDrone, prox * 0.35f);
            } else if (cType == CelestialBodyType.WORMHOLE) {
                maxDrone = Math.max(maxDrone, prox * 0.48f);
                maxPulsar = Math.max(maxPulsar, prox * 0.28f);
                pulsarPitch = 0.62f;
            } else if (cType == CelestialBodyType.HYPERGIANT_STAR) {
                maxRoar = Math.max(maxRoar, prox * (0.65f + cb.getPhase() * 0.35f));
                maxDrone = Math.max(maxDrone, prox * 0.5f);
            } else if (cType == CelestialBodyType.KILONOVA) {
                float ph = cb.getPhase();
                // In a kilonova's first half, insp runs from 0 to 1, raising the beacon level and
                // its pitch from 0.85 to 2.0. In the second half, fadeNeb falls from 1 to 0,
                // fading the roar and drone.
                if (ph < 0.5f) {
                    float insp = ph * 2f;
                    maxPulsar = Math.max(maxPulsar, prox * (0.45f + insp * 0.55f));
                    pulsarPitch = 0.85f + insp * 1.15f;
                    maxDrone = Math.max(maxDrone, prox * 0.6f);
                } else {
                    float fadeNeb = 1f - (ph - 0.5f) * 2f;
                    maxRoar = Math.max(maxRoar, prox * fadeNeb * 0.62f);
                    maxDrone = Math.max(maxDrone, prox * fadeNeb * 0.42f);
                }
            }
        }
        // A strong enough merger feeds the beacon and can only raise its pitch. For example, a
        // chirp of 0.4 gives level 0.3 and a pitch of at least 1.25.
        if (maxMergerChirp > 0.05f) {
            maxPulsar = Math.max(maxPulsar, maxMergerChirp * 0.75f);
            pulsarPitch = Math.max(pulsarPitch, 0.75f + maxMergerChirp * 1.25f);
        }

        smoothedDroneGain = Mth.m_14179_(0.1f, smoothedDroneGain, (maxDrone * ambientVolume) * 0.65f);
        smoothedRoarGain = Mth.m_14179_(0.1f, smoothedRoarGain, (maxRoar * ambientVolume) * 0.44f);
        // The organ target is 0 outside a plunge, so that layer fades out here.
        smoothedTesseractGain = Mth.m_14179_(0.18f, smoothedTesseractGain, 0f);
        smoothedPulsarGain = Mth.m_14179_(0.14f, smoothedPulsarGain, (maxPulsar * ambientVolume) * 0.55f);

        // This uses the same silence threshold as updateSource, and pausing early skips the pitch
        // work below.
        if (smoothedDroneGain < 0.004f && smoothedRoarGain < 0.004f
                && smoothedTesseractGain < 0.004f && smoothedPulsarGain < 0.004f) {
            pauseSources();
            return;
        }

        // Dividing baseFreqHz by 36 makes a type at 36 Hz, the drone buffer's strongest partial,
        // play at pitch 1. A radius of 6 gives 1.06 − 0.06 = 1.0 before the merger lift, and radii
        // above 45 count as 45.
        float typePitch = (float) (dominantType.baseFreqHz / 36.0);
        float mergerLift = 1f + maxMergerChirp * 0.48f;
        float dronePitch = Mth.m_14036_((1.06f - Math.min(dominantRadius, 45f) * 0.01f) * typePitch * mergerLift,
                0.5f, 1.85f);
        // Roar pitch rises with loudness from 0.86, with extra multipliers for QUASAR and
        // WHITE_HOLE, and is passed to Mth.m_14036_ with 0.7 and 1.65.
        float roarPitch = Mth.m_14036_((0.86f + maxRoar * 0.32f)
                        * (dominantType == BlackHoleType.QUASAR ? 1.28f
                        : dominantType == BlackHoleType.WHITE_HOLE ? 1.4f : 1f),
                0.7f, 1.65f);

        updateSource(droneSource, smoothedDroneGain, dronePitch);
        updateSource(roarSource, smoothedRoarGain, roarPitch);
        updateSource(tesseractSource, smoothedTesseractGain, 1f);
        updateSource(pulsarSource, smoothedPulsarGain, Mth.m_14036_(pulsarPitch, 0.55f, 2.0f));
    }

    /**
     * A near-silent gain pauses the source without writing gain or pitch. Play is issued only when
     * the source is not already playing, so a running loop is not re-triggered every tick.
     */
    private static void updateSource(int source, float gain, float pitch) {
        if (source == 0) {
            return;
        }
        try {
            // Without a current ALC context the OpenAL calls have nothing to act on, so the method
            // returns early.
            if (ALC10.alcGetCurrentContext() == 0L) {
                return;
            }
            if (gain < 0.004f) {
                if (AL10.alGetSourcei(source, AL10.AL_SOURCE_STATE) == AL10.AL_PLAYING) {
                    AL10.alSourcePause(source);
                }
                return;
            }
            AL10.alSourcef(source, AL10.AL_GAIN, gain);
            AL10.alSourcef(source, AL10.AL_PITCH, pitch);
            if (AL10.alGetSourcei(source, AL10.AL_SOURCE_STATE) != AL10.AL_PLAYING) {
                AL10.alSourcePlay(source);
            }
        } catch (Throwable ignored) {
            // OpenAL errors are ignored
        }
    }

    /**
     * Called while nothing is in range. Drone and roar shrink by 20% per tick, so a drone gain of
     * 0.5 falls below 0.004 after 22 ticks and then every source pauses. Sources are touched only
     * if creation succeeded.
     */
    private static void fadeOutAndPause() {
        smoothedDroneGain *= 0.8f;
        smoothedRoarGain *= 0.8f;
        smoothedTesseractGain *= 0.75f;
        smoothedPulsarGain *= 0.78f;
        if (smoothedDroneGain < 0.004f && smoothedRoarGain < 0.004f
                && smoothedTesseractGain < 0.004f && smoothedPulsarGain < 0.004f) {
            pauseSources();
        } else if (initialized && !failed) {
            updateSource(droneSource, smoothedDroneGain, 1f);
            updateSource(roarSource, smoothedRoarGain, 1f);
            updateSource(tesseractSource, smoothedTesseractGain, 1f);
            updateSource(pulsarSource, smoothedPulsarGain, 1f);
        }
    }

    /**
     * Does nothing before creation or after a failure. Paused sources keep their buffer and loop
     * settings, so updateSource can resume them with play.
     */
    public static void pauseSources() {
        if (!initialized || failed) {
            return;
        }
        try {
            if (ALC10.alcGetCurrentContext() == 0L) {
                return;
            }
            for (int source : new int[]{droneSource, roarSource, tesseractSource, pulsarSource}) {
                if (source != 0 && AL10.alGetSourcei(source, AL10.AL_SOURCE_STATE) == AL10.AL_PLAYING) {
                    AL10.alSourcePause(source);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Creates all buffers and sources only once. initialized is set before the OpenAL calls, so a
     * throw leaves failed true and every later call returns false. A missing context sets neither
     * flag, so creation is retried.
     */
    private static boolean ensureInitialized() {
        if (initialized) {
            return !failed;
        }
        try {
            if (ALC10.alcGetCurrentContext() == 0L) {
                return false;
            }
            initialized = true;
            droneBuffer = AL10.alGenBuffers();
            roarBuffer = AL10.alGenBuffers();
            tesseractBuffer = AL10.alGenBuffers();
            pulsarBuffer = AL10.alGenBuffers();
            droneSource = AL10.alGenSources();
            roarSource = AL10.alGenSources();
            tesseractSource = AL10.alGenSources();
            pulsarSource = AL10.alGenSources();

            // All four loops are synthesized on the calling thread here, at 176,400 samples each,
            // on the first tick that needs sound.
            AL10.alBufferData(droneBuffer, AL10.AL_FORMAT_MONO16, synthesizeGravitationalDrone(), SAMPLE_RATE);
            AL10.alBufferData(roarBuffer, AL10.AL_FORMAT_MONO16, synthesizeAccretionRoar(), SAMPLE_RATE);
            AL10.alBufferData(tesseractBuffer, AL10.AL_FORMAT_MONO16, synthesizeInterstellarOrgan(), SAMPLE_RATE);
            AL10.alBufferData(pulsarBuffer, AL10.AL_FORMAT_MONO16, synthesizePulsarTelemetry(), SAMPLE_RATE);

            configureLoopingSource(droneSource, droneBuffer);
            configureLoopingSource(roarSource, roarBuffer);
            configureLoopingSource(tesseractSource, tesseractBuffer);
            configureLoopingSource(pulsarSource, pulsarBuffer);
            return true;
        } catch (Throwable t) {
            SingularityMod.LOGGER.warn("[Singularity] Procedural OpenAL audio disabled: {}", t.getMessage());
            failed = true;
            return false;
        }
    }

    /**
     * Being source-relative at the origin makes each loop play at the listener with no distance
     * falloff or panning. Gain starts at 0 until updateSource sets it.
     */
    private static void configureLoopingSource(int source, int buffer) {
        AL10.alSourcei(source, AL10.AL_BUFFER, buffer);
        AL10.alSourcei(source, AL10.AL_LOOPING, AL10.AL_TRUE);
        AL10.alSourcei(source, AL10.AL_SOURCE_RELATIVE, AL10.AL_TRUE);
        AL10.alSource3f(source, AL10.AL_POSITION, 0f, 0f, 0f);
        AL10.alSourcef(source, AL10.AL_GAIN, 0f);
    }

    private static ShortBuffer synthesizeGravitationalDrone() {
        ShortBuffer buf = BufferUtils.createShortBuffer(SAMPLE_COUNT);
        double duration = SAMPLE_COUNT / (double) SAMPLE_RATE;
        for (int i = 0; i < SAMPLE_COUNT; i++) {
            double t = i / (double) SAMPLE_RATE;
            // Two slow gain wobbles at 2 and 3 cycles per loop (0.25 and 0.375 Hz) end exactly
            // where they began.
            double lfo1 = 0.72 + 0.28 * Math.sin(2.0 * Math.PI * (2.0 / duration) * t);
            double lfo2 = 0.8 + 0.2 * Math.sin(2.0 * Math.PI * (3.0 / duration) * t + 1.1);
            // The partials at 24, 36, 54, 72 and 108 Hz all complete whole cycles in 8 seconds,
            // and 36 Hz has the largest weight.
            double sample = (Math.sin(2.0 * Math.PI * 24.0 * t) * 0.4
                    + Math.sin(2.0 * Math.PI * 36.0 * t)
                    + Math.sin(2.0 * Math.PI * 54.0 * t + 0.4) * 0.55
                    + Math.sin(2.0 * Math.PI * 72.0 * t + 1.3) * 0.35 * lfo2
                    + Math.sin(2.0 * Math.PI * 108.0 * t) * 0.16 * lfo1)
                    * 0.36 * lfo1;
            // tanh rounds off the peaks. Scaling by 32,000 and the ±32767 bounds keep each value
            // inside short range.
            sample = Math.tanh(sample * 1.15);
            buf.put((short) Mth.m_14045_((int) (sample * 32_000.0), -32767, 32767));
        }
        buf.flip();
        return buf;
    }

    private static ShortBuffer synthesizeAccretionRoar() {
        double[] raw = new double[SAMPLE_COUNT + SAMPLE_COUNT / 16];
        // A fixed seed makes the noise, and so the buffer, identical on every run.
        Random rng = new Random(1369833895L);
        double lp1 = 0;
        double lp2 = 0;
        for (int i = 0; i < raw.length; i++) {
            double white = rng.nextDouble() * 2.0 - 1.0;
            // Two cascaded one-pole low-pass filters darken the white noise, and the stronger
            // weight on lp2 brings up the deepest rumble.
            lp1 = lp1 * 0.965 + white * 0.035;
            lp2 = lp2 * 0.92 + lp1 * 0.08;
            double t = i / (double) SAMPLE_RATE;
            // swirlMod repeats every 2 seconds, which is four times per loop.
            double swirlMod = 0.75 + 0.25 * Math.sin(Math.PI * t);
            raw[i] = (lp2 * 4.8 + lp1 * 1.1) * swirlMod;
        }
        // Crossfade the start with the noise generated past the loop's end so the loop is seamless
        int fadeSamples = SAMPLE_COUNT / 16;
        // fadeSamples is 11,025 samples, or half a second. Sample 0 equals raw[SAMPLE_COUNT], the
        // sample that follows the last one, so playback continues straight on from the last
        // sample. At i = 5,512 the head and tail each contribute about half.
        ShortBuffer buf = BufferUtils.createShortBuffer(SAMPLE_COUNT);
        for (int i = 0; i < SAMPLE_COUNT; i++) {
            double val = raw[i];
            if (i < fadeSamples) {
                double w = i / (double) fadeSamples;
                val = raw[i] * w + raw[SAMPLE_COUNT + i] * (1.0 - w);
            }
            val = Math.tanh(val * 1.4);
            buf.put((short) Mth.m_14045_((int) (val * 30_000.0), -32767, 32767));
        }
        buf.flip();
        return buf;
    }

    /** Organ chord progression with a soft arpeggio and a once-per-second tick. */
    private static ShortBuffer synthesizeInterstellarOrgan() {
        ShortBuffer buf = BufferUtils.createShortBuffer(SAMPLE_COUNT);
        // Four five-note chords of two seconds each fill the 8-second loop, and amps weight the
        // lower notes more.
        double[][] chords = {
                {43.65, 87.31, 130.81, 220.0, 329.63},
                {49.0, 98.0, 146.83, 246.94, 329.63},
                {55.0, 110.0, 164.81, 220.0, 329.63},
                {49.0, 98.0, 164.81, 246.94, 392.0}
        };
        double[] amps = {0.42, 0.36, 0.28, 0.22, 0.14};
        for (int i = 0; i < SAMPLE_COUNT; i++) {
            double t = i / (double) SAMPLE_RATE;
            // min(3, …) caps the index, and nextIdx wraps chord 3 to 0 so the final blend leads
            // into the loop's start. blend rises over the last 20% of each chord: t = 1.8 gives
            // chordLocal 0.9 and blend 0.5.
            int chordIdx = Math.min(3, (int) (t / 2.0));
            int nextIdx = (chordIdx + 1) % 4;
            double chordLocal = (t - chordIdx * 2.0) / 2.0;
            double blend = chordLocal > 0.8 ? (chordLocal - 0.8) / 0.2 : 0.0;
            double organ = 0.0;
            for (int n = 0; n < 5; n++) {
                double fA = chords[chordIdx][n];
                double fB = chords[nextIdx][n];
                double wA = 2.0 * Math.PI * fA * t;
                double wB = 2.0 * Math.PI * fB * t;
                // Each pipe adds 2nd and 3rd harmonics at weights 0.3 and 0.12.
                double pipeA = Math.sin(wA) + Math.sin(2.0 * wA) * 0.3 + Math.sin(3.0 * wA) * 0.12;
                double pipeB = Math.sin(wB) + Math.sin(2.0 * wB) * 0.3 + Math.sin(3.0 * wB) * 0.12;
                organ += amps[n] * (pipeA * (1.0 - blend) + pipeB * blend);
            }
            // Four arpeggio notes per second alternate between 440 and 659.25 Hz, each decaying
            // from the start of its beat.
            double beat = t * 4.0;
            double fracBeat = beat - Math.floor(beat);
            double arpFreq = (Math.floor(beat) % 2 == 0) ? 440.0 : 659.25;
            double arpEnv = Math.exp(-fracBeat * 9.5);
            double arp = arpEnv * Math.sin(2.0 * Math.PI * arpFreq * t) * 0.11;
            // A 1480 Hz tick at the start of each second has decayed to about 0.3% after a tenth
            // of a second.
            double fracSec = t - Math.floor(t);
            double tick = Math.exp(-fracSec * 58.0) * (Math.sin(2.0 * Math.PI * 1480.0 * fracSec) * 0.18);
            // swell completes one cycle per loop.
            double swell = 0.84 + 0.16 * Math.sin(2.0 * Math.PI * (t / LOOP_SECONDS));
            double sample = Math.tanh((organ * 0.34 * swell + arp + tick) * 1.15);
            buf.put((short) Mth.m_14045_((int) (sample * 31_000.0), -32767, 32767));
        }
        buf.flip();
        return buf;
    }

    /** Looping pulsar beacon: pulsed carrier over a low hum. */
    private static ShortBuffer synthesizePulsarTelemetry() {
        ShortBuffer buf = BufferUtils.createShortBuffer(SAMPLE_COUNT);
        Random rng = new Random(9442727L);
        double lp = 0;
        for (int i = 0; i < SAMPLE_COUNT; i++) {
            double t = i / (double) SAMPLE_RATE;
            double white = rng.nextDouble() * 2.0 - 1.0;
            lp = lp * 0.82 + white * 0.18;
            // Seven pulses per second give 56 per loop. Each pulse has a strong click at its start
            // and a 0.45-level echo at its midpoint.
            double pulsePhase = (t * 7.0) % 1.0;
            double pulseEnv = Math.exp(-pulsePhase * 22.0)
                    + 0.45 * Math.exp(-Math.abs(pulsePhase - 0.5) * 32.0);
            // The carrier mixes 140 and 280 Hz tones with low-passed noise, and only the carrier
            // is gated by the pulse. The 64 and 96 Hz hum plays continuously.
            double carrier = Math.sin(2.0 * Math.PI * 140.0 * t) * 0.55
                    + Math.sin(2.0 * Math.PI * 280.0 * t) * 0.25
                    + lp * 0.42;
            double hum = Math.sin(2.0 * Math.PI * 64.0 * t) * 0.22
                    + Math.sin(2.0 * Math.PI * 96.0 * t) * 0.12;
            double sample = Math.tanh((carrier * pulseEnv * 0.65 + hum) * 1.2);
            buf.put((short) Mth.m_14045_((int) (sample * 30_000.0), -32767, 32767));
        }
        buf.flip();
        return buf;
    }
}
