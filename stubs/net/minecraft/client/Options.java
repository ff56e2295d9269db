// Stand-in for Minecraft 1.20.1 (net.minecraft.client.Options): the client options the mod and host read (defaults as in a fresh game).
package net.minecraft.client;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.sounds.SoundSource;

public class Options {
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    private final Map<SoundSource, OptionInstance<Double>> volumes = new EnumMap<>(SoundSource.class);

    /** fov (degrees) */
    public OptionInstance<Integer> m_231837_() { return fov; }

    public OptionInstance<Double> soundSourceOption(SoundSource source) { return volumes.computeIfAbsent(source, s -> new OptionInstance<>(1.0)); }

    /** getSoundSourceVolume */
    public float m_92147_(SoundSource source) { return soundSourceOption(source).m_231551_().floatValue(); }
}
