// Stand-in for Minecraft 1.20.1 (not the real class): a kind of status effect.
package net.minecraft.world.effect;

public class MobEffect {
    /** Host: a readable name for the console (vanilla ones are set; others are looked up in the registry). */
    public String name;

    public MobEffect(MobEffectCategory category, int color) {}

    @Override
    public String toString() { return name != null ? name : getClass().getSimpleName(); }
}
