package net.privomex.cursednadir.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.privomex.cursednadir.CursedNadir;
import net.privomex.cursednadir.net.NadirNet;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public final class NadirClient {
    private NadirClient() {}

    // default key: left Alt
    public static final KeyMapping SOAR = new KeyMapping(
            "key.cursednadir.soar", KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM, 342, "key.categories.cursednadir");

    /**
     * WINGS_LAYER is registered with its definition in onLayerDefs and looked up again in
     * onAddLayers, so both places must keep using this same key.
     */
    public static final ModelLayerLocation WINGS_LAYER =
            new ModelLayerLocation(new ResourceLocation("cursednadir", "nadir_wings"), "main");
    public static final ModelLayerLocation LANCE_LAYER =
            new ModelLayerLocation(new ResourceLocation("cursednadir", "shadow_lance"), "main");

    // MOD-bus client registration: key mappings, entity renderers, model layers
    @Mod.EventBusSubscriber(modid = "cursednadir", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ModBus {
        private ModBus() {}

        @SubscribeEvent
        public static void onKeys(RegisterKeyMappingsEvent event) {
            event.register(SOAR);
        }

        @SubscribeEvent
        public static void onRenderers(EntityRenderersEvent.RegisterRenderers event) {
            event.registerEntityRenderer(CursedNadir.CHAIN.get(), NadirChainRenderer::new);
            event.registerEntityRenderer(CursedNadir.LANCE.get(), ShadowLanceRenderer::new);
            event.registerEntityRenderer(CursedNadir.AFTERIMAGE.get(), AfterimageRenderer::new);
            event.registerEntityRenderer(CursedNadir.SIGIL.get(), SigilRenderer::new);
        }

        @SubscribeEvent
        public static void onLayerDefs(EntityRenderersEvent.RegisterLayerDefinitions event) {
            event.registerLayerDefinition(WINGS_LAYER, NadirWingModel::createLayer);
            event.registerLayerDefinition(LANCE_LAYER, ShadowLanceRenderer::createLayer);
        }

        /**
         * Every skin renderer that is a PlayerRenderer gets its own NadirLayer, so each player
         * model variant draws the form. Other renderers are skipped. The raw pattern type is why
         * the unchecked suppression is needed.
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        @SubscribeEvent
        public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
            for (String skin : event.getSkins()) {
                LivingEntityRenderer<?, ?> r = event.getSkin(skin);
                if (r instanceof PlayerRenderer pr) {
                    pr.m_115326_(new NadirLayer(pr, event.getEntityModels().m_171103_(WINGS_LAYER)));
                }
            }
        }
    }

    // GAME-bus client: double-jump wings, soar key, hovering bob for the local player
    @Mod.EventBusSubscriber(modid = "cursednadir", value = Dist.CLIENT)
    public static final class GameBus {
        private GameBus() {}

        /**
         * -100 keeps the first press from pairing: ticks counts up from 1, so the gap is at least
         * 101, well above 7.
         */
        private static long lastJumpPress = -100;
        private static boolean jumpWasDown, soarWasHeld;
        /**
         * Counts only ticks with a local player present, so the double-jump window and the hover
         * bob pause while out of a world.
         */
        private static long ticks;

        // players marked as under are not rendered at all
        @SubscribeEvent
        public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
            if (NadirLayer.isUnder(event.getEntity().m_20148_()))
                event.setCanceled(true);
        }

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            if (event.phase != TickEvent.Phase.END) return;
            Minecraft mc = Minecraft.m_91087_();
            LocalPlayer p = mc.f_91074_;
            if (p == null) return;
            ticks++;

            // two jump presses within 7 ticks request the wings
            boolean jumpDown = mc.f_91066_.f_92089_.m_90857_();
            // Only a press after a released tick counts, and only while f_91080_ is null. For
            // example, presses at ticks 10 and 16 are 6 apart and send C2SWings.
            if (jumpDown && !jumpWasDown && mc.f_91080_ == null) {
                if (ticks - lastJumpPress <= 7) {
                    NadirNet.toServer(new NadirNet.C2SWings());
                    // Resetting after a pair keeps a third quick press from pairing with the
                    // second.
                    lastJumpPress = -100;
                } else {
                    lastJumpPress = ticks;
                }
            }
            // This is updated even when the press is ignored, so a key still held when f_91080_
            // clears is not read as a new press.
            jumpWasDown = jumpDown;

            // If tapped and a fresh press coincide in one tick, the single condition still sends
            // only one request.
            boolean soarDown = SOAR.m_90857_();
            boolean tapped = SOAR.m_90859_();
            // a tap or a fresh press of the soar key sends a soar request
            if ((tapped || (soarDown && !soarWasHeld)) && mc.f_91080_ == null)
                NadirNet.toServer(new NadirNet.C2SSoar(true));
            soarWasHeld = soarDown;

            // hover sway: a small sine bob while flying and not gliding or grounded
            if (p.m_150110_().f_35935_ && !p.m_21255_() && !p.m_20096_()) {
                Vec3 d = p.m_20184_();
                // This is added to vertical motion every tick, at most 0.016, with a period near
                // 2π/0.32 ≈ 19.6 ticks.
                double sway = Math.sin(ticks * 0.32) * 0.016;
                p.m_20334_(d.f_82479_, d.f_82480_ + sway, d.f_82481_);
            }
        }
    }
}
