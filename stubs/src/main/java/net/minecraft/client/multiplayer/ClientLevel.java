// Stand-in for Minecraft 1.20.1 (not the real class): the client's view of the level its player is
// in: client copies of the players there, and the server's own objects for every other entity.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final Level source;
    private final List<AbstractClientPlayer> players = new ArrayList<>();

    /** Host: the client view of the given server level. */
    public ClientLevel(Level source) {
        super(source.m_46472_(), true);
        this.source = source;
    }

    /** Host: the server level this mirrors. */
    public Level source() {
        return source;
    }

    /** entitiesForRendering(): the client players, then the server's other entities in this level */
    public Iterable<Entity> m_104735_() {
        List<Entity> all = new ArrayList<>(players);
        for (Entity e : source.entities())
            if (!(e instanceof Player) && e.m_6084_()) all.add(e);
        return all;
    }

    /** players(): the client copies */
    @Override
    public List<AbstractClientPlayer> m_6907_() {
        return players;
    }

    /** getPlayerByUUID(id): the client copy, or null */
    @Override
    @Nullable
    public Player m_46003_(UUID id) {
        for (AbstractClientPlayer p : players)
            if (p.m_20148_().equals(id)) return p;
        return null;
    }
}
