// Stand-in for the Cursed Fate mod (not the real mod): the per-player variables, attached to every player as a capability.
// One PlayerVariables object per player UUID for the life of the JVM (as its player file would keep
// them), shared by the server player and the client copy; syncing is a no-op in one JVM.
package cursedfate.network;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public class CursedfateModVariables {
    public static final Capability<PlayerVariables> PLAYER_VARIABLES_CAPABILITY = new Capability<>();

    private static final Map<UUID, PlayerVariables> BY_PLAYER = new HashMap<>();

    /** The variables of this player (made on first use). */
    public static PlayerVariables of(Player player) {
        return BY_PLAYER.computeIfAbsent(player.m_20148_(), id -> new PlayerVariables());
    }

    @Mod.EventBusSubscriber(modid = "cursedfate")
    public static class EventBusVariableHandlers {
        @SubscribeEvent
        public static void attach(AttachCapabilitiesEvent<Entity> event) {
            if (event.getObject() instanceof Player player) {
                event.addCapability(new ResourceLocation("cursedfate", "player_variables"), new PlayerVariablesProvider(player));
            }
        }
    }

    private static class PlayerVariablesProvider implements ICapabilityProvider {
        private final Player player;

        PlayerVariablesProvider(Player player) { this.player = player; }

        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
            // Looked up at each ask: the player's UUID is only final once its constructor is done.
            return cap == PLAYER_VARIABLES_CAPABILITY ? LazyOptional.of(() -> of(player)).cast() : LazyOptional.empty();
        }
    }

    public static class PlayerVariables {
        public String Technique = "None";
        public double CursedEnegry = 1000;
        public double Level = 0;
        public double AbilityToCast = 0;
        public boolean InnateMenuOpened = false;
        /** Ability names 1..6 at indexes 0..5, as set by SetAbility1..6. */
        public final String[] AbilityNames = { "", "", "", "", "", "" };
        public final double[] AbilityChantflow = new double[6];
        public boolean MaximumOutput = false;
        /** Seconds, as set by SetCooldown or AbilityCooldownSetProcedure. */
        public double Cooldown = 0;

        public void syncPlayerVariables(Entity entity) {}

        @Override
        public String toString() {
            StringBuilder abilities = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                if (i > 0) abilities.append(", ");
                abilities.append(i + 1).append('=').append(AbilityNames[i].isEmpty() ? "-" : AbilityNames[i])
                        .append(" (").append(fmt(AbilityChantflow[i])).append(')');
            }
            return "Technique=" + Technique + " CursedEnegry=" + fmt(CursedEnegry) + " Level=" + fmt(Level)
                    + " AbilityToCast=" + fmt(AbilityToCast) + " InnateMenuOpened=" + InnateMenuOpened
                    + " MaximumOutput=" + MaximumOutput + " Cooldown=" + fmt(Cooldown) + " Abilities: " + abilities;
        }

        private static String fmt(double d) {
            return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
        }
    }
}
