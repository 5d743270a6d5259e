// Stand-in for the Corpse mod (not the real mod): opens its screens; here that sets what the player has open.
package de.maxhenkel.corpse.gui;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

import de.maxhenkel.corpse.corelib.death.Death;
import de.maxhenkel.corpse.corelib.death.DeathManager;
import de.maxhenkel.corpse.entities.CorpseEntity;

public class Guis {
    private Guis() {}

    /** A plain open container: its text says what is open. */
    public record Open(String what) {
        @Override
        public String toString() { return what; }
    }

    public static void openCorpseGUI(ServerPlayer player, CorpseEntity corpse, boolean editable, boolean history) {
        Death death = corpse.getDeath();
        if (death == null) return;
        player.openContainer = new Open("corpse inventory of " + death.getPlayerName()
                + " (" + death.getAllItems().size() + " stacks)");
    }

    public static void openCorpseGUI(ServerPlayer player, UUID playerUUID, UUID deathId) {
        Death death = DeathManager.getDeath(player.m_284548_(), playerUUID, deathId);
        if (death == null) return;
        player.openContainer = new Open(String.format("death record of %s at %.1f %.1f %.1f in %s (%d stacks)",
                death.getPlayerName(), death.getPosX(), death.getPosY(), death.getPosZ(), death.getDimension(),
                death.getAllItems().size()));
    }
}
