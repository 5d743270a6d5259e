// Stand-in for Minecraft 1.20.1 (not the real class): a rotation axis that makes JOML quaternions.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    Axis f_252529_ = a -> new Quaternionf().rotationX(a); // XP
    Axis f_252436_ = a -> new Quaternionf().rotationY(a); // YP
    Axis f_252403_ = a -> new Quaternionf().rotationZ(a); // ZP

    /** rotation(radians) */
    Quaternionf m_252961_(float radians);

    /** rotationDegrees(degrees) */
    default Quaternionf m_252977_(float degrees) {
        return m_252961_((float) Math.toRadians(degrees));
    }
}
