// Stand-in for Minecraft 1.20.1 (not the real class): a GUI screen. Minecraft.setScreen gives it
// the window's GUI size and the font, then calls init().
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    /** width */
    public int f_96543_;
    /** height */
    public int f_96544_;
    /** font */
    protected Font f_96547_;

    protected Screen(Component title) {
    }

    /** init(minecraft, width, height) */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_7856_();
    }

    /** init(): for subclasses */
    protected void m_7856_() {
    }

    /** render(graphics, mouseX, mouseY, partialTick) */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    /** renderBackground(graphics): the dark veil over the world */
    public void m_280273_(GuiGraphics graphics) {
        graphics.m_280024_(0, 0, f_96543_, f_96544_, 0xC0101010, 0xD0101010);
    }

    /** mouseClicked(x, y, button) */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        return false;
    }

    /** mouseReleased(x, y, button) */
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return false;
    }

    /** mouseScrolled(x, y, delta) */
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    /** tick() */
    public void m_86600_() {
    }

    /** onClose(): closes this screen */
    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(null);
    }

    /** removed(): called when another screen (or none) replaces this one */
    public void m_7861_() {
    }

    /** isPauseScreen() */
    public boolean m_7043_() {
        return true;
    }
}
