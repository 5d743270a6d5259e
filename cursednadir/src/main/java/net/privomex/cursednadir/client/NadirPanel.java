/*
 * Static drawing helpers for the ledger screens. Callers draw a plate first, then lay rules, rows,
 * tabs, actions, a scrollbar and faces over it at coordinates they compute themselves. Nothing
 * here keeps state beyond the palette and size constants, so the order of calls within a frame
 * only decides what paints over what. The width helpers rebuild the same strings their drawing
 * twins draw, so layout can be measured before drawing.
 */
package net.privomex.cursednadir.client;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

/**
 * The ledger screens' drawing language: bare type on layered dark panels,
 * hairline dividers, one accent colour.
 */
final class NadirPanel {

    private NadirPanel() {}

    // ---- palette --------------------------------------------------------------
    static final int PLATE     = 0xF206060A;
    static final int TOP_LIGHT = 0x40FFFFFF;
    static final int HAIRLINE  = 0x12FFFFFF;
    static final int ROW_HOVER = 0x14FFFFFF;
    static final int ACCENT    = 0xCCFFFFFF;
    static final int TEXT      = 0xFFF2F2F5;
    static final int TEXT_MID  = 0xFF9A9AA4;
    static final int TEXT_DIM  = 0xFF6A6A74;
    static final int TEXT_FAINT = 0xFF44444C;
    static final int WARN      = 0xFFC0332C;

    /** The sigil, drawn large and faint into the lower-right of every plate. */
    static final ResourceLocation SIGIL =
            new ResourceLocation("cursednadir", "textures/entity/sigil.png");

    static final int PAD = 14; // panel inner padding
    /**
     * Also fixes where underlines sit: action and actionHeld draw theirs on the last pixel row of
     * a LINE-tall row (y + LINE - 1), and tab draws its underline two pixels below the row.
     */
    static final int LINE = 11; // row height

    /** One floating plate with a light line along the top and the sigil behind everything. */
    static void plate(GuiGraphics g, int x, int y, int w, int h) {
        // Back to front: the body, a one-pixel TOP_LIGHT band on row y, a fainter band on the
        // bottom row y + h - 1, then the sigil, then the corner ticks.
        g.m_280509_(x, y, x + w, y + h, PLATE);
        g.m_280509_(x, y, x + w, y + 1, TOP_LIGHT);
        g.m_280509_(x, y + h - 1, x + w, y + h, 0x18FFFFFF);
        // The sigil square is anchored past the lower-right corner: with w = 300, h = 200 it
        // starts at x + 184, y + 80 and runs to x + 334, y + 230, overhanging the plate by 34 and
        // 30.
        int s = 150;
        // This call with the plate's own bounds and m_280618_ after the draw form a pair around
        // the sigil; keep them together and in this order.
        g.m_280588_(x, y, x + w, y + h);
        // The 0.045 in the last slot is what makes the sigil faint; it is set back to 1 right
        // after the draw, otherwise later draws would keep the faint setting.
        g.m_280246_(1f, 1f, 1f, 0.045f);
        g.m_280163_(SIGIL, x + w - s + 34, y + h - s + 30, 0, 0, s, s, 512, 512);
        g.m_280246_(1f, 1f, 1f, 1f);
        g.m_280618_();
        // Corners go last so the ticks sit above both the top band and the sigil.
        corners(g, x, y, w, h, 6, 0x66FFFFFF);
    }

    /**
     * Eight bars, two per corner: one len long along the horizontal edge and one len tall along
     * the vertical edge, forming an L. With len 6 and w 100, the top-right pair covers x + 94 to x
     * + 100 on row y and column x + 99 from y to y + 6.
     */
    static void corners(GuiGraphics g, int x, int y, int w, int h, int len, int c) {
        g.m_280509_(x, y, x + len, y + 1, c);
        g.m_280509_(x, y, x + 1, y + len, c);
        g.m_280509_(x + w - len, y, x + w, y + 1, c);
        g.m_280509_(x + w - 1, y, x + w, y + len, c);
        g.m_280509_(x, y + h - 1, x + len, y + h, c);
        g.m_280509_(x, y + h - len, x + 1, y + h, c);
        g.m_280509_(x + w - len, y + h - 1, x + w, y + h, c);
        g.m_280509_(x + w - 1, y + h - len, x + w, y + h, c);
    }

    static void rule(GuiGraphics g, int x, int y, int w) {
        g.m_280509_(x, y, x + w, y + 1, HAIRLINE);
    }

