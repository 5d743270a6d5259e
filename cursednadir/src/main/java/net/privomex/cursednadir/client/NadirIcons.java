package net.privomex.cursednadir.client;

import java.lang.reflect.Field;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.SimpleTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * While the local player is in Nadir form, replaces Cursed Fate's ability
 * strip and custom technique icon in the texture manager with this mod's
 * versions, and puts the Cursed Fate art back otherwise. After the first
 * failure it stops trying for the rest of the session.
 */
@Mod.EventBusSubscriber(modid = "cursednadir", value = Dist.CLIENT)
public final class NadirIcons {
    private static final Logger LOGGER = LoggerFactory.getLogger("cursednadir/icons");

    private static final ResourceLocation CF_ABILITIES =
            new ResourceLocation("cursedfate", "textures/screens/abilities.png");
    private static final ResourceLocation CF_TECH_ICON =
            new ResourceLocation("cursedfate", "textures/screens/customtechicon.png");
    private static final ResourceLocation OUR_ABILITIES =
            new ResourceLocation("cursednadir", "textures/screens/abilities.png");
    private static final ResourceLocation OUR_TECH_ICON =
            new ResourceLocation("cursednadir", "textures/screens/customtechniqueicon.png");

    /**
     * applied records whether our art is installed. It is kept when there is no player or level:
     * the texture manager, and the art in it, outlives the world.
     */
    private static boolean applied;
    private static boolean broken;

    private NadirIcons() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Once broken is set, nothing here runs again. It is checked only at tick start, so the
        // second swap of a failing tick still runs and applied is still updated.
        if (event.phase != TickEvent.Phase.END || broken) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        boolean wantsOurs = NadirLayer.is(mc.f_91074_.m_20148_());
        // Swaps only when the state changes, not on every tick.
        if (wantsOurs == applied) return;
        if (wantsOurs) {
            swap(CF_ABILITIES, OUR_ABILITIES);
            swap(CF_TECH_ICON, OUR_TECH_ICON);
        } else {
            // restore by re-registering the original Cursed Fate resources
            swap(CF_ABILITIES, CF_ABILITIES);
            swap(CF_TECH_ICON, CF_TECH_ICON);
        }
        applied = wantsOurs;
    }

    private static void swap(ResourceLocation target, ResourceLocation source) {
        Minecraft mc = Minecraft.m_91087_();
        TextureManager tm = mc.m_91097_();
        try {
            Map<ResourceLocation, AbstractTexture> byPath = byPath(tm);
            if (byPath != null) {
                // The replaced entry is closed before the fresh texture goes in under the same
                // key, so every later draw of target shows the image loaded from source.
                AbstractTexture old = byPath.remove(target);
                if (old != null) old.close();
                SimpleTexture fresh = new SimpleTexture(source);
                fresh.m_6704_(mc.m_91098_());
                byPath.put(target, fresh);
            } else {
                // Used only when byPath could not read the map field.
                tm.m_118513_(target);
                tm.m_118495_(target, new SimpleTexture(source));
            }
        } catch (Throwable t) {
            broken = true; // stop trying for the rest of this session
            LOGGER.warn("Nadir icons: could not install {} (falling back to the default Cursed Fate art for the rest of this session)", target, t);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<ResourceLocation, AbstractTexture> byPath(TextureManager tm) {
        // SRG field name first, then the Mojang name as the dev-environment fallback
        for (String name : new String[]{"f_118464_", "byPath"}) {
            // A missing field moves on to the next name. Any other failure returns null at once,
            // which sends swap to its fallback path.
            try {
                Field f = TextureManager.class.getDeclaredField(name);
                f.setAccessible(true);
                Object value = f.get(tm);
                if (value instanceof Map<?, ?> m) return (Map<ResourceLocation, AbstractTexture>) m;
            } catch (NoSuchFieldException ignored) {
            } catch (Throwable t) {
                return null;
            }
        }
        return null;
    }
}
