package net.privomex.cursednadir.ability;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The Nadir's Watch - a persistent set of marked players and marked items, kept on the overworld
 * data storage. Each marker has one page holding up to MAX_NAMES players and MAX_ITEMS items,
 * along with the last-known position of everything marked.
 */
public class NadirMarks extends SavedData {

	/**
	 * Capacity of one marker's page. markPlayer refuses a new name once a page holds this many,
	 * and load drops any saved names past it.
	 */
	public static final int MAX_NAMES = 5;
	/**
	 * Capacity of one page's item list. markItem refuses new stamps past it, and load drops any
	 * saved ids past it.
	 */
	public static final int MAX_ITEMS = 20;

	/**
	 * Last-known position of something being watched, with its display name, dimension, whether
	 * it was live when recorded, and the game time of the record.
	 */
	public record Seen(String name, double x, double y, double z, String dimension, boolean live,
		long at) {

		/**
		 * Keys here must not clash with "Id", which the save code adds to the same compound to
		 * hold the map key.
		 */
		public CompoundTag save() {
			CompoundTag t = new CompoundTag();
			t.m_128359_("Name", name);
			t.m_128347_("X", x);
			t.m_128347_("Y", y);
			t.m_128347_("Z", z);
			t.m_128359_("Dim", dimension);
			t.m_128379_("Live", live);
			t.m_128356_("At", at);
			return t;
		}

		/**
		 * Reads back exactly the keys written by save; renaming one there needs the same change
		 * here.
		 */
		public static Seen load(CompoundTag t) {
			return new Seen(t.m_128461_("Name"), t.m_128459_("X"), t.m_128459_("Y"), t.m_128459_(
				"Z"), t.m_128461_("Dim"), t.m_128471_("Live"), t.m_128454_("At"));
		}
	}

	/** One marker's page. */
	public static final class Page {
		/** A page ends up with at most MAX_NAMES entries, so a list is all it needs - no map. */
		public final List<UUID> names = new ArrayList<>();
		/** Marked items this marker knows of. A list, not a map - at most MAX_ITEMS entries. */
		public final List<UUID> items = new ArrayList<>();
	}

	/** Pages keyed by the marker's uuid. */
	private final Map<UUID, Page> pages = new HashMap<>();
	/** Last-known positions of watched players, keyed by their uuid. */
	private final Map<UUID, Seen> seenPlayers = new HashMap<>();
	/** Last-known positions of marked items, keyed by their item mark id. */
	private final Map<UUID, Seen> seenItems = new HashMap<>();

	/**
	 * Always resolves the overworld's storage, so every dimension shares one instance. Renaming
	 * the storage key would orphan existing saved marks.
	 */
	public static NadirMarks get(ServerLevel anyLevel) {
		ServerLevel overworld = anyLevel.m_7654_().m_129783_();
		return overworld.m_8895_().m_164861_(NadirMarks::load, NadirMarks::new,
			"cursednadir_marks");
	}

	/**
	 * Only get (for a fresh instance) and load create this.
	 */
	private NadirMarks() {
	}

	/**
	 * Creates and stores an empty page on first lookup. Read-only paths use pages.get instead so
	 * they don't add pages; empty pages are skipped on save anyway.
	 */
	public Page page(UUID marker) {
		return pages.computeIfAbsent(marker, k -> new Page());
	}

	/**
	 * Scans every page, so the cost is the number of pages times at most MAX_NAMES.
	 */
	public boolean isMarkedByAnyone(UUID target) {
		for (Page p : pages.values())
			if (p.names.contains(target))
				return true;
		return false;
	}

	/** @return false when the page is full. */
	public boolean markPlayer(ServerPlayer marker, ServerPlayer target) {
		Page page = page(marker.m_20148_());
		// Re-marking a listed player reports success even on a full page. It does not refresh
		// their position.
		if (page.names.contains(target.m_20148_()))
			return true;
		if (page.names.size() >= MAX_NAMES)
			return false;
		page.names.add(target.m_20148_());
		// A new mark records the target's position at once, as live.
		touch(target);
		m_77762_();
		return true;
	}

