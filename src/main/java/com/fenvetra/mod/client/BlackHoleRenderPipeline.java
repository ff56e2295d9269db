/*
 * Draws the mod's fullscreen shader passes over the finished level, once per frame at the
 * AFTER_LEVEL stage. It copies the main target's colour (blit) and depth (through the depth copy
 * program) into its own textures, then runs one pass per black hole, one per celestial body and,
 * during a plunge, the plunge pass, each reading the copies and writing the main target. Every GL
 * state it touches is read first and put back at the end. It also finds the mod's live entities in
 * the client level and works out how much the vanilla clouds should fade near a hole.
 */
package com.fenvetra.mod.client;

import com.fenvetra.mod.config.SingularityConfig;
import com.fenvetra.mod.entity.BlackHoleEntity;
import com.fenvetra.mod.entity.BlackHoleType;
import com.fenvetra.mod.entity.CelestialBodyEntity;
import com.mojang.blaze3d.pipeline.RenderTarget;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

/**
 * All state is static and lives for the whole process: the GL objects are made lazily inside
 * onRenderLevelStage, the size-dependent ones are rebuilt when the target resizes, and the vertex
 * array and noise texture are kept once made.
 */
public final class BlackHoleRenderPipeline {
    /** The cloud layer height, the same 192 the entity uses for cloud suction. */
    private static final float CLOUD_HEIGHT = 192.0F;
    /**
     * Side of the square noise texture; at 4 bytes per texel it holds 256 × 256 × 4 = 262144
     * bytes.
     */
    private static final int NOISE_SIZE = 256;

    /**
     * Copies of the main target, sized to it (texW x texH) and rebuilt when it resizes: scene
     * colour, scene depth, and the plunge's memory snapshot, each with its own framebuffer.
     */
    private static int colorTex = 0, colorFbo = 0, depthTex = 0, depthFbo = 0, memoryTex = 0, memoryFbo = 0;
    /**
     * Size the current targets were built for; ensureTargets compares each frame's size with it,
     * and 0 × 0 means nothing has been built yet.
     */
    private static int texW = 0, texH = 0;
    /**
     * Made once on the first draw; deleteTargets leaves it alone, so it survives resizes.
     */
    private static int noiseTex = 0;
    /** Core profile draws need a bound vertex array; the fullscreen triangle uses no attributes. */
    private static int vao = 0;
    /** View and projection at the moment the memory snapshot was taken. */
    private static final Matrix4f memView = new Matrix4f();
    /**
     * Both are written only when a new snapshot is taken, so after a plunge they keep that
     * plunge's matrices until the next snapshot.
     */
    private static final Matrix4f memProj = new Matrix4f();

    private BlackHoleRenderPipeline() {}

    /**
     * Scans every entity m_104735_ yields and keeps the BlackHoleEntity instances that pass
     * m_6084_, in iteration order. That order is also the order the hole passes are drawn in. Each
     * call builds a new list.
     */
    public static List<BlackHoleEntity> collectBlackHoles(ClientLevel level) {
        List<BlackHoleEntity> out = new ArrayList<>();
        for (Entity e : level.m_104735_()) {
            if (e instanceof BlackHoleEntity bh && bh.m_6084_()) out.add(bh);
        }
        return out;
    }

    /**
     * Same scan for CelestialBodyEntity. The body passes run after all hole passes, so each body
     * pass reads a scene that already holds the holes.
     */
    public static List<CelestialBodyEntity> collectCelestialBodies(ClientLevel level) {
        List<CelestialBodyEntity> out = new ArrayList<>();
        for (Entity e : level.m_104735_()) {
            if (e instanceof CelestialBodyEntity cb && cb.m_6084_()) out.add(cb);
        }
        return out;
    }

