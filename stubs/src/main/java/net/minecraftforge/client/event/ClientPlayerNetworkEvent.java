// Stand-in for Forge 47 (not the real class): the client's own player joins or leaves a world.
package net.minecraftforge.client.event;

import javax.annotation.Nullable;

import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.eventbus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    @Nullable
    private final LocalPlayer player;

    protected ClientPlayerNetworkEvent(@Nullable LocalPlayer player) {
        this.player = player;
    }

    @Nullable
    public LocalPlayer getPlayer() {
        return player;
    }

    public static class LoggingIn extends ClientPlayerNetworkEvent {
        public LoggingIn(LocalPlayer player) {
            super(player);
        }
    }

    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut(@Nullable LocalPlayer player) {
            super(player);
        }
    }
}