	public void dismissPlayer(UUID marker, UUID target) {
		Page page = pages.get(marker);
		if (page == null)
			return;
		if (page.names.remove(target)) {
			// Only forget where they are once no page anywhere still lists them.
			if (!isMarkedByAnyone(target))
				seenPlayers.remove(target);
			m_77762_();
		}
	}

	/** Remove the target from every page and forget its position. */
	public void scrub(UUID target) {
		// Unlike dismissPlayer, this clears the position without checking other pages, but only
		// when at least one page listed the target.
		boolean any = false;
		for (Page p : pages.values())
			any |= p.names.remove(target);
		if (any) {
			seenPlayers.remove(target);
			m_77762_();
		}
	}

	public List<UUID> names(UUID marker) {
		Page p = pages.get(marker);
		// A copy, so callers cannot change the page. An unknown marker gives an empty list and
		// creates no page.
		return p == null ? List.of() : List.copyOf(p.names);
	}

	public List<UUID> items(UUID marker) {
		Page p = pages.get(marker);
		return p == null ? List.of() : List.copyOf(p.items);
	}

	@Nullable
	public Seen seen(UUID target) {
		return seenPlayers.get(target);
	}

	@Nullable
	public Seen seenItem(UUID markId) {
		return seenItems.get(markId);
	}

	// --- marked items ----------------------------------------------------------------------

	/**
	 * Stamp a stack with a new mark id and put it on this marker's page. A stack that is already
	 * stamped keeps its id; it is only returned if this marker's page already holds it.
	 * @return the stamp id, or null when the marker could not do anything with this stack.
	 */
	@Nullable
	public UUID markItem(ServerPlayer marker, ItemStack stack) {
		if (stack.m_41619_())
			return null;
		// This creates the marker's page even on the paths below that return null.
		Page page = page(marker.m_20148_());
		UUID existing = markIdOf(stack);
		// A stamped stack is never restamped. A stack stamped by another marker returns null and
		// can't be taken over.
		if (existing != null)
			return page.items.contains(existing) ? existing : null;
		if (page.items.size() >= MAX_ITEMS)
			return null;
		UUID id = UUID.randomUUID();
		stack.m_41784_().m_128362_(ITEM_TAG, id);
		page.items.add(id);
		// The first position is the marker's own, as live, at the level's game time.
		noteItem(id, stack.m_41786_().getString(), marker.m_20185_(), marker.m_20186_(),
			marker.m_20189_(), marker.m_9236_().m_46472_().m_135782_().toString(), true,
			marker.m_9236_().m_46467_());
		m_77762_();
		return id;
	}

	public void dismissItem(UUID marker, UUID markId) {
		Page page = pages.get(marker);
		if (page == null)
			return;
		if (page.items.remove(markId)) {
			// An item id is only ever added to the page of the marker who stamped it, so its
			// position is dropped without checking other pages.
			seenItems.remove(markId);
			m_77762_();
		}
	}

	@Nullable
	public static UUID markIdOf(ItemStack stack) {
		CompoundTag tag = stack.m_41783_();
		// Null for a stack with no tag or without the mark key.
		return tag != null && tag.m_128403_(ITEM_TAG) ? tag.m_128342_(ITEM_TAG) : null;
	}

	public boolean isTrackedItem(UUID markId) {
		for (Page p : pages.values())
			if (p.items.contains(markId))
				return true;
		return false;
	}

	/** Record where a marked item was just seen. */
	public void noteItem(UUID markId, String what, double x, double y, double z, String dim,
		boolean live, long at) {
		// Does not check that the id is on any page; it overwrites whatever was recorded.
		seenItems.put(markId, new Seen(what, x, y, z, dim, live, at));
		m_77762_();
	}

