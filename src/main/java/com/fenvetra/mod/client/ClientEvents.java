/*
 * Hooks the mod into the client: it registers entity renderers on the mod bus, forwards level
 * render stages to BlackHoleRenderPipeline, and ticks and resets the plunge and audio controllers.
 * The largest part adds camera shake while the view angles are computed. During an active plunge,
 * a scripted shake based on the plunge mode and progress replaces everything else. Otherwise the
 * strongest shake from any nearby black hole or celestial body is applied, capped so that it
 * cannot grow without bound.
 */
package com.fenvetra.mod.client;

import com.fenvetra.mod.client.render.BlackHoleEntityRenderer;
import com.fenvetra.mod.client.render.CelestialBodyRenderer;
import com.fenvetra.mod.client.render.OrbitingDebrisRenderer;
import com.fenvetra.mod.config.SingularityConfig;
import com.fenvetra.mod.entity.BlackHoleEntity;
import com.fenvetra.mod.entity.CelestialBodyEntity;
import com.fenvetra.mod.entity.CelestialBodyType;
import com.fenvetra.mod.registry.ModEntities;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Client-only game and mod event subscribers (auto-registered via {@link Mod.EventBusSubscriber}). */
public final class ClientEvents {

    private ClientEvents() {}

    @Mod.EventBusSubscriber(modid = "singularity", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ModBusEvents {

        @SubscribeEvent
        public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
            // Links each registered entity type to its renderer constructor; the .get() calls need
            // the registry entries to exist when this event fires.
            event.registerEntityRenderer(ModEntities.BLACK_HOLE.get(), BlackHoleEntityRenderer::new);
            event.registerEntityRenderer(ModEntities.CELESTIAL_BODY.get(), CelestialBodyRenderer::new);
            event.registerEntityRenderer(ModEntities.ORBITING_DEBRIS.get(), OrbitingDebrisRenderer::new);
        }
    }

    @Mod.EventBusSubscriber(modid = "singularity", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class ForgeBusEvents {

        @SubscribeEvent
        public static void onRenderLevelStage(RenderLevelStageEvent event) {
            BlackHoleRenderPipeline.onRenderLevelStage(event);
        }

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Tick events fire for both phases, so this filter advances each controller once per
            // client tick.
            if (event.phase == TickEvent.Phase.END) {
                InterstellarPlungeManager.tickClient();
                BlackHoleAudioController.tickClient();
            }
        }

        @SubscribeEvent
        public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
            // Clearing plunge state and pausing audio on logout keeps them from carrying over into
            // the next world or server.
            InterstellarPlungeManager.reset();
            BlackHoleAudioController.pauseSources();
        }

        @SubscribeEvent
        public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
            // The config check comes first, so no entities are scanned when shake is turned off.
            if (!SingularityConfig.CLIENT.enableCameraShake.get()) {
                return;
            }

            Minecraft mc = Minecraft.m_91087_();
            ClientLevel level = mc.f_91073_;
            if (level == null || mc.m_91104_()) {
                return;
            }

            // Adding the partial tick makes the oscillation smooth between ticks; the 1.35 factor
            // speeds up every wave below.
            double time = (level.m_46467_() + event.getPartialTick()) * 1.35;

