// Stand-in for Minecraft 1.20.1 (not the real class): who runs a command, where, with which permission.
package net.minecraft.commands;

import java.util.function.Supplier;

import javax.annotation.Nullable;


import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import standin.Game;

public class CommandSourceStack {
    @Nullable private final Entity entity;
    private final ServerLevel level;
    private final MinecraftServer server;
    private final int permission;
    private final boolean silent;

    /** Host constructor. */
    public CommandSourceStack(@Nullable Entity entity, ServerLevel level, MinecraftServer server, int permission, boolean silent) {
        this.entity = entity;
        this.level = level;
        this.server = server;
        this.permission = permission;
        this.silent = silent;
    }

    /** hasPermission(level) */
    public boolean m_6761_(int level) { return permission >= level; }

    /** getPlayer(): null unless the source is a player. */
    @Nullable
    public ServerPlayer m_230896_() { return entity instanceof ServerPlayer p ? p : null; }

    /** getEntity() */
    @Nullable

    /** getServer() */
    public MinecraftServer m_81377_() { return server; }

    /** withSuppressedOutput() */
    public CommandSourceStack m_81324_() { return new CommandSourceStack(entity, level, server, permission, true); }

    /** withPermission(level) */
    public CommandSourceStack m_81325_(int level) { return new CommandSourceStack(entity, this.level, server, level, silent); }

    /** sendSuccess(message, tellOps): to the source's player unless output is suppressed. */
    public void m_288197_(Supplier<Component> message, boolean tellOps) {
        // tellOps is ignored here, unlike Minecraft, which also tells operators when it is true.
        if (!silent) tell(message.get());
    }

    /** sendFailure(message) */
    public void m_81352_(Component message) {
        if (!silent) tell(message);
    }

    private void tell(Component message) {
        if (entity instanceof Player p) p.m_213846_(message);
        else Game.out.println("[server] " + message.getString());
    }
}