	/** Refresh a marked player's last-known position as live. */
	public void touch(ServerPlayer target) {
		// Same record as freeze except live is true.
		seenPlayers.put(target.m_20148_(),
			new Seen(target.m_36316_().getName(), target.m_20185_(), target.m_20186_(), target.m_20189_(),
				target.m_9236_().m_46472_().m_135782_().toString(), true,
				target.m_9236_().m_46467_()));
		m_77762_();
	}

	/** Record the target's current position as no longer live. */
	public void freeze(ServerPlayer target) {
		seenPlayers.put(target.m_20148_(), new Seen(target.m_36316_().getName(),
			target.m_20185_(), target.m_20186_(), target.m_20189_(),
			target.m_9236_().m_46472_().m_135782_().toString(), false,
			target.m_9236_().m_46467_()));
		m_77762_();
	}

	// --- persistence -----------------------------------------------------------------------

	public static final String ITEM_TAG = "NadirMark";

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		ListTag pageList = new ListTag();
		pages.forEach((marker, page) -> {
			// Empty pages are not written out.
			if (page.names.isEmpty() && page.items.isEmpty())
				return;
			CompoundTag p = new CompoundTag();
			p.m_128362_("Marker", marker);
			ListTag names = new ListTag();
			for (UUID n : page.names) {
				// Each id is wrapped in a compound because load reads only compound entries from
				// these lists.
				CompoundTag e = new CompoundTag();
				e.m_128362_("Id", n);
				names.add(e);
			}
			p.m_128365_("Names", names);
			ListTag items = new ListTag();
			for (UUID i : page.items) {
				CompoundTag e = new CompoundTag();
				e.m_128362_("Id", i);
				items.add(e);
			}
			p.m_128365_("Items", items);
			pageList.add(p);
		});
		tag.m_128365_("Pages", pageList);

		ListTag seenList = new ListTag();
		seenPlayers.forEach((id, seen) -> {
			CompoundTag e = seen.save();
			e.m_128362_("Id", id);
			seenList.add(e);
		});
		tag.m_128365_("SeenPlayers", seenList);

		ListTag itemList = new ListTag();
		seenItems.forEach((id, seen) -> {
			CompoundTag e = seen.save();
			e.m_128362_("Id", id);
			itemList.add(e);
		});
		tag.m_128365_("SeenItems", itemList);
		return tag;
	}

	private static NadirMarks load(CompoundTag tag) {
		NadirMarks marks = new NadirMarks();
		// Entries that are not compounds are ignored.
		ListTag pageList = tag.m_128437_("Pages", Tag.TAG_COMPOUND);
		for (int i = 0; i < pageList.size(); i++) {
			CompoundTag p = pageList.m_128728_(i);
			// Two saved pages with the same marker merge into one page here, still capped below.
			Page page = marks.page(p.m_128342_("Marker"));
			ListTag names = p.m_128437_("Names", Tag.TAG_COMPOUND);
			// The cap keeps the first MAX_NAMES ids in saved order, e.g. 7 saved names load as the
			// first 5.
			for (int n = 0; n < names.size() && page.names.size() < MAX_NAMES; n++)
				page.names.add(names.m_128728_(n).m_128342_("Id"));
			ListTag items = p.m_128437_("Items", Tag.TAG_COMPOUND);
			for (int n = 0; n < items.size() && page.items.size() < MAX_ITEMS; n++)
				page.items.add(items.m_128728_(n).m_128342_("Id"));
		}
		ListTag seenList = tag.m_128437_("SeenPlayers", Tag.TAG_COMPOUND);
		for (int i = 0; i < seenList.size(); i++) {
			CompoundTag e = seenList.m_128728_(i);
			marks.seenPlayers.put(e.m_128342_("Id"), Seen.load(e));
		}
		ListTag itemList = tag.m_128437_("SeenItems", Tag.TAG_COMPOUND);
		for (int i = 0; i < itemList.size(); i++) {
			CompoundTag e = itemList.m_128728_(i);
			marks.seenItems.put(e.m_128342_("Id"), Seen.load(e));
		}
		return marks;
	}
}
