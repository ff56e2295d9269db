/*
 * Compiles, links and tracks four fullscreen GLSL programs (depth copy, black hole, celestial
 * body, plunge), all built from one shared vertex shader and a fragment shader loaded from the
 * classpath. ensureInitialized builds everything on its first call and caches the result, so later
 * calls only report success or failure. After linking succeeds it looks up each uniform location
 * into public static fields, which rendering code reads to set uniforms. destroy deletes the
 * programs and clears both flags, so the next ensureInitialized call rebuilds from scratch. Every
 * GL call here needs a current OpenGL context.
 */
package com.fenvetra.mod.client;

import com.fenvetra.mod.SingularityMod;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;

import org.lwjgl.opengl.GL20;

/**
 * 加载并管理黑洞相关的 GLSL 全屏着色器（LWJGL OpenGL）。
 */
public final class BlackHoleShaderManager {

    /**
     * Set before any work is attempted, so a failed build is not retried on every call; only
     * destroy clears it.
     */
    private static boolean initialized = false;
    /**
     * Meaningful only once initialized is true; ensureInitialized returns its negation on every
     * later call.
     */
    private static boolean failed = false;

    /**
     * GL program handle, where 0 means none; destroy and the failure checks both rely on 0 meaning
     * "nothing to delete".
     */
    public static int depthCopyProgram = 0;
    /**
     * Locations start at -1 and keep it until a successful build assigns them; GL itself also
     * reports -1 for a name the linked program does not use.
     */
    public static int depthCopySourceUniform = -1;

    /**
     * Handle for the main black-hole pass, whose uniform locations are the u-prefixed fields
     * below.
     */
    public static int blackHoleProgram = 0;

    // Shader Uniforms: Black Hole
    public static int uSceneColor = -1, uSceneDepth = -1, uNoiseTex = -1;
    /**
     * These fields hold locations in blackHoleProgram only; a location is tied to the program it
     * was queried from.
     */
    public static int uInvProj = -1, uInvView = -1, uView = -1, uProj = -1;
    public static int uCameraPos = -1, uBhRelPos = -1, uPartnerRelPos = -1, uSpinAxis = -1;
    public static int uRadius = -1, uTime = -1, uActivity = -1, uCloudSuction = -1, uCloudHeight = -1;
    public static int uBirthProg = -1, uCollapseProg = -1, uPulse = -1, uMergeProg = -1, uGwRing = -1;
    public static int uHasPartner = -1, uLensing = -1, uDiskBright = -1, uQuality = -1, uBhType = -1;
    public static int uJetsEnabled = -1, uCloudVortexEnabled = -1;

    /**
     * The celestial fields use a c prefix because their GLSL names match the black-hole ones (for
     * example uSceneColor), yet each program needs its own locations.
     */
    public static int celestialProgram = 0;

    // Shader Uniforms: Celestial Body
    public static int cSceneColor = -1, cSceneDepth = -1, cNoiseTex = -1;
    public static int cInvProj = -1, cInvView = -1, cView = -1, cProj = -1;
    public static int cObjRelPos = -1, cSpinAxis = -1, cRadius = -1, cTime = -1, cPhase = -1, cObjType = -1;

    /**
     * The plunge fields use a p prefix and are queried from plungeProgram; pAxis is looked up from
     * the GLSL name uAxis.
     */
    public static int plungeProgram = 0;

    // Shader Uniforms: Interstellar Plunge
    public static int pSceneColor = -1, pMemoryTex = -1, pNoiseTex = -1;
    public static int pInvProj = -1, pInvView = -1, pProgress = -1, pTime = -1, pBhType = -1, pMode = -1, pMemView = -1, pMemProj = -1;
    public static int pAxis = -1;

    private BlackHoleShaderManager() {}

