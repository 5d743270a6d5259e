// Stand-in for Minecraft 1.20.1 (not the real class): a kind of status effect.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    /** Host: a readable name for the console (vanilla ones are set; others are looked up in the registry). */
    public String name;

    public MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    /** applyEffectTick(entity, amplifier): nothing by default. */
    public void m_6742_(LivingEntity entity, int amplifier) {}

    /** isDurationEffectTick(duration, amplifier): whether m_6742_ runs this tick. */
    public boolean m_6584_(int duration, int amplifier) { return false; }

    @Override
    public String toString() { return name != null ? name : getClass().getSimpleName(); }
}
