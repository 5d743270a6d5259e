// Stand-in for Minecraft 1.20.1 (not the real class): key codes and input kinds used by key mappings.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_G = 71;

    public enum Type {
        KEYSYM
    }

    private InputConstants() {
    }
}