            // Every plunge branch returns early, so proximity shake never stacks on top of plunge
            // shake.
            if (InterstellarPlungeManager.isPlungeActive()) {
                float p = InterstellarPlungeManager.getProgress((float) event.getPartialTick());
                int mode = InterstellarPlungeManager.getMode();
                if (mode == InterstellarPlungeManager.MODE_WORMHOLE_TRANSIT) {
                    float env = Mth.m_14031_(p * 3.1415927F);
                    event.setRoll(event.getRoll() + (float) (Math.sin(time * 0.9) * 7.0 * env));
                    event.setYaw(event.getYaw() + (float) (Math.cos(time * 3.1) * 0.50 * env));
                    event.setPitch(event.getPitch() + (float) (Math.sin(time * 2.6) * 0.35 * env));
                    return;
                }
                if (mode == InterstellarPlungeManager.MODE_EMERGENCE) {
                    // A squared fade, for example p = 0.5 gives damp 0.25, so the roll starts at
                    // up to 10 degrees and settles to nothing as p reaches 1.
                    float damp = (1.0F - p) * (1.0F - p);
                    event.setRoll(event.getRoll() + (float) (Math.sin(p * 18.0) * 10.0 * damp));
                    event.setPitch(event.getPitch() + (float) (Math.cos(p * 13.0) * 2.0 * damp));
                    return;
                }

                // Default-mode timeline keyed on progress: a ramp up to 0.22 (p = 0.11 gives t =
                // 0.5 and a roll amplitude of 4 + 3 = 7), a second ramp over 0.22 to 0.34, heavy
                // shake to 0.54, gentle roll to 0.87, then a final build.
                if (p < 0.22f) {
                    float t = p / 0.22f;
                    event.setRoll(event.getRoll() + (float) (Math.sin(time * 0.25) * (4.0 + 6.0 * t)));
                    event.setYaw(event.getYaw() + (float) (Math.sin(time * 3.3) * 0.25 * t));
                } else if (p < 0.34f) {
                    float t = (p - 0.22f) / 0.12f;
                    event.setYaw(event.getYaw() + (float) (Math.sin(time * 6.1) * 0.90 * t));
                    event.setPitch(event.getPitch() + (float) (Math.cos(time * 5.3) * 0.70 * t));
                    event.setRoll(event.getRoll() + (float) (Math.sin(time * 1.2) * 10.0 * t));
                } else if (p < 0.54f) {
                    // The argument (p - 0.50) / 0.04 is 0 at p = 0.50 and 1 at p = 0.54; it is
                    // bounded to 0..1 and subtracted from 1, so the heavy shake dies out over the
                    // last part of this band.
                    float decel = 1.0F - Mth.m_14036_((p - 0.50F) / 0.04F, 0.0F, 1.0F);
                    event.setYaw(event.getYaw() + (float) (Math.sin(time * 7.5) * 1.4 * decel));
                    event.setPitch(event.getPitch() + (float) (Math.cos(time * 6.8) * 1.1 * decel));
                    event.setRoll(event.getRoll() + (float) (Math.sin(time * 3.8) * 12.0 * decel));
                } else if (p < 0.87f) {
                    event.setRoll(event.getRoll() + (float) (Math.sin(time * 0.22) * 3.6));
                } else {
                    // The same bounded ramp, going from 0 at p = 0.87 to 1 at p = 0.95.
                    float fold = Mth.m_14036_((p - 0.87f) / 0.08f, 0.0f, 1.0f);
                    event.setYaw(event.getYaw() + (float) (Math.sin(time * 6.0) * 1.0 * fold));
                    event.setRoll(event.getRoll() + (float) (Math.sin(time * 2.5) * 7.0 * fold));
                }
                return;
            }

            List<BlackHoleEntity> blackHoles = BlackHoleRenderPipeline.collectBlackHoles(level);
            List<CelestialBodyEntity> celestials = BlackHoleRenderPipeline.collectCelestialBodies(level);
            // With neither kind of entity present, the event is left unchanged.
            if (blackHoles.isEmpty() && celestials.isEmpty()) {
                return;
            }

            Vec3 camPos = event.getCamera().m_90583_();
            // Keeps the largest single intensity, not a sum, so many sources at once do not add
            // up.
            float maxShake = 0.0F;

