// Stand-in for Forge 47 (not the real class): the game's registries.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class ForgeRegistries {
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>("entity_type", null);
    /** Any "ns:path" item exists: one not yet registered is made when asked for. */
    public static final IForgeRegistry<Item> ITEMS = items();
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = new ForgeRegistry<>("mob_effect", null);

    private ForgeRegistries() {}

    private static IForgeRegistry<Item> items() {
        ForgeRegistry<Item> items = new ForgeRegistry<>("item", Item::new) {
            @Override
            public ResourceLocation getKey(Item item) {
                ResourceLocation key = super.getKey(item);
                return key != null ? key : item.id;
            }
        };
        items.register(Items.f_41852_.id, Items.f_41852_);
        return items;
    }
}