    /** Letter-spaced heading: `L E D G E R`. */
    static void title(GuiGraphics g, Font font, int x, int y, String text) {
        // Puts one space between characters and none at the ends, so n characters become 2n - 1.
        // An empty string draws nothing.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (i > 0) sb.append(' ');
            sb.append(text.charAt(i));
        }
        g.m_280056_(font, sb.toString(), x, y, TEXT, false);
    }

    /**
     * Must build exactly the string title builds, or layouts sized by this width will not match
     * what is drawn.
     */
    static int titleWidth(Font font, String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (i > 0) sb.append(' ');
            sb.append(text.charAt(i));
        }
        return font.m_92895_(sb.toString());
    }

    /**
     * Hover wins over live: a hovered row gets the wash and the ACCENT bar, only a live row that
     * is not hovered gets the fainter left bar, and a row that is neither draws nothing.
     */
    static void row(GuiGraphics g, int x, int y, int w, int h, boolean hovered, boolean live) {
        if (hovered) {
            g.m_280509_(x, y, x + w, y + h, ROW_HOVER);
            g.m_280509_(x, y, x + 1, y + h, ACCENT);
        } else if (live) {
            g.m_280509_(x, y, x + 1, y + h, 0x55FFFFFF);
        }
    }

    static void action(GuiGraphics g, Font font, int x, int y, String label, boolean hovered, boolean enabled) {
        // A disabled action stays TEXT_FAINT even under the cursor, and it gets no underline.
        int color = !enabled ? TEXT_FAINT : hovered ? TEXT : TEXT_DIM;
        g.m_280056_(font, label, x, y, color, false);
        if (hovered && enabled) {
            g.m_280509_(x, y + LINE - 1, x + font.m_92895_(label), y + LINE, 0x88FFFFFF);
        }
    }

    /** An action armed by holding: the underline fills with the progress. */
    static void actionHeld(GuiGraphics g, Font font, int x, int y, String label, float progress) {
        // The dim track spans the whole label. The WARN fill is clamped at 1 and truncated by the
        // int cast, so with w = 40, progress 0.5 fills 20 pixels, 0.99 fills 39, and only 1 or
        // more fills all 40.
        g.m_280056_(font, label, x, y, WARN, false);
        int w = font.m_92895_(label);
        g.m_280509_(x, y + LINE - 1, x + w, y + LINE, 0x33FFFFFF);
        g.m_280509_(x, y + LINE - 1, x + (int) (w * Math.min(1f, progress)), y + LINE, WARN);
    }

    /** A small section tab: the name plus a count. */
    static void tab(GuiGraphics g, Font font, int x, int y, String label, int count, boolean active, boolean hovered) {
        // The count sits 5 pixels after the label, the same gap tabWidth adds. The active
        // underline runs under the label only, not under the count.
        g.m_280056_(font, label, x, y, active ? TEXT : hovered ? TEXT_MID : TEXT_DIM, false);
        int lw = font.m_92895_(label);
        g.m_280056_(font, String.valueOf(count), x + lw + 5, y, active ? TEXT_MID : TEXT_FAINT, false);
        if (active) g.m_280509_(x, y + LINE + 2, x + lw, y + LINE + 3, ACCENT);
    }

    static int tabWidth(Font font, String label, int count) {
        return font.m_92895_(label) + 5 + font.m_92895_(String.valueOf(count));
    }

    /** A thin scrollbar along the plate's right edge — only when there's somewhere to scroll. */
    static void scrollbar(GuiGraphics g, int x, int y, int h, int shown, int total, int offset) {
        // When every row fits, nothing is drawn, not even the track.
        if (total <= shown) return;
        g.m_280509_(x, y, x + 1, y + h, HAIRLINE);
        // The thumb is proportional to the visible share but at least 8 tall: h 100, shown 10,
        // total 40 gives 25.
        int barH = Math.max(8, h * shown / total);
        // Offset runs from 0 (top) to total - shown (bottom). With the numbers above and offset 15
        // of 30, barY = y + 75 * 15 / 30 = y + 37. Past the early return the divisor is already at
        // least 1.
        int barY = y + (h - barH) * offset / Math.max(1, total - shown);
        g.m_280509_(x, barY, x + 1, barY + barH, 0x77FFFFFF);
    }

    /** A head for the rows that have one — the tracked player if they're loaded, a flat shard if not. */
    static void face(GuiGraphics g, UUID id, int x, int y, int size) {
        // A player is drawn only if a client level exists and m_46003_ gives an
        // AbstractClientPlayer for the id. Otherwise the placeholder below is drawn.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ != null && mc.f_91073_.m_46003_(id) instanceof AbstractClientPlayer known) {
            PlayerFaceRenderer.m_280354_(g, known.m_108560_(), x, y, size);
            return;
        }
        g.m_280509_(x, y, x + size, y + size, 0xFF101016);
        // The eyes scale with size but stay at least one pixel. At size 16 they are 2 pixels, at y
        // + 5, starting at x + 4 and x + 10.
        int eye = Math.max(1, size / 8);
        g.m_280509_(x + size / 4, y + size / 3, x + size / 4 + eye, y + size / 3 + eye, 0xFF26262E);
        g.m_280509_(x + size - size / 4 - eye, y + size / 3, x + size - size / 4, y + size / 3 + eye, 0xFF26262E);
    }
}
