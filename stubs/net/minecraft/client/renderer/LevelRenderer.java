// Stand-in for Minecraft 1.20.1 (net.minecraft.client.renderer.LevelRenderer): draws no terrain; renderClouds carries the mods' HEAD/RETURN mixin handlers.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.minecraftforge.eventbus.api.EventBus;
import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public class LevelRenderer {
    private record Handler(Object mixin, Method method) {}

    private final List<Handler> cloudsHead = new ArrayList<>(), cloudsReturn = new ArrayList<>();
    /** The shader colour in force during the latest renderClouds body (null before the first call). */
    public float[] standinLastCloudColor;
    /** How many times renderClouds has run. */
    public int standinCloudCalls;

    /** Weaves the @Inject handlers of the given mixin classes that name "renderClouds" (@Mixin itself is not kept at run time). */
    public LevelRenderer(List<String> mixinClasses) {
        for (String name : mixinClasses) {
            try {
                Class<?> c = Class.forName(name);
                Constructor<?> ctor = c.getDeclaredConstructor();
                ctor.setAccessible(true);
                Object instance = ctor.newInstance();
                for (Method method : c.getDeclaredMethods()) {
                    Inject inj = method.getAnnotation(Inject.class);
                    if (inj == null || !Arrays.asList(inj.method()).contains("renderClouds")) continue;
                    method.setAccessible(true);
                    for (At at : inj.at()) {
                        if (at.value().equals("HEAD")) cloudsHead.add(new Handler(instance, method));
                        else if (at.value().equals("RETURN")) cloudsReturn.add(new Handler(instance, method));
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot apply mixin " + name, e);
            }
        }
    }

    /** renderClouds: HEAD handlers, the body (records the shader colour; draws nothing), RETURN handlers. */
    public void renderClouds(PoseStack poseStack, Matrix4f projection, float partialTick, double camX, double camY, double camZ) {
        Object[] args = {poseStack, projection, partialTick, camX, camY, camZ, null};
        call(cloudsHead, args);
        standinLastCloudColor = RenderSystem.getShaderColor();
        standinCloudCalls++;
        call(cloudsReturn, args);
    }

    private static void call(List<Handler> handlers, Object[] args) {
        for (Handler h : handlers) {
            args[6] = new CallbackInfo("renderClouds", false);
            EventBus.invoke(h.method(), h.mixin(), args);
        }
    }
}