    /**
     * The lowest of 1 − suction × nearness over all holes, nearness being 1 at the hole's column
     * and 0 at r × 24 + 64 blocks sideways from it. With no suction anywhere it is 1.
     */
    public static float getVanillaCloudFadeFactor(ClientLevel level, Vec3 cameraPos) {
        // With no holes, or none with suction, the loop never lowers this and the result is 1.
        float fade = 1.0F;
        for (BlackHoleEntity bh : collectBlackHoles(level)) {
            float suction = bh.getCloudSuction();
            // Suction at or below 0.001 is skipped, so such a hole leaves the factor at exactly 1
            // rather than a hair below it.
            if (suction <= 0.001F) continue;
            Vec3 pos = bh.m_20182_();
            // Only the horizontal offset counts: a camera 100 blocks straight above the hole is as
            // near as one at its centre.
            double dx = pos.f_82479_ - cameraPos.f_82479_;
            double dz = pos.f_82481_ - cameraPos.f_82481_;
            // A radius of 2 gives 2 × 24 + 64 = 112 blocks of reach.
            double reach = bh.getSchwarzschildRadius() * 24.0 + 64.0;
            float near = (float) Mth.m_14008_(1.0 - Math.sqrt(dx * dx + dz * dz) / reach, 0.0, 1.0);
            // Holes do not add up; min keeps the strongest fade. Suction 0.8 with the camera at
            // half reach gives nearness 0.5, so the factor is 1 − 0.8 × 0.5 = 0.6.
            fade = Math.min(fade, 1.0F - Mth.m_14036_(suction * near, 0.0F, 1.0F));
        }
        return fade;
    }

    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Every early return here comes before any GL state is read or changed, so a skipped frame
        // leaves GL untouched.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) return;
        if (ShaderCompatHelper.isRenderingShadowPass()) return;
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null) return;
        List<BlackHoleEntity> holes = collectBlackHoles(level);
        List<CelestialBodyEntity> bodies = collectCelestialBodies(level);
        boolean plunge = InterstellarPlungeManager.isPlungeActive();
        // Nothing to draw: no live holes, no live bodies and no plunge.
        if (holes.isEmpty() && bodies.isEmpty() && !plunge) return;
        // If the shader programs cannot be set up, the frame is left as it is.
        if (!BlackHoleShaderManager.ensureInitialized()) return;

        RenderTarget target = mc.m_91385_();
        int w = target.f_83915_, h = target.f_83916_;
        // A target with no pixels would give zero-sized textures and blits, so the frame is
        // skipped.
        if (w <= 0 || h <= 0) return;

        // Saved GL state, put back in the finally block.
        int prevProgram = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
        int prevDrawFbo = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
        int prevReadFbo = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
        int prevActive = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
        // Units 0 to 3 are saved because the passes bind textures on all four. Selecting each unit
        // changes the active one, which is why prevActive is read before this loop and restored
        // last.
        int[] prevTex = new int[4];
        for (int i = 0; i < 4; i++) {
            GL13.glActiveTexture(GL13.GL_TEXTURE0 + i);
            prevTex[i] = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        }
        // Our own vertex array replaces the bound one during the passes.
        int prevVao = GL11.glGetInteger(GL30.GL_VERTEX_ARRAY_BINDING);
        boolean prevBlend = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean prevDepth = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean prevCull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        // The depth copy changes the depth mask and function, and the viewport is set to the full
        // target, so all three are saved.
        boolean prevDepthMask = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        int prevDepthFunc = GL11.glGetInteger(GL11.GL_DEPTH_FUNC);
        int[] prevViewport = new int[4];
        GL11.glGetIntegerv(GL11.GL_VIEWPORT, prevViewport);
        try {
            // When this rebuilds, it leaves a framebuffer of its own bound, and the depth copy
            // below binds depthFbo explicitly anyway.
            ensureTargets(w, h);
            GL30.glBindVertexArray(vao);
            // With blending off, each pass's output replaces the target's pixels. The scene shows
            // through only where the pass samples it from colorTex.
            GL11.glDisable(GL11.GL_BLEND);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glViewport(0, 0, w, h);

            // Scene depth, drawn through the depth copy program into our depth texture.
            GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, depthFbo);
            // Depth writes only happen with the depth test on. GL_ALWAYS lets every fragment of
            // the fullscreen triangle write, whatever the texture held before.
            GL11.glEnable(GL11.GL_DEPTH_TEST);
            GL11.glDepthFunc(GL11.GL_ALWAYS);
            GL11.glDepthMask(true);
            GL20.glUseProgram(BlackHoleShaderManager.depthCopyProgram);
            GL20.glUniform1i(BlackHoleShaderManager.depthCopySourceUniform, 0);
            // Unit 0 gets m_83980_ of the main target, which the depth copy program reads through
            // depthCopySourceUniform.
            bindTexture(0, target.m_83980_());
            GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
            // Turned off before the passes so the main target's depth buffer cannot reject the
            // fullscreen triangles. With the test off, the depth mask that is still true writes
            // nothing.
            GL11.glDisable(GL11.GL_DEPTH_TEST);

            float pt = event.getPartialTick();
            Camera camera = event.getCamera();
            Vec3 cam = camera.m_90583_();
            Matrix4f proj = new Matrix4f(event.getProjectionMatrix());
            Matrix4f view = viewMatrix(event, camera);
            // Inverses go into new matrices so that proj and view stay unchanged for uView and
            // uProj. All passes share these four matrices.
            Matrix4f invProj = proj.invert(new Matrix4f());
            Matrix4f invView = view.invert(new Matrix4f());
            // Game time wraps every 24000 ticks, so time runs from 0 to 1200 seconds. For example,
            // game time 48010 with partial tick 0.5 gives (10 + 0.5) / 20 = 0.525. Keeping the
            // value small stops float precision from falling as the world ages.
            float time = ((level.m_46467_() % 24000L) + pt) / 20.0F;
            SingularityConfig.Client cfg = SingularityConfig.CLIENT;

            for (BlackHoleEntity bh : holes) {
                // The scene is recopied before each pass because a pass cannot sample the texture
                // it is drawing into. With a fresh copy, each hole sees the holes drawn before it.
                copyScene(target.f_83920_, w, h);
                GL20.glUseProgram(BlackHoleShaderManager.blackHoleProgram);
                bindTexture(0, colorTex);
                bindTexture(1, depthTex);
                bindTexture(2, noiseTex);
                GL20.glUniform1i(BlackHoleShaderManager.uSceneColor, 0);
                GL20.glUniform1i(BlackHoleShaderManager.uSceneDepth, 1);
                GL20.glUniform1i(BlackHoleShaderManager.uNoiseTex, 2);
                mat(BlackHoleShaderManager.uInvProj, invProj);
                mat(BlackHoleShaderManager.uInvView, invView);
                mat(BlackHoleShaderManager.uView, view);
                mat(BlackHoleShaderManager.uProj, proj);
                vec(BlackHoleShaderManager.uCameraPos, cam);
                // Positions go to the shader relative to the camera: m_20318_(pt) minus the camera
                // position.
                vec(BlackHoleShaderManager.uBhRelPos, bh.m_20318_(pt).m_82546_(cam));
                Entity partner = level.m_6815_(bh.getMergePartnerId());
                // A merge partner counts only if it is another live BlackHoleEntity. Otherwise the
                // shader gets a zero offset and uHasPartner 0.
                boolean hasPartner = partner instanceof BlackHoleEntity && partner != bh && partner.m_6084_();
                vec(BlackHoleShaderManager.uPartnerRelPos, hasPartner ? partner.m_20318_(pt).m_82546_(cam) : new Vec3(0.0, 0.0, 0.0));
                GL20.glUniform1i(BlackHoleShaderManager.uHasPartner, hasPartner ? 1 : 0);
                vec(BlackHoleShaderManager.uSpinAxis, bh.getSpinAxis());
                BlackHoleType type = bh.getBlackHoleType();
                GL20.glUniform1f(BlackHoleShaderManager.uRadius, bh.getInterpolatedRadius(pt));
                GL20.glUniform1f(BlackHoleShaderManager.uTime, time);
                GL20.glUniform1f(BlackHoleShaderManager.uActivity, bh.getInterpolatedActivity(pt));
                GL20.glUniform1f(BlackHoleShaderManager.uCloudSuction, bh.getInterpolatedCloudSuction(pt));
                GL20.glUniform1f(BlackHoleShaderManager.uCloudHeight, CLOUD_HEIGHT);
                GL20.glUniform1f(BlackHoleShaderManager.uBirthProg, bh.getBirthProgress(pt));
                GL20.glUniform1f(BlackHoleShaderManager.uCollapseProg, bh.getCollapseProgress(pt));
                GL20.glUniform1f(BlackHoleShaderManager.uPulse, bh.getInterpolatedPulse(pt));
                GL20.glUniform1f(BlackHoleShaderManager.uMergeProg, bh.getInterpolatedMergeProgress(pt));
                GL20.glUniform1f(BlackHoleShaderManager.uGwRing, bh.getInterpolatedGwRing(pt));
                // The configured lensing strength is scaled by the type's own multiplier.
                GL20.glUniform1f(BlackHoleShaderManager.uLensing, cfg.lensingStrength.get().floatValue() * type.lensingMult);
                GL20.glUniform1f(BlackHoleShaderManager.uDiskBright, cfg.diskBrightness.get().floatValue());
                GL20.glUniform1i(BlackHoleShaderManager.uQuality, cfg.raymarchQuality.get());
                GL20.glUniform1i(BlackHoleShaderManager.uBhType, type.id);
                GL20.glUniform1i(BlackHoleShaderManager.uJetsEnabled, cfg.enableRelativisticJets.get() ? 1 : 0);
                GL20.glUniform1i(BlackHoleShaderManager.uCloudVortexEnabled, cfg.enableCloudVortexVisuals.get() ? 1 : 0);
                GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
            }

            for (CelestialBodyEntity cb : bodies) {
                copyScene(target.f_83920_, w, h);
                GL20.glUseProgram(BlackHoleShaderManager.celestialProgram);
                bindTexture(0, colorTex);
                bindTexture(1, depthTex);
                bindTexture(2, noiseTex);
                GL20.glUniform1i(BlackHoleShaderManager.cSceneColor, 0);
                GL20.glUniform1i(BlackHoleShaderManager.cSceneDepth, 1);
                GL20.glUniform1i(BlackHoleShaderManager.cNoiseTex, 2);
                mat(BlackHoleShaderManager.cInvProj, invProj);
                mat(BlackHoleShaderManager.cInvView, invView);
                mat(BlackHoleShaderManager.cView, view);
                mat(BlackHoleShaderManager.cProj, proj);
                vec(BlackHoleShaderManager.cObjRelPos, cb.m_20318_(pt).m_82546_(cam));
                vec(BlackHoleShaderManager.cSpinAxis, cb.getSpinAxis());
                // Bodies pass getRadius unchanged, while holes pass a radius interpolated by the
                // partial tick.
                GL20.glUniform1f(BlackHoleShaderManager.cRadius, cb.getRadius());
                GL20.glUniform1f(BlackHoleShaderManager.cTime, time);
                GL20.glUniform1f(BlackHoleShaderManager.cPhase, cb.getInterpolatedPhase(pt));
                GL20.glUniform1i(BlackHoleShaderManager.cObjType, cb.getCelestialType().id);
                GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
            }

            if (plunge) {
                // The memory is the scene as it looked when the plunge began, taken once.
                if (InterstellarPlungeManager.needsMemorySnapshot()) {
                    // The blit leaves memoryFbo bound for drawing; copyScene below binds the main
                    // target again before the plunge draw.
                    blit(target.f_83920_, memoryFbo, w, h);
                    // The view and projection are saved with the image, so later frames still get
                    // the matrices the snapshot was taken with.
                    memView.set(view);
                    memProj.set(proj);
                    InterstellarPlungeManager.markMemoryCaptured();
                }
                copyScene(target.f_83920_, w, h);
                GL20.glUseProgram(BlackHoleShaderManager.plungeProgram);
                bindTexture(0, colorTex);
                bindTexture(2, noiseTex);
                bindTexture(3, memoryTex);
                GL20.glUniform1i(BlackHoleShaderManager.pSceneColor, 0);
                GL20.glUniform1i(BlackHoleShaderManager.pNoiseTex, 2);
                GL20.glUniform1i(BlackHoleShaderManager.pMemoryTex, 3);
                mat(BlackHoleShaderManager.pInvProj, invProj);
                mat(BlackHoleShaderManager.pInvView, invView);
                mat(BlackHoleShaderManager.pMemView, memView);
                mat(BlackHoleShaderManager.pMemProj, memProj);
                GL20.glUniform1f(BlackHoleShaderManager.pProgress, InterstellarPlungeManager.getProgress(pt));
                GL20.glUniform1f(BlackHoleShaderManager.pTime, time);
                GL20.glUniform1i(BlackHoleShaderManager.pBhType, InterstellarPlungeManager.getPlungeType().id);
                GL20.glUniform1i(BlackHoleShaderManager.pMode, InterstellarPlungeManager.getMode());
                vec(BlackHoleShaderManager.pAxis, InterstellarPlungeManager.getAxis());
                GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
            }
        } finally {
            // In finally, so a failing pass still hands GL back as it was found.
            GL20.glUseProgram(prevProgram);
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, prevDrawFbo);
            GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, prevReadFbo);
            // Textures are restored before the active unit, because bindTexture selects each unit
            // in turn.
            for (int i = 0; i < 4; i++) bindTexture(i, prevTex[i]);
            GL13.glActiveTexture(prevActive);
            GL30.glBindVertexArray(prevVao);
            setEnabled(GL11.GL_BLEND, prevBlend);
            setEnabled(GL11.GL_DEPTH_TEST, prevDepth);
            setEnabled(GL11.GL_CULL_FACE, prevCull);
            GL11.glDepthMask(prevDepthMask);
            GL11.glDepthFunc(prevDepthFunc);
            GL11.glViewport(prevViewport[0], prevViewport[1], prevViewport[2], prevViewport[3]);
        }
    }

    /**
     * The level pose matrix is the camera rotation; when it is left as identity, the rotation is
     * built from the camera's pitch and yaw (yaw 0 looks toward +Z, positive pitch looks down).
     */
    private static Matrix4f viewMatrix(RenderLevelStageEvent event, Camera camera) {
        // Copied so that nothing below changes the pose stack's own matrix.
        Matrix4f pose = new Matrix4f(event.getPoseStack().m_85850_().m_252922_());
        // Compared with identity, allowing a tolerance of 1e-6 per element.
        if (!pose.equals(new Matrix4f(), 1.0e-6F)) return pose;
        return new Matrix4f()
                .rotateX((float) Math.toRadians(camera.m_90589_()))
                .rotateY((float) Math.toRadians(camera.m_90590_() + 180.0F));
    }

    /** Copies the main target's colour into colorTex, then draws into the main target again. */
    private static void copyScene(int mainFbo, int w, int h) {
        // Binding GL_FRAMEBUFFER sets both the draw and read bindings, undoing the split binding
        // the blit left.
        blit(mainFbo, colorFbo, w, h);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, mainFbo);
    }

    private static void blit(int from, int to, int w, int h) {
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, from);
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, to);
        // Both sides use the same w × h rectangle, colour only, with nearest filtering, so the
        // copy is pixel for pixel. Both framebuffers must be at least that size.
        GL30.glBlitFramebuffer(0, 0, w, h, 0, 0, w, h, GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);
    }

    private static void ensureTargets(int w, int h) {
        if (vao == 0) vao = GL30.glGenVertexArrays();
        if (noiseTex == 0) {
            // Seeded random RGBA values, tiling, so every pattern drawn from it is the same each run.
            ByteBuffer data = BufferUtils.createByteBuffer(NOISE_SIZE * NOISE_SIZE * 4);
            Random rng = new Random(7193L);
            for (int i = 0; i < NOISE_SIZE * NOISE_SIZE * 4; i++) data.put((byte) rng.nextInt(256));
            // flip sets the limit to the 262144 bytes written and moves the position back to 0, so
            // glTexImage2D reads from the start.
            data.flip();
            noiseTex = texture(GL11.GL_RGBA8, NOISE_SIZE, NOISE_SIZE, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, GL11.GL_LINEAR, GL11.GL_REPEAT, data);
        }
        // Nothing is rebuilt when the size is unchanged and the targets exist. colorTex 0 means
        // they were never built or were deleted.
        if (w == texW && h == texH && colorTex != 0) return;
        // The old objects are deleted before new ones are made at the new size.
        deleteTargets();
        texW = w;
        texH = h;
        colorTex = texture(GL11.GL_RGBA8, w, h, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, GL11.GL_LINEAR, GL12.GL_CLAMP_TO_EDGE, null);
        memoryTex = texture(GL11.GL_RGBA8, w, h, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, GL11.GL_LINEAR, GL12.GL_CLAMP_TO_EDGE, null);
        // 32-bit float depth with nearest filtering, so depth values are read as stored rather
        // than blended between texels.
        depthTex = texture(GL30.GL_DEPTH_COMPONENT32F, w, h, GL11.GL_DEPTH_COMPONENT, GL11.GL_FLOAT, GL11.GL_NEAREST, GL12.GL_CLAMP_TO_EDGE, null);
        colorFbo = framebuffer(GL30.GL_COLOR_ATTACHMENT0, colorTex);
        memoryFbo = framebuffer(GL30.GL_COLOR_ATTACHMENT0, memoryTex);
        depthFbo = framebuffer(GL30.GL_DEPTH_ATTACHMENT, depthTex);
        // These calls act on the last framebuffer made, depthFbo. With only a depth attachment, it
        // needs no colour draw or read buffer.
        GL11.glDrawBuffer(GL11.GL_NONE);
        GL11.glReadBuffer(GL11.GL_NONE);
    }

    private static void deleteTargets() {
        for (int fbo : new int[]{colorFbo, memoryFbo, depthFbo}) if (fbo != 0) GL30.glDeleteFramebuffers(fbo);
        for (int tex : new int[]{colorTex, memoryTex, depthTex}) if (tex != 0) GL11.glDeleteTextures(tex);
        // Zeroed so the next ensureTargets sees nothing built, and a repeat call deletes nothing
        // twice.
        colorFbo = memoryFbo = depthFbo = colorTex = memoryTex = depthTex = 0;
    }

    private static int texture(int internal, int w, int h, int format, int type, int filter, int wrap, ByteBuffer data) {
        int tex = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, tex);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, filter);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, filter);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, wrap);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, wrap);
        // With data null, the storage is allocated but left unfilled, as for the three
        // screen-sized textures.
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, internal, w, h, 0, format, type, data);
        return tex;
    }

    /** Leaves the new framebuffer bound, so the caller can set its draw and read buffers. */
    private static int framebuffer(int attachment, int tex) {
        int fbo = GL30.glGenFramebuffers();
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, fbo);
        GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, attachment, GL11.GL_TEXTURE_2D, tex, 0);
        return fbo;
    }

    /**
     * Leaves the given unit active; the frame restores the saved active unit at the end.
     */
    private static void bindTexture(int unit, int tex) {
        GL13.glActiveTexture(GL13.GL_TEXTURE0 + unit);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, tex);
    }

    private static void mat(int location, Matrix4f m) {
        // JOML writes the 16 floats in column order, which is what GL expects with transpose
        // false.
        GL20.glUniformMatrix4fv(location, false, m.get(new float[16]));
    }

    private static void vec(int location, Vec3 v) {
        // The doubles are narrowed to float for the shader.
        GL20.glUniform3f(location, (float) v.f_82479_, (float) v.f_82480_, (float) v.f_82481_);
    }

    private static void setEnabled(int cap, boolean on) {
        if (on) GL11.glEnable(cap);
        else GL11.glDisable(cap);
    }
}
