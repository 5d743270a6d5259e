package net.privomex.cursednadir.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side underworld veil: the current level eases toward the target
 * intensity and drives the post shader step, the fog color and the fog
 * distance.
 */
@Mod.EventBusSubscriber(modid = "cursednadir", value = Dist.CLIENT)
public final class NadirVeil {
    private NadirVeil() {}

    /**
     * Volatile, so a write from another thread is seen by the next tick. current and appliedStep
     * are touched only inside these handlers.
     */
    private static volatile float target;
    private static float current;
    private static int appliedStep = 0;

    public static void setIntensity(float level) {
        // Clamped to 0..2. Effects saturate at 1, and the range above 1 drives the deep stage.
        target = Mth.m_14036_(level, 0f, 2f);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            // Leaving the level resets both values at once, with no easing, so a new level starts
            // clear.
            target = 0;
            current = 0;
            if (appliedStep != 0) drop(mc);
            return;
        }
        // Moves 18% of the remaining gap per tick. From 0 toward 2 this gives 0.36, 0.66, 0.90 and
        // so on, reaching step 1 on tick 2 and step 2 (above 1.55) on tick 8.
        current = Mth.m_14179_(0.18f, current, target);
        int step = current > 1.55f ? 2 : current > 0.4f ? 1 : 0;
        PostChain active = mc.f_91063_.m_109149_();
        // Any active chain whose name contains "underworld" counts as ours.
        boolean oursOn = active != null && active.m_110022_().contains("underworld");
        boolean foreignOn = active != null && !oursOn;
        if (step == 0) {
            if (oursOn) drop(mc);
            appliedStep = 0;
            return;
        }
        // appliedStep is left unchanged here. Once the other chain is gone, !oursOn reloads ours
        // on the next tick.
        if (foreignOn) return; // never replace a shader someone else owns
        // reload only when the step changes or our effect is no longer active
        if (step != appliedStep || !oursOn) {
            mc.f_91063_.m_109128_(new ResourceLocation("cursednadir",
                    step == 2 ? "shaders/post/underworld_deep.json" : "shaders/post/underworld.json"));
            appliedStep = step;
        }
    }

    private static void drop(Minecraft mc) {
        PostChain active = mc.f_91063_.m_109149_();
        if (active != null && active.m_110022_().contains("underworld"))
            mc.f_91063_.m_109086_();
        appliedStep = 0;
    }

    // blends the fog color toward a darkened grey; above level 1 it gets darker still
    @SubscribeEvent
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        if (current <= 0.02f) return;
        float deep = Mth.m_14036_(current - 1f, 0f, 1f);
        // Blends at most 90% toward grey. At current 2 the grey is 0.22 of the channel average,
        // and at 1 or below it is 0.50. Blue gets 8% more.
        float drain = Mth.m_14036_(current, 0f, 1f) * 0.90f;
        float grey = (event.getRed() + event.getGreen() + event.getBlue()) / 3f
                * (0.50f - deep * 0.28f); // the deep stage is darkest
        event.setRed(Mth.m_14179_(drain, event.getRed(), grey));
        event.setGreen(Mth.m_14179_(drain, event.getGreen(), grey));
        event.setBlue(Mth.m_14179_(drain, event.getBlue(), grey * 1.08f));
    }

    // pulls the far fog plane in from 192 toward 72 blocks as the level rises
    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        if (current <= 0.02f || current > 1.55f) return; // no fog change past the deep threshold
        // This only pulls fog closer, never farther. Current 0.5 gives 132 blocks, and the near
        // plane is capped at 28% of that, about 37.
        float farPlane = Mth.m_14179_(Mth.m_14036_(current, 0f, 1f), 192f, 72f);
        if (event.getFarPlaneDistance() > farPlane) {
            event.setFarPlaneDistance(farPlane);
            event.setNearPlaneDistance(Math.min(event.getNearPlaneDistance(), farPlane * 0.28f));
            // Forge applies changed fog distances only when the event is canceled.
            event.setCanceled(true);
        }
    }
}
