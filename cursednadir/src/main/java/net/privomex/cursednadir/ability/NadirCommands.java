/*
 * Adds two operator-only command trees each time a RegisterCommandsEvent arrives: a cursedfate
 * SetTechnique Nadir alias and a nadir tree. Every branch requires permission level 2. Each branch
 * hands its players to one of three handlers, and each handler returns 0 when a required player is
 * null. mark and unmark go to NadirLedger, with the calling player acting as the marker. set,
 * clear and the alias all go through apply, which dispatches the base mod's command as the target
 * player.
 */
package net.privomex.cursednadir.ability;

import net.privomex.cursednadir.CursedNadir;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Operator commands for Nadir. {@code /nadir mark <player>} and {@code /nadir unmark <player>}
 * add or strike a player on the caller's ledger; {@code /nadir set [player]} and
 * {@code /nadir clear [player]} grant or clear the technique.
 */
@Mod.EventBusSubscriber(modid = CursedNadir.MODID)
public final class NadirCommands {

    /**
     * All members are static handlers, so the class is never instantiated.
     */
    private NadirCommands() {}

    /**
     * The class-level subscriber annotation attaches this static listener, so the trees are
     * registered again whenever a new dispatcher is built.
     */
    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        // /cursedfate SetTechnique Nadir [player] — grants Nadir through the base mod's command.
        event.getDispatcher().register(Commands.m_82127_("cursedfate")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82127_("SetTechnique")
                        .then(Commands.m_82127_("Nadir")
                                .executes(ctx -> apply(ctx.getSource(),
                                        ctx.getSource().m_230896_(), "Nadir"))
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(ctx -> apply(ctx.getSource(),
                                                EntityArgument.m_91474_(ctx, "player"), "Nadir"))))));

        // set and clear each have a bare form that targets the caller and a form that takes a
        // player argument. mark and unmark take only the argument form, because the caller is
        // always the marker.
        event.getDispatcher().register(Commands.m_82127_("nadir")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82127_("mark")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(ctx -> mark(ctx.getSource(),
                                        ctx.getSource().m_230896_(),
                                        EntityArgument.m_91474_(ctx, "player")))))
                .then(Commands.m_82127_("unmark")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(ctx -> unmark(ctx.getSource(),
                                        ctx.getSource().m_230896_(),
                                        EntityArgument.m_91474_(ctx, "player")))))
                .then(Commands.m_82127_("set")
                        .executes(ctx -> apply(ctx.getSource(),
                                ctx.getSource().m_230896_(), "Nadir"))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(ctx -> apply(ctx.getSource(),
                                        EntityArgument.m_91474_(ctx, "player"), "Nadir"))))
                .then(Commands.m_82127_("clear")
                        .executes(ctx -> apply(ctx.getSource(),
                                ctx.getSource().m_230896_(), "None"))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(ctx -> apply(ctx.getSource(),
                                        EntityArgument.m_91474_(ctx, "player"), "None")))));
    }

    /** Puts the target on the marker's ledger. */
    private static int mark(CommandSourceStack source, ServerPlayer marker, ServerPlayer target) {
        // Returning 0 reports failure without any message to the source.
        if (marker == null || target == null) return 0;
        // A false result from the ledger also ends the command with 0 and no message.
        if (!NadirLedger.markByTouch(marker, target)) return 0;
        source.m_288197_(() -> Component.m_237113_(target.m_36316_().getName()
                + " is on your page.").m_130940_(ChatFormatting.DARK_GRAY), false);
        return 1;
    }

    /** Strikes the target off the marker's ledger. */
    private static int unmark(CommandSourceStack source, ServerPlayer marker, ServerPlayer target) {
        if (marker == null || target == null) return 0;
        // The ledger call's outcome is not checked, so the struck-off message and a return of 1
        // follow whatever that call did.
        NadirLedger.dismiss(marker, target.m_20148_(), false);
        source.m_288197_(() -> Component.m_237113_(target.m_36316_().getName()
                + " is struck off.").m_130940_(ChatFormatting.DARK_GRAY), false);
        return 1;
    }

    /** Runs the base mod's SetTechnique command as the target, silently and with full permission. */
    private static int apply(CommandSourceStack source, ServerPlayer target, String technique) {
        // A null target can only come from the bare set or clear form or from the alias, and it
        // makes the command return 0.
        if (target == null) return 0;
        // The source is derived from the target, so @s resolves to the target; output is
        // suppressed and permission is raised to 4 because the caller only needs level 2. For
        // example, nadir clear with a player argument runs "cursedfate Addon SetTechnique @s None"
        // as that player.
        target.f_8924_.m_129892_().m_230957_(
                target.m_20203_().m_81324_().m_81325_(4),
                "cursedfate Addon SetTechnique @s " + technique);
        // Any technique other than Nadir is reported as cleared. The dispatched command's result
        // is ignored, so this message and the return of 1 appear however that command turned out.
        String verb = "Nadir".equals(technique)
                ? "Nadir granted to " + target.m_36316_().getName() + "."
                : "Technique cleared for " + target.m_36316_().getName() + ".";
        // This passes true where mark and unmark pass false.
        source.m_288197_(() -> Component.m_237113_(verb)
                .m_130940_(ChatFormatting.DARK_GRAY), true);
        return 1;
    }
}
