// Stand-in for Minecraft 1.20.1 (not the real class): a particle type without settings; it is its own options.
package net.minecraft.core.particles;

public class SimpleParticleType implements ParticleOptions {
}
