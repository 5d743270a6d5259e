package net.privomex.cursednadir;

import net.privomex.cursednadir.entity.AfterimageEntity;
import net.privomex.cursednadir.entity.NadirChainEntity;
import net.privomex.cursednadir.entity.ShadowLanceEntity;
import net.privomex.cursednadir.entity.SigilEntity;
import net.privomex.cursednadir.net.NadirNet;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The four entity types live in ENTITIES and only exist once the register is attached to the mod
 * event bus in the constructor below.
 */
@Mod(CursedNadir.MODID)
public class CursedNadir {

    public static final String MODID = "cursednadir";

    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MODID);

    /**
     * Each builder lambda is a supplier, so it runs when the registry fires, not when this class
     * loads.
     */
    public static final RegistryObject<EntityType<NadirChainEntity>> CHAIN = ENTITIES.register("chain",
            () -> EntityType.Builder.<NadirChainEntity>m_20704_(NadirChainEntity::new, MobCategory.MISC)
                    .m_20699_(0.4F, 0.4F).m_20702_(10).m_20717_(1).m_20712_("chain"));

    public static final RegistryObject<EntityType<ShadowLanceEntity>> LANCE = ENTITIES.register("shadow_lance",
            () -> EntityType.Builder.<ShadowLanceEntity>m_20704_(ShadowLanceEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F).m_20702_(12).m_20717_(1).m_20712_("shadow_lance"));

    public static final RegistryObject<EntityType<AfterimageEntity>> AFTERIMAGE = ENTITIES.register("afterimage",
            () -> EntityType.Builder.<AfterimageEntity>m_20704_(AfterimageEntity::new, MobCategory.MISC)
                    .m_20699_(0.6F, 1.8F).m_20702_(10).m_20717_(20).m_20712_("afterimage"));

    public static final RegistryObject<EntityType<SigilEntity>> SIGIL = ENTITIES.register("sigil",
            () -> EntityType.Builder.<SigilEntity>m_20704_(SigilEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.2F).m_20702_(32).m_20717_(2).m_20712_("sigil"));

    public CursedNadir() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        // Without this call none of the RegistryObject fields above ever gets a value.
        ENTITIES.register(bus);
        NadirNet.register();
    }
}