    /**
     * Returns true only if all four programs linked; repeat calls return the cached outcome
     * without touching GL.
     */
    public static boolean ensureInitialized() {
        if (initialized) {
            return !failed;
        }
        // Marking this first means any exception or link failure below still counts as the one
        // attempt.
        initialized = true;
        try {
            // A missing resource throws from loadResource, and the catch at the bottom records
            // that as failure.
            String fullVsh = loadResource("/assets/singularity/shaders/fullscreen.vsh");
            String depthFsh = loadResource("/assets/singularity/shaders/depth_copy.fsh");
            String bhFsh = loadResource("/assets/singularity/shaders/black_hole.fsh");
            String celestialFsh = loadResource("/assets/singularity/shaders/celestial_body.fsh");
            String plungeFsh = loadResource("/assets/singularity/shaders/interstellar_plunge.fsh");

            // The same vertex source is compiled again for each program, because linkProgram
            // deletes its shader objects once linking ends.
            depthCopyProgram = linkProgram(fullVsh, depthFsh, "depth_copy");
            blackHoleProgram = linkProgram(fullVsh, bhFsh, "black_hole");
            celestialProgram = linkProgram(fullVsh, celestialFsh, "celestial_body");
            plungeProgram = linkProgram(fullVsh, plungeFsh, "interstellar_plunge");

            // Programs that did link keep their handles here, so a later destroy still deletes
            // them.
            if (depthCopyProgram == 0 || blackHoleProgram == 0 || celestialProgram == 0 || plungeProgram == 0) {
                failed = true;
                return false;
            }

            // Uniform lookups run only after all four programs are known to be non-zero.
            depthCopySourceUniform = GL20.glGetUniformLocation(depthCopyProgram, "uSourceDepth");

            // BlackHole Locations
            uSceneColor = GL20.glGetUniformLocation(blackHoleProgram, "uSceneColor");
            uSceneDepth = GL20.glGetUniformLocation(blackHoleProgram, "uSceneDepth");
            uNoiseTex = GL20.glGetUniformLocation(blackHoleProgram, "uNoiseTex");
            uInvProj = GL20.glGetUniformLocation(blackHoleProgram, "uInvProj");
            uInvView = GL20.glGetUniformLocation(blackHoleProgram, "uInvView");
            uView = GL20.glGetUniformLocation(blackHoleProgram, "uView");
            uProj = GL20.glGetUniformLocation(blackHoleProgram, "uProj");
            uCameraPos = GL20.glGetUniformLocation(blackHoleProgram, "uCameraPos");
            uBhRelPos = GL20.glGetUniformLocation(blackHoleProgram, "uBhRelPos");
            uPartnerRelPos = GL20.glGetUniformLocation(blackHoleProgram, "uPartnerRelPos");
            uSpinAxis = GL20.glGetUniformLocation(blackHoleProgram, "uSpinAxis");
            uRadius = GL20.glGetUniformLocation(blackHoleProgram, "uRadius");
            uTime = GL20.glGetUniformLocation(blackHoleProgram, "uTime");
            uActivity = GL20.glGetUniformLocation(blackHoleProgram, "uActivity");
            uCloudSuction = GL20.glGetUniformLocation(blackHoleProgram, "uCloudSuction");
            uCloudHeight = GL20.glGetUniformLocation(blackHoleProgram, "uCloudHeight");
            uBirthProg = GL20.glGetUniformLocation(blackHoleProgram, "uBirthProg");
            uCollapseProg = GL20.glGetUniformLocation(blackHoleProgram, "uCollapseProg");
            uPulse = GL20.glGetUniformLocation(blackHoleProgram, "uPulse");
            uMergeProg = GL20.glGetUniformLocation(blackHoleProgram, "uMergeProg");
            uGwRing = GL20.glGetUniformLocation(blackHoleProgram, "uGwRing");
            uHasPartner = GL20.glGetUniformLocation(blackHoleProgram, "uHasPartner");
            uLensing = GL20.glGetUniformLocation(blackHoleProgram, "uLensing");
            uDiskBright = GL20.glGetUniformLocation(blackHoleProgram, "uDiskBright");
            uQuality = GL20.glGetUniformLocation(blackHoleProgram, "uQuality");
            uBhType = GL20.glGetUniformLocation(blackHoleProgram, "uBhType");
            uJetsEnabled = GL20.glGetUniformLocation(blackHoleProgram, "uJetsEnabled");
            uCloudVortexEnabled = GL20.glGetUniformLocation(blackHoleProgram, "uCloudVortexEnabled");

            // Celestial Body Locations
            cSceneColor = GL20.glGetUniformLocation(celestialProgram, "uSceneColor");
            cSceneDepth = GL20.glGetUniformLocation(celestialProgram, "uSceneDepth");
            cNoiseTex = GL20.glGetUniformLocation(celestialProgram, "uNoiseTex");
            cInvProj = GL20.glGetUniformLocation(celestialProgram, "uInvProj");
            cInvView = GL20.glGetUniformLocation(celestialProgram, "uInvView");
            cView = GL20.glGetUniformLocation(celestialProgram, "uView");
            cProj = GL20.glGetUniformLocation(celestialProgram, "uProj");
            cObjRelPos = GL20.glGetUniformLocation(celestialProgram, "uObjRelPos");
            cSpinAxis = GL20.glGetUniformLocation(celestialProgram, "uSpinAxis");
            cRadius = GL20.glGetUniformLocation(celestialProgram, "uRadius");
            cTime = GL20.glGetUniformLocation(celestialProgram, "uTime");
            cPhase = GL20.glGetUniformLocation(celestialProgram, "uPhase");
            cObjType = GL20.glGetUniformLocation(celestialProgram, "uObjType");

            // Interstellar Plunge Locations
            pSceneColor = GL20.glGetUniformLocation(plungeProgram, "uSceneColor");
            pMemoryTex = GL20.glGetUniformLocation(plungeProgram, "uMemoryTex");
            pNoiseTex = GL20.glGetUniformLocation(plungeProgram, "uNoiseTex");
            pInvProj = GL20.glGetUniformLocation(plungeProgram, "uInvProj");
            pInvView = GL20.glGetUniformLocation(plungeProgram, "uInvView");
            pProgress = GL20.glGetUniformLocation(plungeProgram, "uProgress");
            pTime = GL20.glGetUniformLocation(plungeProgram, "uTime");
            pBhType = GL20.glGetUniformLocation(plungeProgram, "uBhType");
            pMode = GL20.glGetUniformLocation(plungeProgram, "uMode");
            pMemView = GL20.glGetUniformLocation(plungeProgram, "uMemView");
            pMemProj = GL20.glGetUniformLocation(plungeProgram, "uMemProj");
            pAxis = GL20.glGetUniformLocation(plungeProgram, "uAxis");

            SingularityMod.LOGGER.info("[Singularity] Compiled black hole, celestial body and plunge shaders.");
            return true;
        } catch (Throwable t) {
            SingularityMod.LOGGER.error("[Singularity] Failed to initialize GLSL shaders!", t);
            failed = true;
            return false;
        }
    }

