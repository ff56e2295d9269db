/*
 * Runs the client-side plunge sequence. It watches for the local player entering a mature,
 * non-repulsive black hole or a wormhole, runs a timed phase, and after a black hole plunge runs a
 * separate emergence phase. All state is static and shared by the whole client. tickClient must be
 * called once per client tick: it counts down the two cooldowns, then either advances the active
 * phase or scans for a new capture. Other code reads progress, axis, mode and type through the
 * getters, and takes a single memory snapshot per plunge by pairing needsMemorySnapshot with
 * markMemoryCaptured.
 */
package com.fenvetra.mod.client;

import com.fenvetra.mod.config.SingularityConfig;
import com.fenvetra.mod.entity.BlackHoleEntity;
import com.fenvetra.mod.entity.BlackHoleType;
import com.fenvetra.mod.entity.CelestialBodyEntity;
import com.fenvetra.mod.entity.CelestialBodyType;
import com.fenvetra.mod.entity.WormholeTransits;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class InterstellarPlungeManager {
    public static final int MODE_BLACK_HOLE_TESSERACT = 0;
    public static final int MODE_WORMHOLE_TRANSIT = 1;
    public static final int MODE_EMERGENCE = 2;

    /**
     * Phase lengths in client ticks: at 20 ticks per second, the transit lasts 10 s and emergence
     * 7 s.
     */
    public static final int WORMHOLE_TRANSIT_TICKS = 200;
    public static final int EMERGENCE_TICKS = 140;

    private static boolean active = false;
    private static boolean memoryCaptured = false;
    private static int mode = MODE_BLACK_HOLE_TESSERACT;
    private static int ticks = 0;
    private static int prevTicks = 0;
    /**
     * While positive, this blocks new black hole captures; finish and startEmergence set it.
     */
    private static int graceCooldownTicks = 0;
    /**
     * While positive, this blocks new wormhole captures; only finish sets it, after a wormhole
     * transit.
     */
    private static int wormholeCooldownTicks = 0;
    private static int sourceEntityId = -1;
    /**
     * A unit vector set by begin; finish and reset leave it holding the last value.
     */
    private static Vec3 axis = new Vec3(0.0D, 1.0D, 0.0D);
    /**
     * Only black hole captures write this, so it keeps its last value through wormhole transits.
     */
    private static BlackHoleType plungeType = BlackHoleType.GARGANTUA;

    private InterstellarPlungeManager() {}

    /**
     * The tesseract phase falls to the default, 1200 ticks (60 s), and can end early through the
     * proximity check in tickClient.
     */
    private static int limitFor(int plungeMode) {
        return switch (plungeMode) {
            case MODE_WORMHOLE_TRANSIT -> WORMHOLE_TRANSIT_TICKS;
            case MODE_EMERGENCE -> EMERGENCE_TICKS;
            default -> 1200;
        };
    }

    public static void tickClient() {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        // Having no world or no player clears everything, cooldowns included, so a new world
        // starts without lockouts.
        if (level == null || mc.f_91074_ == null) {
            reset();
            return;
        }
        // Nothing advances while the game is paused.
        if (mc.m_91104_()) {
            return;
        }

        // Cooldowns run down whether or not a plunge is active.
        if (graceCooldownTicks > 0) {
            graceCooldownTicks--;
        }
        if (wormholeCooldownTicks > 0) {
            wormholeCooldownTicks--;
        }

        if (active) {
            // Death aborts the plunge as not completed, giving a 60-tick grace or an 80-tick
            // wormhole cooldown depending on mode.
            if (!mc.f_91074_.m_6084_()) {
                finish(false);
                return;
            }
            // The previous count is kept so getProgress can interpolate between ticks.
            prevTicks = ticks;
            ticks++;
            if (mode == MODE_BLACK_HOLE_TESSERACT) {
                Entity src = level.m_6815_(sourceEntityId);
                // Distance runs from the hole to the player's position, with a 1.6 rs + 3
                // allowance; rs = 10 gives 19 blocks. A despawned or unloaded source resolves to a
                // non-BlackHoleEntity and counts as not near.
                boolean nearHole = src instanceof BlackHoleEntity bh
                        && bh.m_6084_()
                        && bh.m_20182_().m_82554_(mc.f_91074_.m_20182_()) < bh.getSchwarzschildRadius() * 1.6D + 3.0D;
                // Leaving the hole early cancels the plunge; leaving later skips straight to emergence.
                if (!nearHole && ticks > 40) {
                    // Being away is ignored for the first 40 ticks; ticks 41 to 79 abort, and tick
                    // 80 or later counts as having gone through.
                    if (ticks < 80) {
                        finish(false);
                    } else {
                        startEmergence();
                    }
                    return;
                }
            }
            // A tesseract that reaches its limit moves to emergence; a transit or emergence that
            // reaches its limit finishes as completed.
            if (ticks >= limitFor(mode)) {
                if (mode == MODE_BLACK_HOLE_TESSERACT) {
                    startEmergence();
                } else {
                    finish(true);
                }
            }
            return;
        }

        // The config is checked only before starting, so turning it off mid-plunge lets the
        // current one run out.
        if (!SingularityConfig.CLIENT.enableInterstellarPlunge.get()) {
            return;
        }
        // Players for whom m_5833_ is true, or who are not alive, never start a plunge.
        if (mc.f_91074_.m_5833_() || !mc.f_91074_.m_6084_()) {
            return;
        }

        // Capture distances are measured from the middle of the player's height, not the feet.
        Vec3 playerCenter = mc.f_91074_.m_20182_().m_82520_(0.0D, mc.f_91074_.m_20206_() * 0.5D, 0.0D);

        if (graceCooldownTicks <= 0) {
            List<BlackHoleEntity> blackHoles = BlackHoleRenderPipeline.collectBlackHoles(level);
            for (BlackHoleEntity bh : blackHoles) {
                // Repulsive types, holes younger than 82 ticks, and collapsing holes cannot
                // capture.
                if (bh.getBlackHoleType().repulsive || bh.getAgeTicks() < 82 || bh.isCollapsing()) {
                    continue;
                }
                float rs = bh.getSchwarzschildRadius();
                Vec3 rel = playerCenter.m_82546_(bh.m_20182_());
                // The capture radius is 1.25 rs + 0.65, so rs = 4 gives 5.65 blocks. The axis
                // points from the hole to the player, falling back to straight up when the player
                // is almost exactly at the center.
                if (rel.m_82553_() < rs * 1.25D + 0.65D) {
                    begin(MODE_BLACK_HOLE_TESSERACT, bh.m_19879_(),
                            rel.m_82556_() > 1.0e-4D ? rel.m_82541_() : new Vec3(0.0D, 1.0D, 0.0D));
                    // Set after begin because begin does not touch the plunge type.
                    plungeType = bh.getBlackHoleType();
                    return;
                }
            }
        }

        // Reached only when no black hole captured this tick, so black holes take priority over
        // wormholes.
        if (wormholeCooldownTicks <= 0) {
            List<CelestialBodyEntity> bodies = BlackHoleRenderPipeline.collectCelestialBodies(level);
            for (CelestialBodyEntity cb : bodies) {
                if (cb.getCelestialType() != CelestialBodyType.WORMHOLE) {
                    continue;
                }
                float r = cb.getRadius();
                if (cb.m_20182_().m_82554_(playerCenter) < WormholeTransits.captureRadius(r)) {
                    // Aim the traversal down the player's view.
                    Vec3 look = mc.f_91074_.m_20154_();
                    begin(MODE_WORMHOLE_TRANSIT, cb.m_19879_(),
                            look.m_82556_() > 1.0e-4D ? look.m_82541_() : new Vec3(1.0D, 0.0D, 0.0D));
                    return;
                }
            }
        }
    }

    /**
     * Begins a phase from tick zero with a fresh snapshot request; the cooldowns and plunge type
     * are left alone.
     */
    private static void begin(int newMode, int entityId, Vec3 newAxis) {
        active = true;
        memoryCaptured = false;
        mode = newMode;
        ticks = 0;
        prevTicks = 0;
        sourceEntityId = entityId;
        axis = newAxis;
    }

    /** Black hole tesseract complete: switch into the emergence phase. */
    private static void startEmergence() {
        mode = MODE_EMERGENCE;
        ticks = 0;
        prevTicks = 0;
        // Emergence never needs a memory snapshot.
        memoryCaptured = true;
        // Grace starts at emergence so the player cannot be recaptured while coming out; finishing
        // emergence sets it to 200 again.
        graceCooldownTicks = 200;
    }

    /**
     * A wormhole finish sets only the wormhole cooldown; a tesseract or emergence finish sets
     * grace to 200 if completed or 60 if aborted. Axis and plunge type are kept.
     */
    private static void finish(boolean completed) {
        if (mode == MODE_WORMHOLE_TRANSIT) {
            wormholeCooldownTicks = 80;
        } else {
            graceCooldownTicks = completed ? 200 : 60;
        }
        active = false;
        memoryCaptured = false;
        ticks = 0;
        prevTicks = 0;
        sourceEntityId = -1;
        mode = MODE_BLACK_HOLE_TESSERACT;
    }

    /**
     * Unlike finish, this also zeroes both cooldowns; axis and plunge type are left as they were.
     */
    public static void reset() {
        active = false;
        memoryCaptured = false;
        mode = MODE_BLACK_HOLE_TESSERACT;
        ticks = 0;
        prevTicks = 0;
        graceCooldownTicks = 0;
        wormholeCooldownTicks = 0;
        sourceEntityId = -1;
    }

    public static boolean isPlungeActive() {
        return active;
    }

    public static int getMode() {
        return mode;
    }

    public static Vec3 getAxis() {
        return axis;
    }

    /**
     * True from begin until markMemoryCaptured; it is never true during emergence.
     */
    public static boolean needsMemorySnapshot() {
        return active && mode != MODE_EMERGENCE && !memoryCaptured;
    }

    public static void markMemoryCaptured() {
        memoryCaptured = true;
    }

    public static float getProgress(float partialTick) {
        if (!active) {
            return 0.0F;
        }
        // Interpolated ticks over the phase limit, clamped to 0..1. In a tesseract with prevTicks
        // 599, ticks 600 and partialTick 0.5, this gives 599.5 / 1200 ≈ 0.4996.
        return Mth.m_14036_(Mth.m_14179_(partialTick, prevTicks, ticks) / limitFor(mode), 0.0F, 1.0F);
    }

    public static BlackHoleType getPlungeType() {
        return plungeType;
    }
}
