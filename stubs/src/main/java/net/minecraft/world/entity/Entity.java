// Stand-in for Minecraft 1.20.1 (not the real class): a thing in a level, with position, motion, data and capabilities.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public abstract class Entity implements ICapabilityProvider {
    private static int nextId = 1;
    /** Host: the UUID the next constructed entity takes (a player's profile id), else random. */
    protected static UUID pendingUuid;

    /** entityData */
    public final SynchedEntityData f_19804_;
    private final EntityType<?> type;
    private Level level;
    private UUID uuid;
    private final int id = nextId++;
    private double x, y, z;
    /** xo, yo, zo: last tick's position */
    public double f_19790_, f_19791_, f_19792_;
    private float yRot, xRot;
    /** yRotO, xRotO */
    public float f_19859_, f_19860_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    /** hurtMarked */
    public boolean f_19864_;
    /** noPhysics */
    public boolean f_19794_;
    /** tickCount */
    public int f_19797_;
    /** invulnerableTime */
    public int f_19802_;
    /** fallDistance */
    public float f_19789_;
    private boolean removed;
    private boolean onGroundFlag;
    private boolean shiftKeyDown;
    private boolean invisible;
    private int airSupply = 300;
    private CompoundTag persistentData;
    private final List<ICapabilityProvider> capabilities = new ArrayList<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = pendingUuid != null ? pendingUuid : UUID.randomUUID();
        pendingUuid = null;
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        AttachCapabilitiesEvent<Entity> event = new AttachCapabilitiesEvent<>(Entity.class, this);
        MinecraftForge.EVENT_BUS.post(event);
        capabilities.addAll(event.getCapabilities().values());
    }

    // ---- what subclasses say ----
    /** defineSynchedData() */
    protected abstract void m_8097_();
    /** readAdditionalSaveData(tag) */
    protected abstract void m_7378_(CompoundTag tag);
    /** addAdditionalSaveData(tag) */
    protected abstract void m_7380_(CompoundTag tag);
    /** getAddEntityPacket() */
    public abstract Packet<ClientGamePacketListener> m_5654_();

    // ---- identity ----
    /** getType() */
    public EntityType<?> m_6095_() { return type; }
    /** getUUID() */
    public UUID m_20148_() { return uuid; }
    /** getStringUUID() */
    public String m_20149_() { return uuid.toString(); }
    /** getId() */
    public int m_19879_() { return id; }
    /** level() */
    public Level m_9236_() { return level; }
    /** Host: moves the entity into another level's bookkeeping (ServerPlayer.teleportTo uses it). */
    public void setLevel(Level level) { this.level = level; }

    // ---- position and rotation ----
    /** getX() */
    public double m_20185_() { return x; }
    /** getY() */
    public double m_20186_() { return y; }
    /** getZ() */
    public double m_20189_() { return z; }
    /** getEyeY() */
    public double m_20188_() { return y + m_20192_(); }
    /** getEyePosition() */
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); }
    /** position() */
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    /** blockPosition() */
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    /** setPos(x, y, z) */
    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    /** moveTo(x, y, z, yaw, pitch): also sets last tick's position and rotation. */
    public void m_7678_(double x, double y, double z, float yaw, float pitch) {
        m_6034_(x, y, z);
        f_19790_ = x; f_19791_ = y; f_19792_ = z;
        m_146922_(yaw); m_146926_(pitch);
        f_19859_ = yRot; f_19860_ = xRot;
    }
    /** teleportTo(x, y, z) */
    public void m_6021_(double x, double y, double z) { m_7678_(x, y, z, yRot, xRot); }
    /** getYRot() */
    public float m_146908_() { return yRot; }
    /** getXRot(): pitch, positive looks down */
    public float m_146909_() { return xRot; }
    /** setYRot(yaw) */
    public void m_146922_(float yaw) { this.yRot = yaw; }
    /** setXRot(pitch) */
    public void m_146926_(float pitch) { this.xRot = Math.max(-90f, Math.min(90f, pitch)); }
    /** getLookAngle() */
    public Vec3 m_20154_() {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        double cp = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cp, -Math.sin(pitch), Math.cos(yaw) * cp);
    }

    // ---- motion and state ----
    /** getDeltaMovement() */
    public Vec3 m_20184_() { return deltaMovement; }
    /** setDeltaMovement(v) */
    public void m_20256_(Vec3 v) { deltaMovement = v; }
    /** setDeltaMovement(x, y, z) */
    public void m_20334_(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    /** resetFallDistance() */
    public void m_183634_() { f_19789_ = 0f; }
    /** onGround(): on a server, standing on a solid block; a client copy says what its host set. */
    public boolean m_20096_() {
        if (level == null || level.f_46443_) return onGroundFlag;
        return level.isSolid(BlockPos.m_274561_(x, y - 0.05, z)) && y - Math.floor(y - 0.05) <= 1.05;
    }
    /** setOnGround(b): what a client copy reports. */
    public void m_6853_(boolean b) { onGroundFlag = b; }
    /** isShiftKeyDown() */
    public boolean m_6144_() { return shiftKeyDown; }
    /** setShiftKeyDown(b) */
    public void m_20260_(boolean b) { shiftKeyDown = b; }
    /** isInvisible() */
    public boolean m_20145_() { return invisible; }
    /** setInvisible(b) */
    public void m_6842_(boolean b) { invisible = b; }
    /** getAirSupply() */
    public int m_20146_() { return airSupply; }
    /** setAirSupply(air) */
    public void m_20301_(int air) { airSupply = air; }
    /** getMaxAirSupply() */
    public int m_6062_() { return 300; }

    // ---- size ----
    /** getBoundingBox() */
    public AABB m_20191_() {
        double w = m_20205_() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + m_20206_(), z + w);
    }
    /** getBbWidth() */
    public float m_20205_() { return type.width; }
    /** getBbHeight() */
    public float m_20206_() { return type.height; }
    /** getEyeHeight() */
    public float m_20192_() { return type.height * 0.85f; }
    /** distanceTo(entity) */
    public float m_20270_(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
    /** distanceToSqr(point) */
    public double m_20238_(Vec3 p) {
        double dx = x - p.f_82479_, dy = y - p.f_82480_, dz = z - p.f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }

    // ---- life ----
    /** isAlive() */
    public boolean m_6084_() { return !removed; }
    /** isRemoved() */
    public boolean m_213877_() { return removed; }
    /** isPickable() */
    public boolean m_6087_() { return false; }
    /** discard() */
    public void m_146870_() { removed = true; }
    /** hurt(source, amount): plain entities take no harm. */
    public boolean m_6469_(DamageSource source, float amount) { return false; }
    /** damageSources() */
    public DamageSources m_269291_() { return new DamageSources(level.m_9598_()); }

    /** Host: called before each tick: last tick's position and rotation. */
    public void beginTick() {
        f_19790_ = x; f_19791_ = y; f_19792_ = z;
        f_19859_ = yRot; f_19860_ = xRot;
    }

    /** tick(): the base tick counts the ticks. */
    public void m_8119_() { f_19797_++; }

    /** Host: one simple motion step, stopped by solid blocks (landing on top of them). */
    protected void moveByMotion() {
        Vec3 m = deltaMovement;
        if (m.m_82556_() < 1.0E-7) { deltaMovement = Vec3.f_82478_; return; }
        double nx = x + m.f_82479_, ny = y + m.f_82480_, nz = z + m.f_82481_;
        if (!f_19794_ && level.isSolid(BlockPos.m_274561_(nx, ny, nz))) {
            BlockPos above = BlockPos.m_274561_(nx, Math.floor(ny) + 1, nz);
            if (m.f_82480_ < 0 && !level.isSolid(above)) {
                ny = above.m_123342_();
                m = new Vec3(m.f_82479_, 0, m.f_82481_);
            } else {
                nx = x; ny = y; nz = z;
                m = Vec3.f_82478_;
            }
        }
        m_6034_(nx, ny, nz);
        deltaMovement = m.m_82490_(0.8);
    }

    // ---- data ----
    /** Forge: data kept per entity. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /** load(tag): Pos, Motion, Rotation, UUID, ForgeData, then the entity's own data. */
    public void m_20258_(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", 6);
        if (pos.size() == 3) m_7678_(pos.m_128772_(0), pos.m_128772_(1), pos.m_128772_(2), yRot, xRot);
        ListTag motion = tag.m_128437_("Motion", 6);
        if (motion.size() == 3) m_20334_(motion.m_128772_(0), motion.m_128772_(1), motion.m_128772_(2));
        ListTag rot = tag.m_128437_("Rotation", 5);
        if (rot.size() == 2) { m_146922_(rot.m_128775_(0)); m_146926_(rot.m_128775_(1)); f_19859_ = yRot; f_19860_ = xRot; }
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        if (tag.contains("Air")) airSupply = tag.m_128451_("Air");
        if (tag.contains("ForgeData")) persistentData = tag.m_128469_("ForgeData").copy();
        m_7378_(tag);
    }

    // ---- commands ----
    /** Host: the permission level of commands this entity runs. */
    protected int permissionLevel() { return 0; }

    /** createCommandSourceStack() */
    public CommandSourceStack m_20203_() {
        ServerLevel sl = (ServerLevel) level;
        return new CommandSourceStack(this, sl, sl.m_7654_(), permissionLevel(), false);
    }

    // ---- capabilities ----
    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        for (ICapabilityProvider provider : capabilities) {
            LazyOptional<T> found = provider.getCapability(cap, side);
            if (found != null && found.isPresent()) return found;
        }
        return LazyOptional.empty();
    }
}
