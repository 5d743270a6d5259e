// Stand-in for Minecraft 1.20.1 (not the real class): the sound categories.
package net.minecraft.sounds;

public enum SoundSource {
    PLAYERS
}
