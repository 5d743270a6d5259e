// Stand-in for the Cursed Fate mod (not the real mod): its commands under "cursedfate Addon", level 2.
package cursedfate.command;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import cursedfate.network.CursedfateModVariables;
import cursedfate.procedures.AbilityCooldownSetProcedure;

@Mod.EventBusSubscriber(modid = "cursedfate")
public class CursedfateAddonCommand {

    @SubscribeEvent
    public static void registerCommand(RegisterCommandsEvent event) {
        LiteralArgumentBuilder<CommandSourceStack> addon = Commands.m_82127_("Addon");
        addon.then(Commands.m_82127_("SetTechnique")
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("name", StringArgumentType.greedyString())
                                .executes(ctx -> {
                                    vars(EntityArgument.m_91474_(ctx, "player")).Technique = StringArgumentType.getString(ctx, "name");
                                    return 1;
                                }))));
        for (int i = 0; i < 6; i++) {
            int slot = i;
            addon.then(Commands.m_82127_("SetAbility" + (i + 1))
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                            .then(Commands.m_82129_("chantflow", IntegerArgumentType.integer())
                                    .then(Commands.m_82129_("name", StringArgumentType.greedyString())
                                            .executes(ctx -> {
                                                CursedfateModVariables.PlayerVariables v = vars(EntityArgument.m_91474_(ctx, "player"));
                                                v.AbilityChantflow[slot] = IntegerArgumentType.getInteger(ctx, "chantflow");
                                                v.AbilityNames[slot] = StringArgumentType.getString(ctx, "name");
                                                return 1;
                                            })))));
        }
        addon.then(Commands.m_82127_("InnateMenuControl")
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(ctx -> {
                            vars(EntityArgument.m_91474_(ctx, "player")).InnateMenuOpened = false;
                            return 1;
                        })));
        addon.then(Commands.m_82127_("SetMaximumOutput")
                .then(Commands.m_82129_("value", BoolArgumentType.bool())
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(ctx -> {
                                    vars(EntityArgument.m_91474_(ctx, "player")).MaximumOutput = BoolArgumentType.getBool(ctx, "value");
                                    return 1;
                                }))));
        addon.then(Commands.m_82127_("SetCooldown")
                .then(Commands.m_82129_("seconds", DoubleArgumentType.doubleArg(0))
                        .executes(ctx -> {
                            ServerPlayer p = ctx.getSource().m_230896_();
                            if (p == null) return 0;
                            AbilityCooldownSetProcedure.execute(p.m_284548_(), p, DoubleArgumentType.getDouble(ctx, "seconds"));
                            return 1;
                        })));
        event.getDispatcher().register(Commands.m_82127_("cursedfate").requires(s -> s.m_6761_(2)).then(addon));
    }

    private static CursedfateModVariables.PlayerVariables vars(ServerPlayer player) {
        return CursedfateModVariables.of(player);
    }
}
