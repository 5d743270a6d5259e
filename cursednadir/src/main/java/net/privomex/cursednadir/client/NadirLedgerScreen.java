/*
 * Shows a two-tab window built from a server ledger page, listing names and ash items, and turns
 * clicks into requests sent through NadirNet. The geometry helpers derive every position from the
 * current tab, and the click handler repeats the same arithmetic so hit areas line up with the
 * drawn labels. Pressing DROP only starts a hold; each update call counts it up until
 * HOLD_TO_DROP, then one C2SDismiss is sent, while a mouse release anywhere cancels it. DESCEND
 * and DEATHS send at once, and open refreshes an already-showing ledger in place instead of
 * stacking a new screen.
 */
package net.privomex.cursednadir.client;

import java.util.List;

import net.privomex.cursednadir.ability.NadirLedger;
import net.privomex.cursednadir.ability.NadirMarks;
import net.privomex.cursednadir.net.NadirNet;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * One window, two tabs.
 *   NAMES - up to five listed players. Hold DROP to free a slot.
 *   ASH   - listed items with their positions. Hold DROP to forget one.
 */
public class NadirLedgerScreen extends Screen {

    /**
     * Panel width in pixels; content is inset 14 on each side, leaving 320 for rows.
     */
    private static final int W = 348;
    private static final int NAME_ROW = 28;
    /**
     * The ash tab shows at most nine rows at once; longer lists scroll through ashScroll.
     */
    private static final int ASH_ROW = 20, ASH_SHOWN = 9;
    /**
     * Number of update calls DROP must stay held before the dismiss is sent, and the denominator
     * of the drawn hold progress.
     */
    private static final int HOLD_TO_DROP = 26;

    private enum Tab {
        NAMES, ASH
    }

    private List<NadirNet.LedgerName> names;
    private List<NadirNet.LedgerItem> items;
    private Tab tab = Tab.NAMES;

    /**
     * Visible row index being held, or -1 for none; heldFor counts update calls since the press.
     * On the ASH tab this is a visible row, so ashScroll is added when it is resolved.
     */
    private int holding = -1, heldFor;
    /**
     * Index of the first ash item drawn in the top row.
     */
    private int ashScroll;

    private NadirLedgerScreen(NadirNet.S2CLedger page) {
        super(Component.m_237113_("The Ledger"));
        this.names = page.names;
        this.items = page.items;
    }

