/*
 * Registers the mod's four entity types with Forge's deferred entity registry and sets up
 * networking when Forge constructs the mod. Each RegistryObject field holds a supplier that builds
 * its EntityType only after the registry is attached to the mod event bus in the constructor. So
 * the types are not available before registration has run.
 */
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The annotation value must equal the mod id so that Forge finds this class and constructs it once
 * at load time.
 */
@Mod(CursedNadir.MODID)
public class CursedNadir {
    /**
     * MODID can be read here even though it is declared below, because a static final String set
     * from a literal is a compile-time constant and is inlined.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(CursedNadir.MODID);
    public static final String MODID = "cursednadir";

    /**
     * Every name registered here is placed under the cursednadir namespace; for example, "chain"
     * becomes cursednadir:chain.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MODID);

    /**
     * The constructor reference is the factory used to create instances of this type. The three
     * registrations that follow use the same builder chain and differ only in name, entity class
     * and numeric arguments.
     */
    public static final RegistryObject<EntityType<NadirChainEntity>> CHAIN = ENTITIES.register("chain",
            () -> EntityType.Builder.<NadirChainEntity>m_20704_(NadirChainEntity::new, MobCategory.MISC)
                    .m_20699_(0.4f, 0.4f)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20712_("chain"));

    public static final RegistryObject<EntityType<ShadowLanceEntity>> LANCE =
            ENTITIES.register("shadow_lance",
                    () -> EntityType.Builder.<ShadowLanceEntity>m_20704_(ShadowLanceEntity::new, MobCategory.MISC)
                            .m_20699_(0.5f, 0.5f)
                            .m_20702_(12)
                            .m_20717_(1)
                            .m_20712_("shadow_lance"));

    public static final RegistryObject<EntityType<AfterimageEntity>> AFTERIMAGE =
            ENTITIES.register("afterimage",
                    () -> EntityType.Builder.<AfterimageEntity>m_20704_(AfterimageEntity::new, MobCategory.MISC)
                            .m_20699_(0.6f, 1.8f)
                            .m_20702_(10)
                            .m_20717_(20)
                            .m_20712_("afterimage"));

    public static final RegistryObject<EntityType<SigilEntity>> SIGIL =
            ENTITIES.register("sigil",
                    () -> EntityType.Builder.<SigilEntity>m_20704_(SigilEntity::new, MobCategory.MISC)
                            .m_20699_(0.5f, 0.2f)
                            .m_20702_(32)
                            .m_20717_(2)
                            .m_20712_("sigil"));

    /**
     * Attaching ENTITIES to the mod bus has to happen here, before registry events fire; otherwise
     * none of the four suppliers above would ever run.
     */
    public CursedNadir() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ENTITIES.register(modBus);
        NadirNet.register();
    }
}
