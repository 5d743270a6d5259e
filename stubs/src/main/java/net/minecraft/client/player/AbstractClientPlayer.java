// Stand-in for Minecraft 1.20.1 (not the real class): a player as the client sees it (a copy of
// the server's player with the same UUID, refreshed by the host each client tick).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    private static final ResourceLocation DEFAULT_SKIN = new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");

    public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, new BlockPos(0, 64, 0), 0.0F, profile);
    }

    /** getSkinTextureLocation(): the default skin */
    public ResourceLocation m_108560_() {
        return DEFAULT_SKIN;
    }
}
