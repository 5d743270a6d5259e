// Stand-in for Minecraft 1.20.1 (not the real class): what a particle to send is (its type and settings).
package net.minecraft.core.particles;

public interface ParticleOptions {
}
