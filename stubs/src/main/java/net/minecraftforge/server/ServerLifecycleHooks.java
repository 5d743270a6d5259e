// Stand-in for Forge 47 (not the real class): the running server.
package net.minecraftforge.server;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import standin.Game;

public class ServerLifecycleHooks {
    private ServerLifecycleHooks() {}

    @Nullable
    public static MinecraftServer getCurrentServer() { return Game.server(); }
}
