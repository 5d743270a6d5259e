package net.privomex.cursednadir.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.privomex.cursednadir.CursedNadir;
import net.privomex.cursednadir.net.NadirNet;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side wiring: model layers, entity renderers, the wing layer on players, and the ability
 * keys.
 */
public final class NadirClient {

	/**
	 * Not instantiable; all members are static.
	 */
	private NadirClient() {
	} // never construct; static-only holder for the wiring below

	/** Soar key: a press asks the server to start soaring. Only active in game. */
	public static final KeyMapping SOAR = new KeyMapping("key.cursednadir.soar",
		KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, 342,
		"key.categories.cursednadir");

	/** Ledger key: its held state is sent to the server. */
	public static final KeyMapping LEDGER = new KeyMapping("key.cursednadir.ledger",
		InputConstants.Type.KEYSYM, InputConstants.KEY_G, "key.categories.cursednadir");

	public static final ModelLayerLocation WINGS_LAYER = new ModelLayerLocation(new ResourceLocation(
		"cursednadir", "nadir_wings"), "main");
	public static final ModelLayerLocation LANCE_LAYER = new ModelLayerLocation(new ResourceLocation(
		"cursednadir", "shadow_lance"), "main");

	@Mod.EventBusSubscriber(modid = "cursednadir", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
	public static final class ModBus {
		private ModBus() {
		}

		@SubscribeEvent
		public static void onKeys(RegisterKeyMappingsEvent event) {
			event.register(SOAR);
			event.register(LEDGER);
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

		@SubscribeEvent
		public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
			// Every player skin model, so the wings are on everyone.
			for (String skin : event.getSkins()) {
				// Only renderers that are PlayerRenderer get the wing layer; other skin renderers
				// are skipped.
				if (event.getSkin(skin) instanceof PlayerRenderer renderer)
					renderer.m_115326_(new NadirLayer(renderer, event.getEntityModels()
						.m_171103_(WINGS_LAYER)));
			}
		}
	}

	@Mod.EventBusSubscriber(modid = "cursednadir", value = Dist.CLIENT)
	public static final class GameBus {
		@SubscribeEvent
		public static void onLeaveWorld(ClientPlayerNetworkEvent.LoggingOut event) {
			// Cleared on both logout and login so wing and veil state from one world does not
			// carry into the next.
			NadirLayer.forgetAll();
			NadirVeil.setIntensity(0.0F);
		}

		@SubscribeEvent
		public static void onJoinWorld(ClientPlayerNetworkEvent.LoggingIn event) {
			NadirLayer.forgetAll();
			NadirVeil.setIntensity(0.0F);
		}

		private GameBus() {
		}

		/** Jump timing for the double-tap-to-wing gesture - game ticks since each jump press. */
		private static long lastJumpPress = -100L;
		private static boolean jumpWasDown;
		private static boolean soarWasHeld;
		private static long ticks;
		private static boolean ledgerWasHeld;

		/** Players under the Nadir layer are not rendered. */
		@SubscribeEvent
		public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
			if (NadirLayer.isUnder(event.getEntity().m_20148_()))
				event.setCanceled(true);
		}

		@SubscribeEvent
		public static void onClientTick(TickEvent.ClientTickEvent event) {
			if (event.phase != TickEvent.Phase.END)
				return;
			Minecraft mc = Minecraft.m_91087_();
			LocalPlayer player = mc.f_91074_;
			if (player == null)
				return;
			// Counts only ticks with a local player; the jump timing and the wing beat both use
			// this counter.
			ticks++;

			boolean jumpDown = mc.f_91066_.f_92089_.m_90857_();
			// Double-tap jump (two presses within 10 ticks) asks the server for wings. Ignored
			// while any screen is open.
			if (jumpDown && !jumpWasDown && mc.f_91080_ == null) {
				// Example: presses at ticks 50 and 58 are 8 apart, so wings are requested.
				// Resetting afterwards means a third quick press starts a new pair rather than
				// firing again.
				if (ticks - lastJumpPress <= 10) {
					NadirNet.toServer(new NadirNet.C2SWings());
					lastJumpPress = -100L;
				} else {
					lastJumpPress = ticks;
				}
			}
			jumpWasDown = jumpDown;

			// Ledger key: send changes of its held state; a release is always sent, even under a
			// screen.
			boolean ledgerDown = LEDGER.m_90857_();
			// A press under an open screen is not sent and the held flag stays false, so it is
			// reported once the screen closes if the key is still down.
			if (ledgerDown != ledgerWasHeld && mc.f_91080_ == null) {
				NadirNet.toServer(new NadirNet.C2SLedgerKey(ledgerDown));
				ledgerWasHeld = ledgerDown;
			} else if (!ledgerDown && ledgerWasHeld) {
				NadirNet.toServer(new NadirNet.C2SLedgerKey(false));
				ledgerWasHeld = false;
			}

			// Soar: a queued click or a fresh press sends a request while no screen is open.
			boolean soarDown = SOAR.m_90857_();
			// Read before the screen check, so a click queued while a screen is open is used up
			// then and never sent later.
			boolean soarTap = SOAR.m_90859_();
			if ((soarTap || (soarDown && !soarWasHeld)) && mc.f_91080_ == null)
				NadirNet.toServer(new NadirNet.C2SSoar(true));
			soarWasHeld = soarDown;

			// While flying (not on an elytra, not on the ground), add a small wing-beat bob to
			// vertical motion.
			if (player.m_150110_().f_35935_ && !player.m_21255_() && !player.m_20096_()) {
				Vec3 d = player.m_20184_();
				// Amplitude is 0.016 and the period is about 2π/0.32 ≈ 19.6 ticks.
				double beat = Math.sin(ticks * 0.32) * 0.016;
				player.m_20334_(d.f_82479_, d.f_82480_ + beat, d.f_82481_);
			}
		}
	}
}
