// Stand-in for Minecraft 1.20.1 (not the real class): the particle types the mod names (any distinct objects will do).
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType f_123759_ = new SimpleParticleType();
    public static final SimpleParticleType f_123765_ = new SimpleParticleType();
    public static final SimpleParticleType f_123790_ = new SimpleParticleType();
    public static final SimpleParticleType f_123797_ = new SimpleParticleType();
    public static final SimpleParticleType f_123813_ = new SimpleParticleType();
    public static final SimpleParticleType f_235898_ = new SimpleParticleType();

    private ParticleTypes() {}
}
