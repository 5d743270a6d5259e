// Stand-in for Minecraft 1.20.1 (not the real class): finds the first entity a moving projectile meets.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    /** getEntityHitResult(level, projectile, from, to, box, filter): the nearest entity on the segment, or null. */
    @Nullable
    public static EntityHitResult m_37304_(Level level, Entity projectile, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter) {
        double best = Double.MAX_VALUE;
        Entity hit = null;
        Vec3 at = null;
        for (Entity e : level.m_6249_(projectile, box, filter)) {
            AABB bb = e.m_20191_().m_82400_(0.3);
            Optional<Vec3> p = bb.m_82371_(from, to);
            Vec3 point = p.orElse(bb.m_82390_(from) ? from : null);
            if (point == null) continue;
            double d = from.m_82557_(point);
            if (d < best) { best = d; hit = e; at = point; }
        }
        return hit == null ? null : new EntityHitResult(hit, at);
    }
}
