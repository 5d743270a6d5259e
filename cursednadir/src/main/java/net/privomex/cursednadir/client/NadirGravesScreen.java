/*
 * Shows a player's recorded deaths, sent by the server in an S2CGraves message. A scroll index
 * picks which graves fill the visible rows. Drawing and click handling both work out the layout
 * again from the current screen size through x0, y0 and rowY, so the clickable areas line up with
 * what is drawn. Clicking BACK sends C2SPage. Clicking any visible row sends C2SReach with the
 * target and that grave's death id; the click handler does not check whether the body is standing.
 */
package net.privomex.cursednadir.client;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import net.privomex.cursednadir.ability.NadirCorpse;
import net.privomex.cursednadir.ability.NadirLedger;
import net.privomex.cursednadir.net.NadirNet;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * A player's recorded deaths. Clicking a row asks the server to reach into that grave; BACK
 * returns to the previous page.
 */
public class NadirGravesScreen extends Screen {

	/**
	 * Formats the epoch-millisecond grave timestamp as day, short month and 24-hour time, in the
	 * JVM's default locale and time zone.
	 */
	private static final SimpleDateFormat WHEN = new SimpleDateFormat(
		"d MMM  HH:mm");

	private static final int W = 340;
	private static final int ROW_H = 24;
	/**
	 * Rows visible at once; more graves than this turn on scrolling and the longer footer hint.
	 */
	private static final int PAGE = 7;

	private final UUID target;
	private final List<NadirCorpse.Grave> graves;
	/**
	 * Index of the grave drawn in the first row. The wheel handler keeps it between 0 and size
	 * minus PAGE, and it stays 0 when everything fits.
	 */
	private int scroll;

	private NadirGravesScreen(UUID target, List<NadirCorpse.Grave> graves) {
		super(Component.m_237113_("Deaths"));
		this.target = target;
		this.graves = graves;
	}

	public static void open(NadirNet.S2CGraves msg) {
		Minecraft.m_91087_().m_91152_(new NadirGravesScreen(msg.target, msg.graves));
	}

	/**
	 * Never below one, so an empty list still gets a one-row panel. For example, 3 graves give 3
	 * rows, 12 give 7, and 0 give 1.
	 */
	private int rows() {
		return Math.max(1, Math.min(PAGE, graves.size()));
	}

	/**
	 * A 40 px header, the rows, then a 24 px footer; seven rows make 40 + 168 + 24 = 232.
	 */
	private int panelH() {
		return 40 + rows() * ROW_H + 24;
	}

	private int x0() {
		return (f_96543_ - W) / 2;
	}

	/**
	 * Clamped to 16 so the header stays on screen when the window is shorter than the panel.
	 */
	private int y0() {
		return Math.max(16, (f_96544_ - panelH()) / 2);
	}

	private int rowY(int i) {
		return y0() + 40 + i * ROW_H;
	}

	@Override
	public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
		m_280273_(g);
		int x = x0();
		int y = y0();
		NadirPanel.plate(g, x, y, W, panelH());

		// The player's name, taken from the first grave, sits beside the title.
		String who = graves.isEmpty() ? "" : graves.get(0).playerName();
		NadirPanel.title(g, f_96547_, x + 14, y + 13, "DEATHS");
		g.m_280056_(f_96547_, who, x + 14 + NadirPanel.titleWidth(f_96547_, "DEATHS") + 12,
			y + 13, NadirPanel.TEXT_MID, false);

		int backX = x + W - 14 - f_96547_.m_92895_("BACK");
		NadirPanel.action(g, f_96547_, backX, y + 13, "BACK",
			over(mouseX, mouseY, backX, y + 13, f_96547_.m_92895_("BACK"), 11), true);

		// Number of graves on record, right-aligned before BACK.
		String count = graves.size() + " on record";
		g.m_280056_(f_96547_, count, backX - 14 - f_96547_.m_92895_(count), y + 13, NadirPanel.TEXT_FAINT, false);

		NadirPanel.rule(g, x + 14, y + 30, W - 28);

