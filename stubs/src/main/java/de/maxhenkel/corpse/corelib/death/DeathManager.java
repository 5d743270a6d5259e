// Stand-in for the Corpse mod (not the real mod): the deaths of each player, kept for the life of the JVM.
package de.maxhenkel.corpse.corelib.death;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;

public class DeathManager {
    private static final Map<UUID, List<Death>> DEATHS = new HashMap<>();

    private DeathManager() {}

    public static void addDeath(Death death) {
        DEATHS.computeIfAbsent(death.getPlayerUUID(), k -> new ArrayList<>()).add(death);
    }

    /** The player's deaths, oldest first. */
    public static List<Death> getDeaths(ServerLevel level, UUID playerUUID) {
        return new ArrayList<>(DEATHS.getOrDefault(playerUUID, List.of()));
    }

    @Nullable
    public static Death getDeath(ServerLevel level, UUID playerUUID, UUID id) {
        for (Death death : DEATHS.getOrDefault(playerUUID, List.of())) {
            if (death.getId().equals(id)) return death;
        }
        return null;
    }
}