    /**
     * A fresh page replaces the lists of a ledger already on screen, keeping its tab and scroll,
     * and cancels any hold because row indices may now point elsewhere.
     */
    public static void open(NadirNet.S2CLedger page) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof NadirLedgerScreen live) {
            live.names = page.names;
            live.items = page.items;
            live.holding = -1;
            // Keeps the scroll within the new list, e.g. scroll 7 with 12 items gives max(0, 12 -
            // 9) = 3, so min(7, 3) = 3; with nine or fewer items it becomes 0.
            live.ashScroll = Math.min(live.ashScroll, Math.max(0, page.items.size() - ASH_SHOWN));
            return;
        }
        mc.m_91152_(new NadirLedgerScreen(page));
    }

    // ================= GEOMETRY =================

    private int visibleRows() {
        // The names tab always reserves every slot; the ash tab shrinks to its item count but
        // keeps at least one row so the empty message has a place.
        return tab == Tab.NAMES ? NadirMarks.MAX_NAMES : Math.min(ASH_SHOWN, Math.max(1, items.size()));
    }

    private int rowHeight() {
        return tab == Tab.NAMES ? NAME_ROW : ASH_ROW;
    }

    private int bodyTop() {
        return y0() + 52;
    }

    private int panelH() {
        // 52 for header and tabs, the rows, and 24 for the footer; nine ash rows give 52 + 180 +
        // 24 = 256, an empty ash list gives 52 + 20 + 24 = 96.
        return 52 + visibleRows() * rowHeight() + 24;
    }

    private int x0() {
        return (f_96543_ - W) / 2;
    }

    private int y0() {
        // Centred vertically but never above 18, e.g. a 240-high window and a 256 panel gives -8,
        // clamped to 18.
        return Math.max(18, (f_96544_ - panelH()) / 2);
    }

    private int rowY(int i) {
        return bodyTop() + i * rowHeight();
    }

    // ================= RENDER =================

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        this.m_280273_(g);
        int x = x0(), y = y0();
        int inner = x + 14, innerW = W - 28;

        NadirPanel.plate(g, x, y, W, panelH());

        // Header.
        NadirPanel.title(g, this.f_96547_, inner, y + 13, "THE LEDGER");
        String sub = tab == Tab.NAMES ? "touched from beneath" : "fed cursed energy";
        // The subtitle is right-aligned against the panel's right inset.
        g.m_280056_(this.f_96547_, sub, x + W - 14 - this.f_96547_.m_92895_(sub), y + 13, NadirPanel.TEXT_FAINT, false);

        // Tabs.
        int tx = inner, ty = y + 33;
        // Tab widths depend on the list counts, so the ASH tab moves when the names count changes;
        // the click handler computes the same widths.
        int wn = NadirPanel.tabWidth(this.f_96547_, "NAMES", names.size());
        NadirPanel.tab(g, this.f_96547_, tx, ty, "NAMES", names.size(), tab == Tab.NAMES,
                over(mouseX, mouseY, tx, ty, wn, 11));
        int ax = tx + wn + 20;
        int wa = NadirPanel.tabWidth(this.f_96547_, "ASH", items.size());
        NadirPanel.tab(g, this.f_96547_, ax, ty, "ASH", items.size(),
                tab == Tab.ASH, over(mouseX, mouseY, ax, ty, wa, 11));
        NadirPanel.rule(g, inner, ty + 11 + 2, innerW);

        // Rows.
        if (tab == Tab.NAMES) {
            for (int i = 0; i < NadirMarks.MAX_NAMES; i++) drawName(g, i, mouseX, mouseY);
        } else {
            for (int i = 0; i < visibleRows(); i++) drawAsh(g, i, mouseX, mouseY);
            // The bar spans the visible rows and is placed in the 6 pixels the ash rows leave free
            // on the right.
            NadirPanel.scrollbar(g, x + W - 5, bodyTop(), visibleRows() * ASH_ROW, ASH_SHOWN, items.size(), ashScroll);
        }

        // Footer.
        String foot = tab == Tab.NAMES
                ? "five names \u2014 hold DROP to make room"
                : items.size() + " of 20 \u2014 hold DROP to forget one";
        g.m_280056_(this.f_96547_, foot, inner, y + panelH() - 15, NadirPanel.TEXT_FAINT, false);

        // The base render runs last so anything it draws sits above the panel.
        super.m_88315_(g, mouseX, mouseY, partial);
    }

    private void drawName(GuiGraphics g, int i, int mouseX, int mouseY) {
        int x = x0() + 14, w = W - 28, y = rowY(i);
        // Slots past the end of the list are drawn as empty niches, so the names tab always shows
        // the full number of slots.
        boolean filled = i < names.size();
        boolean hovered = over(mouseX, mouseY, x, y, w, NAME_ROW);

        if (i > 0) NadirPanel.rule(g, x, y, w);
        if (!filled) {
            String empty = "an empty niche";
            g.m_280056_(this.f_96547_, empty, x + 30, y + NAME_ROW / 2 - 4, NadirPanel.TEXT_FAINT, false);
            return;
        }

        NadirNet.LedgerName n = names.get(i);
        NadirPanel.row(g, x, y, w, NAME_ROW, hovered, n.online());
        NadirPanel.face(g, n.id(), x + 8, y + 6, 16);

        g.m_280056_(this.f_96547_, n.name(), x + 32, y + 5, NadirPanel.TEXT, false);
        String where = (int) n.x() + "  " + (int) n.y() + "  " + (int) n.z();
        g.m_280056_(this.f_96547_, where, x + 32, y + 16, NadirPanel.TEXT_MID, false);
        g.m_280056_(this.f_96547_, NadirLedger.prettyDimension(n.dimension()),
                x + 32 + this.f_96547_.m_92895_(where) + 10, y + 16, NadirPanel.TEXT_FAINT, false);

        // Actions, right to left.
        int right = x + w - 6;
        // Actions are laid out right to left with 14-pixel gaps; the names branch of the click
        // handler repeats this arithmetic and must change with it.
        int dropX = right - this.f_96547_.m_92895_("DROP");
        int descX = dropX - 14 - this.f_96547_.m_92895_("DESCEND");
        int deadX = descX - 14 - this.f_96547_.m_92895_("DEATHS");
        if (holding == i) {
            NadirPanel.actionHeld(g, this.f_96547_, dropX, y + 16, "DROP", heldFor / (float) HOLD_TO_DROP);
        } else {
            NadirPanel.action(g, this.f_96547_, dropX, y + 16, "DROP",
                    over(mouseX, mouseY, dropX, y + 16, this.f_96547_.m_92895_("DROP"), 11), true);
        }
        NadirPanel.action(g, this.f_96547_, descX, y + 16, "DESCEND",
                over(mouseX, mouseY, descX, y + 16, this.f_96547_.m_92895_("DESCEND"), 11), true);
        NadirPanel.action(g, this.f_96547_, deadX, y + 16, "DEATHS",
                over(mouseX, mouseY, deadX, y + 16, this.f_96547_.m_92895_("DEATHS"), 11), true);
        // Online state, then the death count to its left.
        String state = n.online() ? "LIVE" : "LEFT";
        g.m_280056_(this.f_96547_, state, right - this.f_96547_.m_92895_(state), y + 5,
                n.online() ? NadirPanel.TEXT : NadirPanel.TEXT_FAINT, false);

        if (n.deaths() > 0) {
            // The death count sits 12 pixels left of the online state, so its position depends on
            // whether LIVE or LEFT is shown.
            String d = n.deaths() + "\u2020";
            g.m_280056_(this.f_96547_, d, right - this.f_96547_.m_92895_(state) - 12 - this.f_96547_.m_92895_(d),
                    y + 5, NadirPanel.TEXT_DIM, false);
        }
    }

    private void drawAsh(GuiGraphics g, int i, int mouseX, int mouseY) {
        int x = x0() + 14, w = W - 28 - 6, y = rowY(i);
        // The visible row is shifted by the scroll to pick the item.
        int index = i + ashScroll;
        boolean filled = index < items.size();
        boolean hovered = over(mouseX, mouseY, x, y, w, ASH_ROW);

        if (i > 0) NadirPanel.rule(g, x, y, w);
        if (!filled) {
            String empty = "nothing is wearing it";
            g.m_280056_(this.f_96547_, empty, x + 8, y + ASH_ROW / 2 - 4, NadirPanel.TEXT_FAINT, false);
            return;
        }

        NadirNet.LedgerItem it = items.get(index);
        NadirPanel.row(g, x, y, w, ASH_ROW, hovered, false);

        int right = x + w - 4;
        int dropX = right - this.f_96547_.m_92895_("DROP");
        String coords = (int) it.x() + "  " + (int) it.y() + "  " + (int) it.z();
        // Coordinates sit 16 pixels left of DROP, and the item name gets whatever room is left of
        // them.
        int coordX = dropX - 16 - this.f_96547_.m_92895_(coords);

        String what = it.what();
        int room = coordX - (x + 8) - 10;
        // Trims two characters per pass until the name fits; it stops at three characters or fewer
        // even if still too wide.
        while (this.f_96547_.m_92895_(what) > room && what.length() > 3) {
            what = what.substring(0, what.length() - 2);
        }
        g.m_280056_(this.f_96547_, what, x + 8, y + 5, NadirPanel.TEXT_MID, false);
        g.m_280056_(this.f_96547_, coords, coordX, y + 5, NadirPanel.TEXT_DIM, false);

        if (holding == i) {
            NadirPanel.actionHeld(g, this.f_96547_, dropX, y + 5, "DROP", heldFor / (float) HOLD_TO_DROP);
        } else {
            NadirPanel.action(g, this.f_96547_, dropX, y + 5, "DROP",
                    over(mouseX, mouseY, dropX, y + 5, this.f_96547_.m_92895_("DROP"), 11), true);
        }
    }

    // ================= INPUT =================

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        int inner = x0() + 14;
        int ty = y0() + 33;
        int wn = NadirPanel.tabWidth(this.f_96547_, "NAMES", names.size());
        if (over(mx, my, inner, ty, wn, 11)) {
            tab = Tab.NAMES;
            holding = -1;
            return true;
        }
        int ax = inner + wn + 20;
        if (over(mx, my, ax, ty, NadirPanel.tabWidth(this.f_96547_, "ASH", items.size()), 11)) {
            tab = Tab.ASH;
            holding = -1;
            return true;
        }

        if (tab == Tab.NAMES) {
            int w = W - 28;
            int right = inner + w - 6;
            int dropX = right - this.f_96547_.m_92895_("DROP");
            int descX = dropX - 14 - this.f_96547_.m_92895_("DESCEND");
            int deadX = descX - 14 - this.f_96547_.m_92895_("DEATHS");
            for (int i = 0; i < names.size(); i++) {
                // Row y plus 16 is where drawName puts the action labels, so a click is first
                // filtered to that 11-pixel strip before its x is tested.
                int ly = rowY(i) + NAME_ROW - 12;
                if (my < ly || my >= ly + 11) {
                    continue;
                }
                NadirNet.LedgerName n = names.get(i);
                if (over(mx, my, dropX, ly, this.f_96547_.m_92895_("DROP"), 11)) {
                    holding = i;
                    heldFor = 0;
                    return true;
                }
                if (over(mx, my, descX, ly, this.f_96547_.m_92895_("DESCEND"), 11)) {
                    NadirNet.toServer(new NadirNet.C2SDescend(n.id()));
                    // DESCEND closes the ledger after sending, while DEATHS leaves it open.
                    this.m_7379_();
                    return true;
                }
                if (over(mx, my, deadX, ly, this.f_96547_.m_92895_("DEATHS"), 11)) {
                    NadirNet.toServer(new NadirNet.C2SDeaths(n.id()));
                    return true;
                }
            }
        } else {
            int w = W - 28 - 6;
            int right = inner + w - 4;
            int dropX = right - this.f_96547_.m_92895_("DROP");
            for (int i = 0; i < visibleRows(); i++) {
                // Rows past the end of the list hold no DROP to hit.
                if (i + ashScroll >= items.size()) {
                    break;
                }
                // Row y plus 5 matches where drawAsh draws DROP.
                int ly = rowY(i) + 5;
                if (over(mx, my, dropX, ly, this.f_96547_.m_92895_("DROP"), 11)) {
                    holding = i;
                    heldFor = 0;
                    return true;
                }
            }
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        // Releasing the button anywhere cancels the hold, so a dismiss needs the press held the
        // whole time.
        holding = -1;
        heldFor = 0;
        return super.m_6348_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        if (tab == Tab.ASH && items.size() > ASH_SHOWN) {
            // One row per scroll event whatever its size; a positive delta moves toward the top,
            // clamped to 0..size minus nine, and any hold is dropped since rows shift.
            ashScroll = Math.max(0, Math.min(items.size() - ASH_SHOWN, ashScroll - (int) Math.signum(delta)));
            holding = -1;
        }
        // Scroll events are always reported as handled, even on the names tab.
        return true;
    }

    @Override
    public void m_86600_() {
        // Counts up only while a DROP is held; nothing is sent until the count reaches
        // HOLD_TO_DROP.
        if (holding < 0)
            return;
        heldFor++;
        if (heldFor < HOLD_TO_DROP)
            return;
        // The held row is resolved against the current list and scroll, and nothing is sent if the
        // list has shrunk below it; the boolean marks an item rather than a name.
        if (tab == Tab.ASH) {
            int index = holding + ashScroll;
            if (index < items.size()) {
                NadirNet.toServer(new NadirNet.C2SDismiss(items.get(index).id(), true));
            }
        } else if (holding < names.size()) {
            NadirNet.toServer(new NadirNet.C2SDismiss(names.get(holding).id(), false));
        }
        // Resetting after sending makes each hold produce at most one dismiss.
        holding = -1;
        heldFor = 0;
    }

    private static boolean over(double mx, double my, int x, int y, int w, int h) {
        // Bounds are half-open, so touching rectangles never both claim the same pixel.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
