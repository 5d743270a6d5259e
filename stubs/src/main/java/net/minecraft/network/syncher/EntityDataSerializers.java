// Stand-in for Minecraft 1.20.1 (not the real class): the kinds of synced entity data the mod uses.
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    /** BYTE */
    public static final EntityDataSerializer<Byte> f_135027_ = new EntityDataSerializer<>() {};
    /** FLOAT */
    public static final EntityDataSerializer<Float> f_135029_ = new EntityDataSerializer<>() {};
    /** STRING */
    public static final EntityDataSerializer<String> f_135030_ = new EntityDataSerializer<>() {};

    private EntityDataSerializers() {}
}
