// Stand-in for Minecraft 1.20.1 (not the real class): a player's 36 slots; slot 0 is the main hand.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    /** items */
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    /** selected */
    public int f_35977_ = 0;
    /** player */
    public final Player f_35978_;

    public Inventory(Player player) { this.f_35978_ = player; }

    /** getSelected() */
    public ItemStack m_36056_() { return f_35974_.get(f_35977_); }
}
