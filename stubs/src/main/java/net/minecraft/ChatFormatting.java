// Stand-in for Minecraft 1.20.1 (not the real class): the chat colours and styles.
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY
}
