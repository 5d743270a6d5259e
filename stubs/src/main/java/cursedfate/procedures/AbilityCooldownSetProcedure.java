// Stand-in for the Cursed Fate mod (not the real mod): sets an entity's ability cooldown, in seconds.
package cursedfate.procedures;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import cursedfate.network.CursedfateModVariables;

public class AbilityCooldownSetProcedure {
    public static void execute(ServerLevel world, Entity entity, double seconds) {
        if (!(entity instanceof Player player)) return;
        CursedfateModVariables.PlayerVariables vars = CursedfateModVariables.of(player);
        vars.Cooldown = seconds;
        vars.syncPlayerVariables(entity);
    }
}