            for (BlackHoleEntity bh : blackHoles) {
                float rs = bh.getSchwarzschildRadius();
                double dist = bh.m_20182_().m_82554_(camPos);
                float mergeProg = bh.getMergeProgress();
                float gwRing = bh.getGwRing();
                // The reach grows with radius, merge progress and an active gravitational-wave
                // ring; for example rs = 2 with no merge and no ring gives 2 × 16 + 24 = 56
                // blocks.
                double shakeRange = rs * (16.0 + mergeProg * 14.0 + (gwRing > 0.01F ? 18.0 : 0.0)) + 24.0;
                if (dist >= shakeRange) {
                    continue;
                }

                // Proximity is 1 at the hole and 0 at the edge of its range; squaring it below
                // makes shake fall off steeply with distance.
                float prox = (float) Mth.m_14008_(1.0 - dist / shakeRange, 0.0, 1.0);
                float birthBoost = 1.0F;
                int age = bh.getAgeTicks();
                // Boost window for ages 56 to 123 ticks, peaking at age 82 (4.6×); at age 56 it is
                // 1 + (2/28) × 3.6 ≈ 1.26.
                if (age >= 56 && age < 124) {
                    float novaProx = 1.0F - Math.abs(age - 82) / 28.0F;
                    birthBoost = 1.0F + Math.max(0.0F, novaProx) * 3.6F;
                }
                // A fresher pulse shakes harder, for example a pulse of 0.5 gives 1 + 0.5 × 2.2 =
                // 2.1.
                float pulseBoost = bh.getPulse() > 0.01F ? 1.0F + (1.0F - bh.getPulse()) * 2.2F : 1.0F;
                // The ring term applies only while gwRing is between 0.01 and 0.85, and it is
                // strongest when the ring value is small.
                float mergeBoost = 1.0F + mergeProg * 2.8F + (gwRing > 0.01F && gwRing < 0.85F ? (1.0F - gwRing) * 3.8F : 0.0F);
                float collapseBoost = bh.isCollapsing()
                        ? 1.0F + bh.getCollapseProgress((float) event.getPartialTick()) * 3.5F
                        : 1.0F;
                // Base strength rises with the square root of rs (from Mth.m_14116_) and with
                // activity, then every boost multiplies it.
                float intensity = prox * prox * (0.20F + 0.11F * Mth.m_14116_(rs) + 0.16F * bh.getActivity())
                        * birthBoost * pulseBoost * mergeBoost * collapseBoost;
                maxShake = Math.max(maxShake, intensity);
            }

            for (CelestialBodyEntity cb : celestials) {
                double dist = cb.m_20182_().m_82554_(camPos);
                float r = cb.getRadius();
                if (cb.getCelestialType() == CelestialBodyType.KILONOVA) {
                    float ph = cb.getPhase();
                    // The boom peaks at phase 0.50 and is cut off outside 0.46 to 0.62; at 0.46 it
                    // is 1 - 0.04 / 0.12 ≈ 0.67.
                    float boom = ph >= 0.46F && ph <= 0.62F ? 1.0F - Math.abs(ph - 0.50F) / 0.12F : 0.0F;
                    double range = r * 20.0 + 48.0;
                    if (dist < range) {
                        float prox = (float) Mth.m_14008_(1.0 - dist / range, 0.0, 1.0);
                        // A low rumble that grows with phase before the boom and stops at phase
                        // 0.50.
                        float inspiralRumble = ph < 0.50F ? ph * 1.4F : 0.0F;
                        maxShake = Math.max(maxShake, prox * prox * (inspiralRumble + Math.max(0.0F, boom) * 3.2F));
                    }
                } else if (cb.getCelestialType() == CelestialBodyType.HYPERGIANT_STAR) {
                    // Hypergiants reach less far than kilonovae, for example r = 4 gives 48
                    // blocks; strength grows with phase. Other body types add no shake.
                    double range = r * 8.0 + 16.0;
                    if (dist < range) {
                        float prox = (float) Mth.m_14008_(1.0 - dist / range, 0.0, 1.0);
                        maxShake = Math.max(maxShake, prox * prox * (0.25F + cb.getPhase() * 1.8F));
                    }
                }
            }

            // The 0.01 threshold skips shake too small to notice; the 2.8 cap limits how far
            // several boosts multiplied together can swing the camera.
            if (maxShake > 0.01F) {
                maxShake = Math.min(maxShake, 2.8F);
                event.setYaw(event.getYaw() + (float) (Math.sin(time * 2.7) * 0.45 + Math.cos(time * 5.3) * 0.25) * maxShake);
                event.setPitch(event.getPitch() + (float) (Math.cos(time * 3.1) * 0.42 + Math.sin(time * 6.1) * 0.22) * maxShake);
                event.setRoll(event.getRoll() + (float) (Math.sin(time * 1.9) * 0.55) * maxShake);
            }
        }
    }
}
