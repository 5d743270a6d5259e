// Stand-in for the Cursed Fate mod (not the real mod): its main class; registers its mob effects.
package cursedfate;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import cursedfate.potion.CursedfateEffect;

@Mod(CursedfateMod.MODID)
public class CursedfateMod {
    public static final String MODID = "cursedfate";

    public static final DeferredRegister<MobEffect> MOB_EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, MODID);
    public static final RegistryObject<MobEffect> ABILITY_DISABLE = MOB_EFFECTS.register("ability_disable", CursedfateEffect::new);
    public static final RegistryObject<MobEffect> SHAKE = MOB_EFFECTS.register("shake", CursedfateEffect::new);

    public CursedfateMod() {
        MOB_EFFECTS.register(FMLJavaModLoadingContext.get().getModEventBus());
    }
}
