// Stand-in for Minecraft 1.20.1 (not the real class): a player's flight and invulnerability flags.
package net.minecraft.world.entity.player;

public class Abilities {
    /** invulnerable */
    public boolean f_35934_;
    /** flying */
    public boolean f_35935_;
    /** mayfly */
    public boolean f_35936_;
    /** instabuild */
    public boolean f_35937_;
    /** mayBuild */
    public boolean f_35938_ = true;
    private float flyingSpeed = 0.05f;
    private float walkingSpeed = 0.1f;

    /** getFlyingSpeed() */
    public float m_35942_() { return flyingSpeed; }
    /** setFlyingSpeed(speed) */
    public void m_35943_(float speed) { flyingSpeed = speed; }
    /** getWalkingSpeed() */
    public float m_35947_() { return walkingSpeed; }
    /** setWalkingSpeed(speed) */
    public void m_35948_(float speed) { walkingSpeed = speed; }
}
