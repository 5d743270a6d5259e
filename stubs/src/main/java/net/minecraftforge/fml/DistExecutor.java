// Stand-in for Forge 47 (not the real class): runs side-specific code. The game here is always a client (with its integrated
// server), so code for Dist.CLIENT runs and code for Dist.DEDICATED_SERVER does not.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public final class DistExecutor {
    private static final Dist DIST = Dist.CLIENT;

    private DistExecutor() {}

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (dist == DIST) toRun.get().run();
    }

}
