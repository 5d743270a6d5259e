// Stand-in for Minecraft 1.20.1 (not the real class): the vanilla effects the mod names.
package net.minecraft.world.effect;

public final class MobEffects {
    private MobEffects() {}

    /**
     * Names are set on a public field here; Minecraft takes an effect's name from its registry
     * entry.
     */
    private static MobEffect of(String name, MobEffectCategory category, int color) {
        MobEffect e = new MobEffect(category, color);
        e.name = "minecraft:" + name;
        return e;
    }

    /** MOVEMENT_SLOWDOWN */
    public static final MobEffect f_19597_ = of("slowness", MobEffectCategory.HARMFUL, 0x5A6C81);
    /** INVISIBILITY */
    public static final MobEffect f_19609_ = of("invisibility", MobEffectCategory.BENEFICIAL, 0x7F8392);
    /** BLINDNESS */
    public static final MobEffect f_19610_ = of("blindness", MobEffectCategory.HARMFUL, 0x1F1F23);
    /** NIGHT_VISION */
    public static final MobEffect f_19611_ = of("night_vision", MobEffectCategory.BENEFICIAL, 0x1F1FA1);
    /** WEAKNESS */
    public static final MobEffect f_19613_ = of("weakness", MobEffectCategory.HARMFUL, 0x484D48);
    /** DARKNESS */
    public static final MobEffect f_216964_ = of("darkness", MobEffectCategory.HARMFUL, 0x292721);
}
