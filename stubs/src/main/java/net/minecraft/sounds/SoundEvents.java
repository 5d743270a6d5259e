// Stand-in for Minecraft 1.20.1 (not the real class): the sounds the mod names (any distinct objects will do; each is named after its field).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/**
 * Unlike Minecraft's SoundEvents, nothing here goes into a sound registry, and none of these
 * carries its real sound id. The stub SoundEvent also drops the location it is given, so these
 * objects differ only by identity.
 */
public final class SoundEvents {
    public static final SoundEvent f_11668_ = SoundEvent.m_262824_(new ResourceLocation("f_11668_"));
    public static final SoundEvent f_11700_ = SoundEvent.m_262824_(new ResourceLocation("f_11700_"));
    public static final SoundEvent f_11713_ = SoundEvent.m_262824_(new ResourceLocation("f_11713_"));
    public static final SoundEvent f_11739_ = SoundEvent.m_262824_(new ResourceLocation("f_11739_"));
    public static final SoundEvent f_11743_ = SoundEvent.m_262824_(new ResourceLocation("f_11743_"));
    public static final SoundEvent f_11744_ = SoundEvent.m_262824_(new ResourceLocation("f_11744_"));
    public static final SoundEvent f_11745_ = SoundEvent.m_262824_(new ResourceLocation("f_11745_"));
    public static final SoundEvent f_11746_ = SoundEvent.m_262824_(new ResourceLocation("f_11746_"));
    public static final SoundEvent f_11768_ = SoundEvent.m_262824_(new ResourceLocation("f_11768_"));
    public static final SoundEvent f_11775_ = SoundEvent.m_262824_(new ResourceLocation("f_11775_"));
    public static final SoundEvent f_11777_ = SoundEvent.m_262824_(new ResourceLocation("f_11777_"));
    public static final SoundEvent f_11794_ = SoundEvent.m_262824_(new ResourceLocation("f_11794_"));
    public static final SoundEvent f_11913_ = SoundEvent.m_262824_(new ResourceLocation("f_11913_"));
    public static final SoundEvent f_11983_ = SoundEvent.m_262824_(new ResourceLocation("f_11983_"));
    public static final SoundEvent f_12090_ = SoundEvent.m_262824_(new ResourceLocation("f_12090_"));
    public static final SoundEvent f_12200_ = SoundEvent.m_262824_(new ResourceLocation("f_12200_"));
    public static final SoundEvent f_12230_ = SoundEvent.m_262824_(new ResourceLocation("f_12230_"));
    public static final SoundEvent f_12313_ = SoundEvent.m_262824_(new ResourceLocation("f_12313_"));
    public static final SoundEvent f_12320_ = SoundEvent.m_262824_(new ResourceLocation("f_12320_"));
    public static final SoundEvent f_12331_ = SoundEvent.m_262824_(new ResourceLocation("f_12331_"));
    public static final SoundEvent f_12404_ = SoundEvent.m_262824_(new ResourceLocation("f_12404_"));
    public static final SoundEvent f_12514_ = SoundEvent.m_262824_(new ResourceLocation("f_12514_"));
    public static final SoundEvent f_12515_ = SoundEvent.m_262824_(new ResourceLocation("f_12515_"));
    public static final SoundEvent f_12517_ = SoundEvent.m_262824_(new ResourceLocation("f_12517_"));
    public static final SoundEvent f_12519_ = SoundEvent.m_262824_(new ResourceLocation("f_12519_"));
    public static final SoundEvent f_12520_ = SoundEvent.m_262824_(new ResourceLocation("f_12520_"));
    public static final SoundEvent f_215734_ = SoundEvent.m_262824_(new ResourceLocation("f_215734_"));
    public static final SoundEvent f_215762_ = SoundEvent.m_262824_(new ResourceLocation("f_215762_"));
    public static final SoundEvent f_215771_ = SoundEvent.m_262824_(new ResourceLocation("f_215771_"));
    public static final SoundEvent f_215772_ = SoundEvent.m_262824_(new ResourceLocation("f_215772_"));

    private SoundEvents() {}
}
