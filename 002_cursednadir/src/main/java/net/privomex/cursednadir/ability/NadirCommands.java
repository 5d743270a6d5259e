package net.privomex.cursednadir.ability;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "cursednadir")
public final class NadirCommands {

    private NadirCommands() {}

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        // /cursedfate SetTechnique Nadir [player]
        event.getDispatcher().register(Commands.m_82127_("cursedfate")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("SetTechnique")
                        .then(Commands.m_82127_("Nadir")
                                .executes(c -> apply(c.getSource(), c.getSource().m_230896_(), "Nadir"))
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(c -> apply(c.getSource(), EntityArgument.m_91474_(c, "player"), "Nadir"))))));

        // aliases: /nadir set | /nadir clear
        event.getDispatcher().register(Commands.m_82127_("nadir")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("set")
                        .executes(c -> apply(c.getSource(), c.getSource().m_230896_(), "Nadir"))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(c -> apply(c.getSource(), EntityArgument.m_91474_(c, "player"), "Nadir"))))
                .then(Commands.m_82127_("clear")
                        .executes(c -> apply(c.getSource(), c.getSource().m_230896_(), "None"))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(c -> apply(c.getSource(), EntityArgument.m_91474_(c, "player"), "None")))));
    }

    /** Runs the base mod's SetTechnique command for the target with permission
     *  level 4 and reports the result to the command source. */
    private static int apply(CommandSourceStack source, ServerPlayer target, String technique) {
        // A null target runs nothing and returns 0.
        if (target == null) return 0;
        // The base command runs from the target's own source raised to level 4, so @s resolves to
        // the target and the caller's level never gates the inner command.
        target.f_8924_.m_129892_().m_230957_(
                target.m_20203_().m_81324_().m_81325_(4),
                "cursedfate Addon SetTechnique @s " + technique);
        // Any technique other than "Nadir" is reported as cleared.
        String msg = "Nadir".equals(technique)
                ? "Nadir granted to " + target.m_36316_().getName() + "."
                : "Technique cleared for " + target.m_36316_().getName() + ".";
        source.m_288197_(() -> Component.m_237113_(msg).m_130940_(ChatFormatting.DARK_GRAY), true);
        // Returns 1 whatever the dispatched command did. Its result is not checked.
        return 1;
    }
}
