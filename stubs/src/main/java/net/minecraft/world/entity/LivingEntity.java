// Stand-in for Minecraft 1.20.1 (not the real class): an entity with health, attributes, effects, falls and deaths.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health;
    private float lastHurt;
    /** Host: set by die(), cleared when a player comes back. */
    protected boolean dead;
    private boolean fallFlying;
    /** yBodyRot, yBodyRotO */
    public float f_20883_, f_20884_;
    /** hurtTime */
    public int f_20916_;
    /** swinging */
    public boolean f_20911_;
    /** swingTime */
    public int f_20913_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        // Only max health and movement speed are set up, so m_21051_ gives null for armour or
        // knockback resistance, which Minecraft's living entities carry.
        attributes.put(Attributes.f_22276_, new AttributeInstance(Attributes.f_22276_));
        attributes.put(Attributes.f_22279_, new AttributeInstance(Attributes.f_22279_));
        health = m_21233_();
    }

    // ---- health ----
    /** getHealth() */
    public float m_21223_() { return health; }
    /** setHealth(h): kept within 0..max */
    public void m_21153_(float h) { health = Math.max(0f, Math.min(m_21233_(), h)); }
    /** getMaxHealth() */
    public float m_21233_() { return (float) attributes.get(Attributes.f_22276_).m_22135_(); }
    /** getAttribute(attribute) */
    @Nullable
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }

    @Override
    public boolean m_6084_() { return !m_213877_() && health > 0f; }

    @Override
    public boolean m_6087_() { return !m_213877_(); }

    @Override
    public boolean m_20145_() { return super.m_20145_() || m_21023_(MobEffects.f_19609_); }

    /** Host: whether this source cannot harm it (invulnerable players, unless the source bypasses that). */
    protected boolean isInvulnerableTo(DamageSource source) { return false; }

    /** hurt(source, amount): LivingAttackEvent, invulnerable time, LivingHurtEvent, then the loss. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || m_213877_() || health <= 0f) return false;
        if (isInvulnerableTo(source)) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source))) return false;
        float dealt = amount;
        if (f_19802_ > 10 && !source.m_269533_(DamageTypeTags.f_268738_)) {
            if (amount <= lastHurt) return false;
            dealt = amount - lastHurt;
            lastHurt = amount;
        } else {
            lastHurt = amount;
            f_19802_ = 20;
            f_20916_ = 10;
        }
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, dealt);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return false;
        // The amount comes off health as it is; Minecraft first applies armour, resistance,
        // enchantments and absorption, and knocks the entity back.
        float taken = hurt.getAmount();
        if (taken > 0f) {
            m_21153_(health - taken);
            if (health <= 0f) m_6667_(source);
        }
        return true;
    }

    /** die(source): LivingDeathEvent; unless cancelled, the entity is dead. */
    public void m_6667_(DamageSource source) {
        if (m_213877_() || dead) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this))) return;
        dead = true;
        afterDeath();
    }

    /** Host: what happens once dead (a plain living thing leaves; a player comes back). */
    protected void afterDeath() { m_146870_(); }

    /** heal(amount): LivingHealEvent; cancelled means no heal. */
    public void m_5634_(float amount) {
        LivingHealEvent event = new LivingHealEvent(this, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        float a = event.getAmount();
        if (a > 0f && health > 0f) m_21153_(health + a);
    }

    /** Host: a fall of the given distance: LivingFallEvent, then distance - 3 damage. */
    public void causeFall(float distance) {
        LivingFallEvent event = new LivingFallEvent(this, distance, 1.0f);
        f_19789_ = 0f;
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        // Jump boost does not shorten the fall here, as it does in Minecraft.
        int damage = (int) Math.ceil((event.getDistance() - 3.0f) * event.getDamageMultiplier());
        if (damage > 0) m_6469_(m_269291_().m_268989_(), damage);
    }

    // ---- effects ----
    /** addEffect(instance) */
    public boolean m_7292_(MobEffectInstance instance) { return m_147207_(instance, null); }

    /** addEffect(instance, source): MobEffectEvent.Applicable with DENY refuses it. */
    public boolean m_147207_(MobEffectInstance instance, @Nullable Entity source) {
        MobEffectEvent.Applicable event = new MobEffectEvent.Applicable(this, instance, source);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getResult() == Event.Result.DENY) return false;
        MobEffectInstance old = effects.get(instance.m_19544_());
        if (old == null) {
            // A copy is stored here, where Minecraft stores the given instance itself.
            effects.put(instance.m_19544_(), new MobEffectInstance(instance.m_19544_(), instance.m_19557_(),
                instance.m_19564_(), instance.m_19571_(), instance.m_19572_(), instance.m_19575_()));
            return true;
        }
        return old.m_19558_(instance);
    }

    /** removeEffect(effect) */
    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; }
    /** hasEffect(effect) */
    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }
    /** getEffect(effect) */
    @Nullable public MobEffectInstance m_21124_(MobEffect effect) { return effects.get(effect); }
    /** getActiveEffects() */
    public Collection<MobEffectInstance> m_21220_() { return effects.values(); }
    /** removeAllEffects() */
    public boolean m_21219_() { boolean any = !effects.isEmpty(); effects.clear(); return any; }

    // ---- hands and flight ----
    /** swing(hand, updateSelf) */
    public void m_21011_(InteractionHand hand, boolean updateSelf) { f_20911_ = true; f_20913_ = 0; }
    /** isFallFlying() */
    public boolean m_21255_() { return fallFlying; }
    /** Host: sets the gliding flag (Player.startFallFlying / stopFallFlying). */
    protected void setFallFlying(boolean b) { fallFlying = b; }

    @Override
    public void beginTick() {
        super.beginTick();
        f_20884_ = f_20883_;
    }

    /** tick(): the base tick, then (on a server) invulnerable time, effects, air, motion. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        if (f_19802_ > 0) f_19802_--;
        if (f_20916_ > 0) f_20916_--;
        if (f_20911_ && ++f_20913_ >= 6) { f_20911_ = false; f_20913_ = 0; }
        for (MobEffectInstance e : effects.values().toArray(new MobEffectInstance[0])) {
            if (!e.tickDown()) effects.remove(e.m_19544_(), e);
        }
        // Air only refills here, by 4 a tick up to the maximum; nothing drains it under water as
        // in Minecraft.
        if (m_20146_() < m_6062_()) m_20301_(Math.min(m_6062_(), m_20146_() + 4));
        moveByMotion();
        f_20883_ = m_146908_();
    }
}
