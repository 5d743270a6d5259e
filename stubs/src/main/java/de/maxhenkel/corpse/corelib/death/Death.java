// Stand-in for the Corpse mod (not the real mod): one death of a player, with the stacks taken from its inventory.
package de.maxhenkel.corpse.corelib.death;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

public class Death {
    private final UUID id;
    private final UUID playerUUID;
    private final String playerName;
    private final long timestamp;
    private final double posX, posY, posZ;
    private final String dimension;
    private final int experience;
    private final List<ItemStack> items;

    public Death(UUID id, UUID playerUUID, String playerName, long timestamp, double posX, double posY, double posZ,
                 String dimension, int experience, List<ItemStack> items) {
        this.id = id;
        this.playerUUID = playerUUID;
        this.playerName = playerName;
        this.timestamp = timestamp;
        this.posX = posX;
        this.posY = posY;
        this.posZ = posZ;
        this.dimension = dimension;
        this.experience = experience;
        this.items = List.copyOf(items);
    }

    public UUID getId() { return id; }
    public UUID getPlayerUUID() { return playerUUID; }
    public String getPlayerName() { return playerName; }
    /** Milliseconds since the epoch. */
    public long getTimestamp() { return timestamp; }
    public double getPosX() { return posX; }
    public double getPosY() { return posY; }
    public double getPosZ() { return posZ; }
    public BlockPos getBlockPos() { return BlockPos.m_274561_(posX, posY, posZ); }
    /** The dimension id, e.g. "minecraft:overworld". */
    public String getDimension() { return dimension; }
    public int getExperience() { return experience; }
    /** Every stack the player had. */
    public List<ItemStack> getAllItems() { return Collections.unmodifiableList(items); }
}
