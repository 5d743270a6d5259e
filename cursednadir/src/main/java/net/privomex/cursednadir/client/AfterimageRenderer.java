package net.privomex.cursednadir.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.UUID;

import net.privomex.cursednadir.entity.AfterimageEntity;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/** A fading, dark-tinted copy of the owner drawn with the static player model in a
 *  fixed standing pose. The chest faces the body yaw recorded on the entity and the
 *  figure sinks slightly as it fades. */
public class AfterimageRenderer extends EntityRenderer<AfterimageEntity> {

    private static final ResourceLocation FALLBACK = new ResourceLocation("textures/entity/steve.png");
    private final PlayerModel<Player> model;

    public AfterimageRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.model = new PlayerModel<>(ctx.m_174023_(ModelLayers.f_171162_), false);
        this.f_114477_ = 0f;
    }

    @Override
    public void m_7392_(AfterimageEntity entity, float yaw, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        float fade = entity.fade(partialTick);
        // Faint smear - not drawn at all once mostly faded.
        float alpha = (1f - fade) * 0.85f;
        if (alpha <= 0.01f) return;

        // Borrow the owner's live skin when the owner is loaded.
        UUID owner = entity.ownerId();
        // Falls back to the default skin when there is no owner id or the owner is not a loaded
        // client player.
        Player who = owner == null ? null : entity.m_9236_().m_46003_(owner);
        ResourceLocation skin = who instanceof AbstractClientPlayer acp ? acp.m_108560_() : FALLBACK;

        pose.m_85836_();
        // Sink as it fades, turn the chest to the recorded yaw, and flip into model space.
        pose.m_85837_(0, 1.5 - fade * 0.45, 0);
        // Measured from the recorded body rotation, not the yaw passed in, so the figure keeps the
        // owner's stance.
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0f - entity.bodyRot()));
        pose.m_85841_(-1.0f, -1.0f, 1.0f);

        // One model instance is shared by every afterimage, so all flags and part rotations are
        // reset on each draw.
        model.m_8009_(true);
        model.f_102610_ = false;
        model.f_102817_ = false;
        model.f_102608_ = 0f;

        // Fixed pose: head level, arms slightly forward and out, legs slightly apart, body straight.
        model.f_102808_.f_104203_ = 0f;
        model.f_102808_.f_104204_ = 0f;
        // The outer head layer copies the head so the two stay aligned.
        model.f_102809_.m_104315_(model.f_102808_);
        model.f_102811_.f_104203_ = -0.12f;
        model.f_102812_.f_104203_ = -0.12f;
        model.f_102812_.f_104204_ = model.f_102811_.f_104204_ = 0f;
        model.f_102811_.f_104205_ = 0.06f;
        model.f_102812_.f_104205_ = -0.06f;
        model.f_102813_.f_104203_ = 0.08f;
        model.f_102814_.f_104203_ = -0.08f;
        model.f_102814_.f_104204_ = model.f_102813_.f_104204_ = 0f;
        model.f_102810_.f_104203_ = model.f_102810_.f_104204_ = model.f_102810_.f_104205_ = 0f;
        // The sleeves, trousers and jacket copy their arms, legs and body the same way.
        model.f_103374_.m_104315_(model.f_102812_);
        model.f_103375_.m_104315_(model.f_102811_);
        model.f_103376_.m_104315_(model.f_102814_);
        model.f_103377_.m_104315_(model.f_102813_);
        model.f_103378_.m_104315_(model.f_102810_);

        // The buffer is chosen per skin, so different owners draw through different buffers.
        VertexConsumer vc = buffers.m_6299_(RenderType.m_110473_(skin));
        // Near-black tint with a slight blue cast.
        float bright = 0.03f;
        // Fixed light value so the near-black tint looks the same regardless of local lighting.
        model.m_7695_(pose, vc, 0xF000F0, OverlayTexture.f_118083_,
                bright, bright, bright * 1.2f, alpha);
        pose.m_85849_();
    }

    @Override
    public ResourceLocation m_5478_(AfterimageEntity entity) { return FALLBACK; }
}
