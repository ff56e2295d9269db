// Stand-in for Minecraft 1.20.1 (net.minecraft.client.Minecraft): the client: mirrored level, local player, renderers, window and frames, sound device.
package net.minecraft.client;

import static org.lwjgl.opengl.GL30.*;

import com.mojang.blaze3d.pipeline.MainTarget;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;
import net.minecraft.client.main.StandInGame;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.loading.StandInModLoader;
import net.minecraftforge.network.PlayMessages;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.openal.AL;
import org.lwjgl.openal.ALC;
import org.lwjgl.openal.ALC10;
import org.lwjgl.openal.ALCCapabilities;
import org.lwjgl.opengl.GL;

public class Minecraft {
    /** ON_OSX */
    public static final boolean f_91002_ = System.getProperty("os.name", "").toLowerCase().startsWith("mac");
    public static final int WIDTH = 854, HEIGHT = 480;
    private static final float[] SKY = {0.47F, 0.65F, 1.0F};
    private static Minecraft instance;
    private static Field entityData;
    /** The one window (and GL context) of the process, as in the game: later clients reuse it. */
    private static Window sharedWindow;

    /** gameRenderer */
    public final GameRenderer f_91063_;
    /** options */
    public final Options f_91066_ = new Options();
    /** level */
    public ClientLevel f_91073_;
    /** player */
    public LocalPlayer f_91074_;
    /** levelRenderer */
    public final LevelRenderer f_91060_;

    private final StandInGame game;
    private final Window window;
    private RenderTarget mainTarget;
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();
    private final Map<Integer, Entity> twins = new HashMap<>();
    private final Map<Integer, double[]> sentPositions = new HashMap<>();
    private final MultiBufferSource buffers = new MultiBufferSource() {};
    /** The sound device lives for the process, as the game's sound engine does; closed at exit. */
    private static long alContext;
    /**
     * Stays 1.0 for every frame, so each renderer gets the entity's current tick position; the
     * game takes the partial tick from its timer each frame.
     */
    private float partialTick = 1.0F;
    private boolean closed;

    private Minecraft(StandInGame game, Window window) {
        this.game = game;
        this.window = window;
        this.f_91063_ = new GameRenderer(window);
        this.f_91060_ = new LevelRenderer(StandInModLoader.mixinClasses(Dist.CLIENT));
    }

    /** getInstance */
    public static Minecraft m_91087_() { return instance; }

    /** isPaused: the stand-in has no pause screen */
    public boolean m_91104_() { return false; }

    /** getMainRenderTarget (null without a display) */
    public RenderTarget m_91385_() { return mainTarget; }

    public Map<EntityType<?>, EntityRenderer<?>> standinRenderers() { return Collections.unmodifiableMap(renderers); }

    public BlockRenderDispatcher standinBlockRenderer() { return blockRenderer; }

    public boolean standinHasDisplay() { return mainTarget != null; }

    public boolean standinHasSound() { return alContext != 0; }

    /** Starts the client once the server runs and the player joined. */
    public static Minecraft standinStart(StandInGame game) {
        if (sharedWindow == null) sharedWindow = openWindow();
        Minecraft mc = new Minecraft(game, sharedWindow);
        // Each start replaces the instance that getInstance returns, while the game sets it once,
        // when its only client is constructed.
        instance = mc;
        if (mc.window.handle() != 0) mc.mainTarget = new MainTarget(WIDTH, HEIGHT);
        mc.openSound();
        EntityRenderersEvent.RegisterRenderers event = new EntityRenderersEvent.RegisterRenderers();
        StandInModLoader.postModBus(event);
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(mc.blockRenderer);
        event.getRenderers().forEach((type, provider) -> mc.renderers.put(type, provider.create(context)));
        mc.joinLevel();
        return mc;
    }

