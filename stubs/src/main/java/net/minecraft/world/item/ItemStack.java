// Stand-in for Minecraft 1.20.1 (not the real class): a count of an item with an optional tag.
package net.minecraft.world.item;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack(Items.f_41852_, 0);

    private final Item item;
    private int count;
    @Nullable private CompoundTag tag;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** isEmpty() */
    public boolean m_41619_() { return item == Items.f_41852_ || count <= 0; }
    /** getItem() */
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    /** getCount() */
    public int m_41613_() { return m_41619_() ? 0 : count; }
    /** getTag() */
    @Nullable public CompoundTag m_41783_() { return tag; }

    /** getOrCreateTag() */
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    /** getHoverName(): the id's path in words ("inverted_spearof_heaven" is "Inverted Spearof Heaven"). */
    public Component m_41786_() {
        StringBuilder out = new StringBuilder();
        for (String w : m_41720_().id.m_135815_().split("_")) {
            if (w.isEmpty()) continue;
            if (out.length() > 0) out.append(' ');
            out.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return Component.m_237113_(out.toString());
    }
}