    /**
     * Every handle is zeroed after deletion, so a second call deletes nothing twice; uniform
     * fields are left as they are and get overwritten by the next build.
     */
    public static void destroy() {
        if (depthCopyProgram != 0) {
            GL20.glDeleteProgram(depthCopyProgram);
            depthCopyProgram = 0;
        }
        if (blackHoleProgram != 0) {
            GL20.glDeleteProgram(blackHoleProgram);
            blackHoleProgram = 0;
        }
        if (celestialProgram != 0) {
            GL20.glDeleteProgram(celestialProgram);
            celestialProgram = 0;
        }
        if (plungeProgram != 0) {
            GL20.glDeleteProgram(plungeProgram);
            plungeProgram = 0;
        }
        // Clearing both flags makes the next ensureInitialized call rebuild every program.
        initialized = false;
        failed = false;
    }

    /**
     * Returns a linked program handle, or 0 if either shader fails to compile or the link fails;
     * no shader or program object is left behind on failure.
     */
    private static int linkProgram(String vertSrc, String fragSrc, String debugName) {
        int vs = compileShader(GL20.GL_VERTEX_SHADER, vertSrc, debugName + ".vsh");
        int fs = compileShader(GL20.GL_FRAGMENT_SHADER, fragSrc, debugName + ".fsh");
        // If only one stage compiled, that surviving shader is deleted here.
        if (vs == 0 || fs == 0) {
            if (vs != 0) GL20.glDeleteShader(vs);
            if (fs != 0) GL20.glDeleteShader(fs);
            return 0;
        }

        int program = GL20.glCreateProgram();
        GL20.glAttachShader(program, vs);
        GL20.glAttachShader(program, fs);
        GL20.glLinkProgram(program);

        // The status is read before the shaders are detached and deleted; the linked program stays
        // usable without them.
        int status = GL20.glGetProgrami(program, GL20.GL_LINK_STATUS);
        GL20.glDetachShader(program, vs);
        GL20.glDetachShader(program, fs);
        GL20.glDeleteShader(vs);
        GL20.glDeleteShader(fs);
        if (status == 0) {
            // The info log is read before glDeleteProgram, since the handle is invalid afterwards;
            // it is capped at 8192 characters.
            SingularityMod.LOGGER.error("[Singularity] Shader link failed for {}:\n{}", debugName, GL20.glGetProgramInfoLog(program, 8192));
            GL20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    /**
     * Returns a compiled shader handle, or 0 after logging the compile log and deleting the
     * shader.
     */
    private static int compileShader(int type, String source, String debugName) {
        int shader = GL20.glCreateShader(type);
        GL20.glShaderSource(shader, source);
        GL20.glCompileShader(shader);
        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == 0) {
            SingularityMod.LOGGER.error("[Singularity] Shader compile failed for {}:\n{}", debugName, GL20.glGetShaderInfoLog(shader, 8192));
            GL20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Reads a classpath resource as UTF-8 and joins its lines with "\n", so CRLF line endings
     * become LF and the final newline is dropped.
     */
    private static String loadResource(String path) throws Exception {
        try (InputStream is = BlackHoleShaderManager.class.getResourceAsStream(path)) {
            // getResourceAsStream returns null for a missing path; throwing here gives the error
            // the path in its message.
            if (is == null) {
                throw new IllegalStateException("Missing shader resource: " + path);
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
                return reader.lines().collect(Collectors.joining("\n"));
            }
        }
    }
}
