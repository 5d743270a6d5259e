// Stand-in for Minecraft 1.20.1 (not the real class): one player argument, a name or @s.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
    private EntityArgument() {}

    /** player() */
    public static EntityArgument m_91466_() { return new EntityArgument(); }

    /** getPlayer(context, name): the named online player, or the source's own for @s. */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        // @p is treated as the source's own player, unlike Minecraft, where it picks the nearest
        // player.
        if (selector.equals("@s") || selector.equals("@p")) {
            ServerPlayer self = source.m_230896_();
            if (self == null) throw new CommandSyntaxException("No player was found");
            return self;
        }
        ServerPlayer p = source.m_81377_().m_6846_().m_11255_(selector);
        if (p == null) throw new CommandSyntaxException("No player was found");
        return p;
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        String s = reader.readUnquotedString();
        if (s.isEmpty()) throw new CommandSyntaxException("Expected a player name or selector");
        // Minecraft also accepts @a, @e and @r.
        if (s.startsWith("@") && !s.equals("@s") && !s.equals("@p")) throw new CommandSyntaxException("Unknown selector type '" + s + "'");
        return s;
    }
}
