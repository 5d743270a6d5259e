// Stand-in for Minecraft 1.20.1 (not the real class): a player with profile, inventory, abilities and messages.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import standin.Game;

public abstract class Player extends LivingEntity {
    private static GameProfile pendingProfile;

    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    /** totalExperience */
    public int f_36079_;
    /** Host: 0, or 4 for an op. */
    public int opLevel;
    /** Host: what container is open for this player (set by the Corpse stand-in). */
    @Nullable public Object openContainer;
    /** Host: every message this player was sent. */
    public final List<String> messages = new ArrayList<>();

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, stash(level, profile));
        this.gameProfile = profile;
        pendingProfile = null;
        m_7678_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), yRot, 0f);
    }

    private static Level stash(Level level, GameProfile profile) {
        pendingUuid = profile.getId();
        pendingProfile = profile;
        return level;
    }

    /** getGameProfile() */
    public GameProfile m_36316_() { return gameProfile != null ? gameProfile : pendingProfile; }
    /** getAbilities() */
    public Abilities m_150110_() { return abilities; }
    /** getInventory() */
    public Inventory m_150109_() { return inventory; }
    /** onUpdateAbilities(): nothing to send in one JVM. */
    public void m_6885_() {}
    /** isCreative() */
    public boolean m_7500_() { return false; }
    /** isSpectator() */
    public boolean m_5833_() { return false; }
    /** startFallFlying() */
    public void m_36320_() { setFallFlying(true); }
    /** stopFallFlying() */
    public void m_36321_() { setFallFlying(false); }
    /** getMainHandItem() */
    public ItemStack m_21205_() { return inventory.m_36056_(); }

    @Override public float m_20192_() { return m_6144_() ? 1.27f : 1.62f; }
    @Override public boolean m_6087_() { return !m_5833_() && super.m_6087_(); }
    @Override protected int permissionLevel() { return opLevel; }

    @Override
    protected boolean isInvulnerableTo(DamageSource source) {
        // The real Player also returns true when the superclass check does, or when the game rules
        // turn off drowning, fall, fire or freeze damage; this stub ignores those and goes only by
        // the invulnerable flag and the damage tag.
        return abilities.f_35934_ && !source.m_269533_(DamageTypeTags.f_268738_);
    }

    /** displayClientMessage(message, actionBar) */
    public void m_5661_(Component message, boolean actionBar) { receive(message); }

    /** sendSystemMessage(message) */
    public void m_213846_(Component message) { receive(message); }

    private void receive(Component message) {
        String text = message.getString();
        messages.add(text);
        if (this instanceof ServerPlayer) Game.out.println(m_36316_().getName() + "> " + text.replaceAll("\u00a7.", ""));
    }

    /** playNotifySound(sound, source, volume, pitch): heard by nobody here. */
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {}

    /** Host: the player attacks: AttackEntityEvent (cancelled: nothing), else 1 damage from this player. */
    public void attack(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return;
        // The real attack scales damage by the attack damage attribute, the attack cooldown,
        // enchantments and critical hits, and adds knockback; this stub always deals exactly 1
        // damage.
        target.m_6469_(m_269291_().m_269075_(this), 1.0f);
    }

    @Override protected void m_8097_() {}
    @Override protected void m_7378_(CompoundTag tag) {}
    @Override protected void m_7380_(CompoundTag tag) {}
    @Override public Packet<ClientGamePacketListener> m_5654_() { return null; }
}