    private static Window openWindow() {
        String display = System.getenv("DISPLAY");
        if (display == null || display.isEmpty()) {
            System.out.println("Client: no display, no window");
            // Without a display the client runs with no window and no main target, so no frame is
            // drawn; the game cannot start that way.
            return new Window(0, WIDTH, HEIGHT);
        }
        try {
            if (!GLFW.glfwInit()) throw new IllegalStateException("glfwInit failed");
            GLFW.glfwDefaultWindowHints();
            // The window stays hidden here, unlike the game's; frames are still drawn and swapped
            // into it.
            GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
            GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 3);
            GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 2);
            GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE);
            GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_FORWARD_COMPAT, GLFW.GLFW_TRUE);
            long handle = GLFW.glfwCreateWindow(WIDTH, HEIGHT, "Minecraft 1.20.1 (stand-in)", 0, 0);
            if (handle == 0) {
                GLFW.glfwTerminate();
                throw new IllegalStateException("no OpenGL 3.2 core window");
            }
            GLFW.glfwMakeContextCurrent(handle);
            GL.createCapabilities();
            System.out.println("Client: window " + WIDTH + "x" + HEIGHT + ", OpenGL " + glGetString(GL_VERSION));
            return new Window(handle, WIDTH, HEIGHT);
        } catch (Throwable t) {
            System.out.println("Client: no window (" + t.getMessage() + ")");
            return new Window(0, WIDTH, HEIGHT);
        }
    }

    /** Opens the default OpenAL device as the game's sound engine does; without one, sound stays off. */
    private void openSound() {
        if (alContext != 0) return;
        try {
            long device = ALC10.alcOpenDevice((ByteBuffer) null);
            if (device == 0) throw new IllegalStateException("no OpenAL device");
            ALCCapabilities caps = ALC.createCapabilities(device);
            long context = ALC10.alcCreateContext(device, (IntBuffer) null);
            if (context == 0 || !ALC10.alcMakeContextCurrent(context)) {
                if (context != 0) ALC10.alcDestroyContext(context);
                ALC10.alcCloseDevice(device);
                throw new IllegalStateException("no OpenAL context");
            }
            AL.createCapabilities(caps);
            alContext = context;
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                ALC10.alcMakeContextCurrent(0);
                ALC10.alcDestroyContext(context);
                ALC10.alcCloseDevice(device);
            }));
            System.out.println("Client: sound on (" + ALC10.alcGetString(device, ALC10.ALC_DEVICE_SPECIFIER) + ")");
        } catch (Throwable t) {
            System.out.println("Client: sound off (" + t.getMessage() + ")");
        }
    }

    /** A fresh client level mirroring the server's overworld, with the local player in it. */
    private void joinLevel() {
        twins.clear();
        sentPositions.clear();
        f_91073_ = new ClientLevel(serverLevel().standinBlocks());
        f_91074_ = new LocalPlayer(f_91073_);
        f_91074_.standinSetId(game.player.m_19879_());
        f_91074_.standinSetUuid(game.player.m_20148_());
        f_91074_.standinCopyFrom(game.player);
        f_91074_.m_6027_(game.player.m_20185_(), game.player.m_20186_(), game.player.m_20189_());
        f_91073_.standinAddEntity(f_91074_);
        f_91073_.standinSetTimes(serverLevel().m_46467_(), serverLevel().m_46468_());
    }

    private ServerLevel serverLevel() { return game.server.m_129880_(Level.f_46428_); }

    /** One client tick: ClientTickEvent START, the mirror (packets, then entity ticks), END, then a frame. */
    public void standinClientTick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91073_ != null) mirror();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        // At most one frame per client tick here; the game renders frames apart from its ticks, at
        // its own rate.
        if (mainTarget != null && !closed && f_91073_ != null && f_91074_ != null) renderFrame();
        else if (f_91074_ != null) f_91063_.m_109153_().setup(f_91074_);
    }

    private void mirror() {
        ServerLevel server = serverLevel();
        ClientLevel level = f_91073_;
        level.standinSetTimes(server.m_46467_(), server.m_46468_());
        Map<Integer, Entity> alive = new HashMap<>();
        // The mirror reads server entities straight from the server level each tick, where the
        // game's client learns of them only through packets; players are left out.
        for (Entity e : server.standinEntities()) if (!(e instanceof Player)) alive.put(e.m_19879_(), e);
        for (Integer id : new ArrayList<>(twins.keySet())) {
            if (alive.containsKey(id)) continue;
            twins.remove(id).m_146870_();
            sentPositions.remove(id);
            level.standinRemoveEntity(id);
        }
        for (Entity se : alive.values()) {
            Entity twin = twins.get(se.m_19879_());
            if (twin == null) {
                twin = spawnTwin(se);
                if (twin == null) continue;
            }
            data(twin).standinCopyFrom(data(se));
            double[] pos = {se.m_20185_(), se.m_20186_(), se.m_20189_(), se.m_146908_(), se.m_146909_()};
            double[] sent = sentPositions.put(se.m_19879_(), pos);
            if (!java.util.Arrays.equals(sent, pos)) twin.m_6453_(pos[0], pos[1], pos[2], (float) pos[3], (float) pos[4], 3, false);
        }
        level.standinTickEntity(f_91074_);
        f_91074_.standinCopyFrom(game.player);
        for (Entity twin : level.standinEntities()) if (twin != f_91074_) level.standinTickEntity(twin);
    }

    /** Makes the client twin from the server entity's spawn packet, as the client's packet handler does. */
    private Entity spawnTwin(Entity se) {
        Entity twin = se.standinGetType().m_20615_(f_91073_);
        if (twin == null) return null;
        Packet<?> packet = se.m_5654_();
        if (packet instanceof PlayMessages.SpawnEntity spawn) {
            twin.standinSetId(spawn.getEntityId());
            twin.standinSetUuid(spawn.getUuid());
            twin.m_6027_(spawn.getPosX(), spawn.getPosY(), spawn.getPosZ());
            twin.standinSetRot(se.m_146908_(), se.m_146909_());
            if (twin instanceof IEntityAdditionalSpawnData extra) extra.readSpawnData(spawn.getAdditionalData());
        } else {
            twin.standinSetId(se.m_19879_());
            twin.standinSetUuid(se.m_20148_());
            twin.m_6027_(se.m_20185_(), se.m_20186_(), se.m_20189_());
            twin.standinSetRot(se.m_146908_(), se.m_146909_());
        }
        twins.put(twin.m_19879_(), twin);
        sentPositions.put(twin.m_19879_(), new double[] {twin.m_20185_(), twin.m_20186_(), twin.m_20189_(), twin.m_146908_(), twin.m_146909_()});
        f_91073_.standinAddEntity(twin);
        return twin;
    }

    private static SynchedEntityData data(Entity e) {
        try {
            if (entityData == null) {
                Field f = Entity.class.getDeclaredField("f_19804_");
                f.setAccessible(true);
                entityData = f;
            }
            return (SynchedEntityData) entityData.get(e);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** One frame into the main target: sky, camera angles event, entity renderers, the level stages, clouds. */
    private void renderFrame() {
        blockRenderer.calls.clear();
        // A frame here is only the sky-coloured clear, entities and clouds; the game also draws
        // terrain, block entities, particles and weather.
        mainTarget.m_83931_(SKY[0], SKY[1], SKY[2], 1.0F);
        mainTarget.m_83954_(f_91002_);
        mainTarget.m_83947_(true);
        Camera camera = f_91063_.m_109153_();
        camera.setup(f_91074_);
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(camera, partialTick,
                camera.m_90590_(), camera.m_90589_(), 0.0F);
        MinecraftForge.EVENT_BUS.post(angles);
        camera.setAngles(angles.getYaw(), angles.getPitch(), angles.getRoll());
        float d = (float) Math.PI / 180.0F;
        PoseStack view = new PoseStack();
        view.m_252781_(new Quaternionf().rotationZ(camera.getRoll() * d));
        view.m_252781_(new Quaternionf().rotationX(camera.m_90589_() * d));
        view.m_252781_(new Quaternionf().rotationY((camera.m_90590_() + 180.0F) * d));
        Matrix4f projection = f_91063_.m_253088_(f_91066_.m_231837_().m_231551_());
        Vec3 cam = camera.m_90583_();
        Frustum frustum = new Frustum(view.m_85850_().m_252922_(), projection);
        frustum.prepare(cam.f_82479_, cam.f_82480_, cam.f_82481_);
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES) renderEntities(frustum, cam);
            if (stage == RenderLevelStageEvent.Stage.AFTER_WEATHER)
                f_91060_.renderClouds(view, projection, partialTick, cam.f_82479_, cam.f_82480_, cam.f_82481_);
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, view, projection, partialTick, camera));
        }
        mainTarget.m_83970_();
        mainTarget.m_83938_(window.m_85441_(), window.m_85442_());
        GLFW.glfwSwapBuffers(window.handle());
        GLFW.glfwPollEvents();
    }

    /** Each twin with a renderer: shouldRender, then render with a pose translated to entity minus camera and the light at its eyes. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void renderEntities(Frustum frustum, Vec3 cam) {
        for (Entity e : f_91073_.m_104735_()) {
            EntityRenderer renderer = renderers.get(e.standinGetType());
            if (renderer == null || !renderer.m_5523_(e, frustum, cam.f_82479_, cam.f_82480_, cam.f_82481_)) continue;
            Vec3 p = e.m_20318_(partialTick);
            PoseStack pose = new PoseStack();
            pose.m_85837_(p.f_82479_ - cam.f_82479_, p.f_82480_ - cam.f_82480_, p.f_82481_ - cam.f_82481_);
            renderer.m_7392_(e, e.m_146908_(), partialTick, pose, buffers, packedLight(BlockPos.m_274446_(e.m_146892_())));
        }
    }

    /** Packed light (block << 4 | sky << 20): the block's own light; sky 15 unless a solid block is at or above. */
    private int packedLight(BlockPos pos) {
        int sky = 15;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = pos.m_123342_(); y < 320 && sky > 0; y++)
            if (f_91073_.m_8055_(p.m_122178_(pos.m_123341_(), y, pos.m_123343_())).m_60804_(f_91073_, p)) sky = 0;
        return f_91073_.m_8055_(pos).getLightEmission(f_91073_, pos) << 4 | sky << 20;
    }

    /** Saves the main target's colour as a PNG. */
    public void standinScreenshot(Path png) {
        if (mainTarget == null) {
            System.out.println("No display: no screenshot");
            return;
        }
        int w = mainTarget.f_83915_, h = mainTarget.f_83916_;
        ByteBuffer pixels = org.lwjgl.BufferUtils.createByteBuffer(w * h * 4);
        glBindFramebuffer(GL_READ_FRAMEBUFFER, mainTarget.f_83920_);
        glPixelStorei(GL_PACK_ALIGNMENT, 1);
        glReadPixels(0, 0, w, h, GL_RGBA, GL_UNSIGNED_BYTE, pixels);
        glBindFramebuffer(GL_READ_FRAMEBUFFER, 0);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int i = ((h - 1 - y) * w + x) * 4;
                image.setRGB(x, y, (pixels.get(i) & 0xFF) << 16 | (pixels.get(i + 1) & 0xFF) << 8 | pixels.get(i + 2) & 0xFF);
            }
        try {
            Path parent = png.toAbsolutePath().getParent();
            if (parent != null) java.nio.file.Files.createDirectories(parent);
            ImageIO.write(image, "png", png.toFile());
            System.out.println("Saved screenshot as " + png);
        } catch (IOException ex) {
            System.out.println("Couldn't save screenshot: " + ex.getMessage());
        }
    }

    /** Leaving the world: the logout event, then no level and no player. */
    public void standinLogout() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        f_91073_ = null;
        f_91074_ = null;
        twins.clear();
        sentPositions.clear();
    }

    /** After the server restarted on the same world: a fresh mirror of its overworld. */
    public void standinServerRestarted(MinecraftServer server) {
        joinLevel();
    }

    /** Closes the main target; the window and the sound device stay for the process. */
    public void standinClose() {
        if (mainTarget != null) {
            mainTarget.m_83930_();
            mainTarget = null;
        }
        closed = true;
    }
}
