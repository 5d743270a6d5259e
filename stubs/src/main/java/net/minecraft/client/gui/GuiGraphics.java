// Stand-in for Minecraft 1.20.1 (not the real class): GUI drawing into a BufferedImage of the
// window (alpha-blended fills, java.awt text, blits of classpath textures, a colour tint, scissor clips).
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private static final java.awt.Font AWT_FONT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);

    private final Minecraft minecraft;
    private final BufferedImage image;
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    private float tintR = 1, tintG = 1, tintB = 1, tintA = 1;

    /** Host: draws into the given image (one GUI pixel = one image pixel). */
    public GuiGraphics(Minecraft minecraft, BufferedImage image) {
        this.minecraft = minecraft;
        this.image = image;
    }

    /** fill(x1, y1, x2, y2, argb) */
    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        fillGradientRows(x1, y1, x2, y2, argb, argb);
    }

    /** fillGradient(x1, y1, x2, y2, argbTop, argbBottom) */
    public void m_280024_(int x1, int y1, int x2, int y2, int top, int bottom) {
        fillGradientRows(x1, y1, x2, y2, top, bottom);
    }

    private void fillGradientRows(int x1, int y1, int x2, int y2, int top, int bottom) {
        if (x1 > x2) { int t = x1; x1 = x2; x2 = t; }
        if (y1 > y2) { int t = y1; y1 = y2; y2 = t; }
        Rectangle clip = clip();
        int sx = Math.max(x1, clip.x), ex = Math.min(x2, clip.x + clip.width);
        int sy = Math.max(y1, clip.y), ey = Math.min(y2, clip.y + clip.height);
        for (int y = sy; y < ey; y++) {
            float t = y2 - y1 <= 1 ? 0 : (y - y1) / (float) (y2 - y1 - 1);
            int c = lerpColor(t, top, bottom);
            for (int x = sx; x < ex; x++) blend(x, y, c, tintR, tintG, tintB, tintA);
        }
    }

    /** drawString(font, text, x, y, argb, shadow): returns the x after the text */
    public int m_280056_(Font font, String text, int x, int y, int argb, boolean shadow) {
        if (text == null) return x;
        if ((argb & 0xFC000000) == 0) argb |= 0xFF000000;
        if (shadow) {
            int s = (argb & 0xFF000000) | ((argb & 0xFCFCFC) >> 2);
            drawText(text, x + 1, y + 1, s);
        }
        drawText(text, x, y, argb);
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    private void drawText(String text, int x, int y, int argb) {
        Graphics2D g = image.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            g.setClip(clip());
            g.setComposite(AlphaComposite.SrcOver);
            // Text is drawn in a 10-point monospaced java.awt font, with its baseline 8 px below
            // y, not in Minecraft's bitmap glyphs, so the pixels need not match the 6 px per
            // character that Font reports.
            g.setFont(AWT_FONT);
            g.setColor(new Color(
                    clamp((argb >> 16 & 0xFF) * tintR), clamp((argb >> 8 & 0xFF) * tintG),
                    clamp((argb & 0xFF) * tintB), clamp((argb >>> 24) * tintA)));
            g.drawString(text, x, y + 8);
        } finally {
            g.dispose();
        }
    }

    /** blit(texture, x, y, u, v, width, height, textureWidth, textureHeight) */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                          int textureWidth, int textureHeight) {
        m_280411_(texture, x, y, width, height, u, v, width, height, textureWidth, textureHeight);
    }

    /** blit(texture, x, y, width, height, u, v, uWidth, vHeight, textureWidth, textureHeight) */
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                          int uWidth, int vHeight, int textureWidth, int textureHeight) {
        BufferedImage src = minecraft.m_91097_().m_118506_(texture).image();
        // A texture whose image is null draws nothing here, where Minecraft draws its
        // missing-texture pattern.
        if (src == null || width <= 0 || height <= 0) return;
        float sx = src.getWidth() / (float) textureWidth, sy = src.getHeight() / (float) textureHeight;
        Rectangle clip = clip();
        for (int dy = Math.max(0, clip.y - y); dy < height && y + dy < clip.y + clip.height; dy++) {
            int py = (int) Math.floor((v + (dy + 0.5F) * vHeight / height) * sy);
            if (py < 0 || py >= src.getHeight()) continue;
            for (int dx = Math.max(0, clip.x - x); dx < width && x + dx < clip.x + clip.width; dx++) {
                int px = (int) Math.floor((u + (dx + 0.5F) * uWidth / width) * sx);
                if (px < 0 || px >= src.getWidth()) continue;
                blend(x + dx, y + dy, src.getRGB(px, py), tintR, tintG, tintB, tintA);
            }
        }
    }

    /** setColor(r, g, b, a): tints what is drawn next */
    public void m_280246_(float r, float g, float b, float a) {
        tintR = r;
        tintG = g;
        tintB = b;
        tintA = a;
    }

    /** enableScissor(x1, y1, x2, y2): clips to the box (inside any clip already on) */
    public void m_280588_(int x1, int y1, int x2, int y2) {
        Rectangle r = new Rectangle(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
        scissors.push(r.intersection(clip()));
    }

    /** disableScissor(): drops the last clip */
    public void m_280618_() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.pop();
    }

    private Rectangle clip() {
        Rectangle whole = new Rectangle(0, 0, image.getWidth(), image.getHeight());
        Rectangle top = scissors.peek();
        return top == null ? whole : top.intersection(whole);
    }

    private void blend(int x, int y, int argb, float tr, float tg, float tb, float ta) {
        if (x < 0 || y < 0 || x >= image.getWidth() || y >= image.getHeight()) return;
        float a = (argb >>> 24) / 255F * ta;
        if (a <= 0) return;
        float r = (argb >> 16 & 0xFF) * tr, g = (argb >> 8 & 0xFF) * tg, b = (argb & 0xFF) * tb;
        int dst = image.getRGB(x, y);
        float da = (dst >>> 24) / 255F;
        float oa = a + da * (1 - a);
        float or = (r * a + (dst >> 16 & 0xFF) * da * (1 - a)) / oa;
        float og = (g * a + (dst >> 8 & 0xFF) * da * (1 - a)) / oa;
        float ob = (b * a + (dst & 0xFF) * da * (1 - a)) / oa;
        image.setRGB(x, y, clamp(oa * 255) << 24 | clamp(or) << 16 | clamp(og) << 8 | clamp(ob));
    }

    private static int lerpColor(float t, int c0, int c1) {
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int a = c0 >>> shift & 0xFF, b = c1 >>> shift & 0xFF;
            out |= Math.round(a + (b - a) * t) << shift;
        }
        return out;
    }

    private static int clamp(float v) {
        return Math.max(0, Math.min(255, Math.round(v)));
    }
}
