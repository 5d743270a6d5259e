// Stand-in for Minecraft 1.20.1 (not the real class): draws a player's face (and hat) from a skin.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class PlayerFaceRenderer {
    private PlayerFaceRenderer() {
    }

    /** draw(graphics, skin, x, y, size) */
    public static void m_280354_(GuiGraphics graphics, ResourceLocation skin, int x, int y, int size) {
        graphics.m_280411_(skin, x, y, size, size, 8.0F, 8.0F, 8, 8, 64, 64);
        graphics.m_280411_(skin, x, y, size, size, 40.0F, 8.0F, 8, 8, 64, 64);
    }
}
