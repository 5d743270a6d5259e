// Stand-in for Minecraft 1.20.1 (not the real class): a sound.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private SoundEvent() {}

    /** createVariableRangeEvent(location) */
    public static SoundEvent m_262824_(ResourceLocation location) {
        return new SoundEvent();
    }
}
