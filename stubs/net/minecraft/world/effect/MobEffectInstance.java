// Stand-in for Minecraft 1.20.1 (net.minecraft.world.effect.MobEffectInstance): an active effect with duration and amplifier.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private final int amplifier;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    /** getEffect */
    public MobEffect m_19544_() { return effect; }

    /** getDuration */
    public int m_19557_() { return duration; }

    /** getAmplifier */
    public int m_19564_() { return amplifier; }

    /** Counts one tick down; false once expired. */
    public boolean tick() { return --duration > 0; }

    public String toString() { return effect + " x " + (amplifier + 1) + ", Duration: " + duration; }
}
