// Stand-in for Minecraft 1.20.1 (not the real class): an effect with its remaining duration and amplifier.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private final boolean ambient, visible, showIcon;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    /** getEffect() */
    public MobEffect m_19544_() { return effect; }
    /** getDuration() */
    public int m_19557_() { return duration; }
    /** getAmplifier() */
    public int m_19564_() { return amplifier; }
    /** isAmbient() */
    public boolean m_19571_() { return ambient; }
    /** isVisible() */
    public boolean m_19572_() { return visible; }
    /** showIcon() */
    public boolean m_19575_() { return showIcon; }

    /** update(other): a stronger amplifier, or a longer time at the same one, wins. */
    public boolean m_19558_(MobEffectInstance other) {
        if (other.amplifier > amplifier) { amplifier = other.amplifier; duration = other.duration; return true; }
        if (other.amplifier == amplifier && other.duration > duration) { duration = other.duration; return true; }
        return false;
    }

    /** Host: one tick of the effect on its bearer; false once it has run out. */
    public boolean tickDown() {
        if (duration > 0) duration--;
        return duration > 0;
    }
}