		// Row slots past the end of the list are left blank.
		for (int i = 0; i < rows(); i++) {
			int index = i + scroll;
			if (index < graves.size())
				drawGrave(g, i, graves.get(index), mouseX, mouseY);
		}

		String foot = graves.size() > PAGE
			? "scroll for older  -  click a standing body to reach in"
			: "click a standing body to reach in";
		g.m_280056_(f_96547_, foot, x + 14, y + panelH() - 15, NadirPanel.TEXT_FAINT, false);

		NadirPanel.scrollbar(g, x + W - 5, rowY(0), rows() * ROW_H, PAGE, graves.size(), scroll);
		super.m_88315_(g, mouseX, mouseY, partial);
	}

	private void drawGrave(GuiGraphics g, int i, NadirCorpse.Grave grave, int mouseX, int mouseY) {
		int x = x0() + 14;
		int y = rowY(i);
		// Six pixels narrower than the margins allow, leaving room for the scrollbar drawn at x +
		// W - 5.
		int w = W - 28 - 6;
		boolean reachable = grave.corpseStanding();
		boolean hovered = over(mouseX, mouseY, x, y, w, ROW_H);
		if (i > 0)
			NadirPanel.rule(g, x, y, w);
		NadirPanel.row(g, x, y, w, ROW_H, hovered && reachable, reachable);

		g.m_280056_(f_96547_, WHEN.format(new Date(grave.timestamp())), x + 8, y + 3,
			reachable ? NadirPanel.TEXT : NadirPanel.TEXT_DIM, false);
		String where = (int) grave.x() + ", " + (int) grave.y() + ", " + (int) grave.z() + "   "
			+ NadirLedger.prettyDimension(grave.dimension());
		g.m_280056_(f_96547_, where, x + 8, y + 13, NadirPanel.TEXT_FAINT, false);

		String items = grave.itemCount() + " items";
		// Fixed 56 px column for the state words; the item count is right-aligned 8 px to its
		// left.
		int stateX = x + w - 8 - 56;
		g.m_280056_(f_96547_, items, stateX - 8 - f_96547_.m_92895_(items), y + 3, NadirPanel.TEXT_DIM, false);
		if (reachable) {
			g.m_280056_(f_96547_, "STANDING", stateX, y + 3, 0xFFFFFFFF, false);
			g.m_280056_(f_96547_, "reach in", stateX, y + 13, NadirPanel.TEXT_DIM, false);
		} else {
			g.m_280056_(f_96547_, "COLD", stateX, y + 3, NadirPanel.TEXT_FAINT, false);
			g.m_280056_(f_96547_, "nothing left", stateX, y + 13, NadirPanel.TEXT_FAINT, false);
		}
	}

	@Override
	public boolean m_6375_(double mx, double my, int button) {
		int backX = x0() + W - 14 - f_96547_.m_92895_("BACK");
		if (over(mx, my, backX, y0() + 13, f_96547_.m_92895_("BACK"), 11)) {
			NadirNet.toServer(new NadirNet.C2SPage());
			return true;
		}
		int x = x0() + 14;
		int w = W - 28;
		for (int i = 0; i < rows(); i++) {
			int index = i + scroll;
			if (index >= graves.size())
				break;
			if (over(mx, my, x, rowY(i), w, ROW_H)) {
				NadirNet.toServer(new NadirNet.C2SReach(target, graves.get(index).deathId()));
				return true;
			}
		}
		return super.m_6375_(mx, my, button);
	}

	@Override
	public boolean m_6050_(double mx, double my, double delta) {
		if (graves.size() > PAGE)
			scroll = Math.max(0, Math.min(graves.size() - PAGE, scroll - (int) Math.signum(delta)));
		return true;
	}

	/**
	 * Half-open test: the right and bottom edges are excluded, so rows that touch never both
	 * match.
	 */
	private static boolean over(double mx, double my, int x, int y, int w, int h) {
		return mx >= x && mx < x + w && my >= y && my < y + h;
	}

	@Override
	public boolean m_7043_() {
		return false;
	}
}
