// Stand-in for the Corpse mod (not the real mod): its main class. When a player dies it writes a Death (the inventory's
// stacks leave the player) and stands a CorpseEntity at the spot.
package de.maxhenkel.corpse;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import de.maxhenkel.corpse.corelib.death.Death;
import de.maxhenkel.corpse.corelib.death.DeathManager;
import de.maxhenkel.corpse.entities.CorpseEntity;

@Mod(CorpseMod.MODID)
public class CorpseMod {
    public static final String MODID = "corpse";

    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MODID);
    public static final RegistryObject<EntityType<CorpseEntity>> CORPSE = ENTITIES.register("corpse",
            () -> EntityType.Builder.<CorpseEntity>m_20704_(CorpseEntity::new, MobCategory.MISC)
                    .m_20699_(2f, 0.5f)
                    .m_20712_("corpse"));

    public CorpseMod() {
        ENTITIES.register(FMLJavaModLoadingContext.get().getModEventBus());
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        List<ItemStack> items = new ArrayList<>();
        // Only the main inventory list is emptied into the Death in this stub, so armor and
        // offhand stacks stay on the player, unlike the Corpse mod, which also records the armor
        // and offhand inventories in its Death.
        List<ItemStack> inventory = player.m_150109_().f_35974_;
        for (int i = 0; i < inventory.size(); i++) {
            ItemStack stack = inventory.get(i);
            if (stack.m_41619_()) continue;
            items.add(stack);
            inventory.set(i, ItemStack.f_41583_);
        }
        Death death = new Death(UUID.randomUUID(), player.m_20148_(), player.m_36316_().getName(),
                System.currentTimeMillis(), player.m_20185_(), player.m_20186_(), player.m_20189_(),
                player.m_9236_().m_46472_().m_135782_().toString(), player.f_36079_, items);
        DeathManager.addDeath(death);

        CorpseEntity corpse = new CorpseEntity(CORPSE.get(), player.m_9236_());
        corpse.setDeath(death);
        corpse.m_6034_(death.getPosX(), death.getPosY(), death.getPosZ());
        player.m_9236_().m_7967_(corpse);
    }
}
