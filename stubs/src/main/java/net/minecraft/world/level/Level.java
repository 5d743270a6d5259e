// Stand-in for Minecraft 1.20.1 (not the real class): a dimension's blocks (solid below y 64 unless set), entities and time.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level implements BlockGetter {
    /** OVERWORLD, NETHER, END */
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_end"));

    /** isClientSide */
    public final boolean f_46443_;
    /** random */
    public final RandomSource f_46441_ = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, Boolean> blocks = new HashMap<>();
    /** Host: game time in ticks. */
    public long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
    }

    /** Host: every entity in this level (players too). */
    public List<Entity> entities() { return entities; }

    // ---- time ----
    /** getGameTime() */
    public long m_46467_() { return gameTime; }
    /** isNight(): time of day 13000 to 22999 */
    public boolean m_46462_() { long t = gameTime % 24000L; return t >= 13000L && t < 23000L; }
    /** dimension() */
    public ResourceKey<Level> m_46472_() { return dimension; }
    /** registryAccess() */
    public RegistryAccess m_9598_() { return RegistryAccess.INSTANCE; }

    // ---- blocks ----
    /** getMinBuildHeight() */
    public int m_141937_() { return -64; }
    /** getMaxBuildHeight() */
    public int m_151558_() { return 320; }

    /** Host: whether the block there is solid (below y 64 unless the host set it otherwise). */
    public boolean isSolid(BlockPos pos) {
        int y = pos.m_123342_();
        if (y < m_141937_() || y >= m_151558_()) return false;
        Boolean set = blocks.get(pos.m_7949_());
        return set != null ? set : y < 64;
    }

    /** Host: sets one block solid or air. */
    public void setSolid(BlockPos pos, boolean solid) { blocks.put(pos.m_7949_(), solid); }

    /** Host: takes over another level's blocks set by the host (a restart on the same save). */
    public void copyBlocksFrom(Level other) { blocks.putAll(other.blocks); }

    /** getBlockState(pos) */
    public BlockState m_8055_(BlockPos pos) {
        return isSolid(pos) ? Blocks.f_50069_.m_49966_() : Blocks.f_50016_.m_49966_();
    }

    /** isEmptyBlock(pos) */
    public boolean m_46859_(BlockPos pos) { return !isSolid(pos); }

    /** getMaxLocalRawBrightness(pos): 0 inside solid, 15 under open sky, else 0. */
    public int m_46803_(BlockPos pos) {
        // Real lighting spreads and fades both sky and block light; this stub returns only 0 or
        // 15, and 15 only when no solid block lies above the position up to the build height.
        if (isSolid(pos)) return 0;
        for (int y = pos.m_123342_() + 1; y < m_151558_(); y++) {
            if (isSolid(new BlockPos(pos.m_123341_(), y, pos.m_123343_()))) return 0;
        }
        return 15;
    }

    /** getChunk(x, z): everything is loaded here. */
    public void m_6325_(int chunkX, int chunkZ) {}

    /** clip(context): walks the segment and stops at the first solid block, else MISS at the end. */
    public BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.m_45702_(), to = ctx.m_45693_();
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        int x = (int) Math.floor(from.f_82479_), y = (int) Math.floor(from.f_82480_), z = (int) Math.floor(from.f_82481_);
        // Unlike the real clip, this ignores the context's block and fluid modes and its entity,
        // treats every solid block as a full cube, and reports a hit already inside the starting
        // block.
        if (isSolid(new BlockPos(x, y, z))) return new BlockHitResult(from, Direction.UP, new BlockPos(x, y, z), true);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tx = next(from.f_82479_, x, dx), ty = next(from.f_82480_, y, dy), tz = next(from.f_82481_, z, dz);
        double ddx = dx == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dx);
        double ddy = dy == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dy);
        double ddz = dz == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dz);
        for (int guard = 0; guard < 100000; guard++) {
            double t;
            Direction face;
            if (tx <= ty && tx <= tz) { t = tx; x += sx; tx += ddx; face = sx > 0 ? Direction.WEST : Direction.EAST; }
            else if (ty <= tz) { t = ty; y += sy; ty += ddy; face = sy > 0 ? Direction.DOWN : Direction.UP; }
            else { t = tz; z += sz; tz += ddz; face = sz > 0 ? Direction.NORTH : Direction.SOUTH; }
            if (t > 1.0) break;
            BlockPos pos = new BlockPos(x, y, z);
            if (isSolid(pos)) return new BlockHitResult(from.m_82520_(dx * t, dy * t, dz * t), face, pos, false);
        }
        return BlockHitResult.m_82426_(to, Direction.UP, BlockPos.m_274446_(to));
    }

    private static double next(double p, int cell, double d) {
        if (d > 0) return (cell + 1 - p) / d;
        if (d < 0) return (p - cell) / -d;
        return Double.MAX_VALUE;
    }

    // ---- sounds ----
    /** playSound(player, pos, sound, source, volume, pitch) */
    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    /** playSound(player, x, y, z, sound, source, volume, pitch) */
    public void m_6263_(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    // ---- entities ----
    /** addFreshEntity(entity) */
    public boolean m_7967_(Entity entity) {
        // The real method refuses an entity whose UUID the level already holds and returns false;
        // this stub skips only the very same object and always returns true.
        if (!entities.contains(entity)) entities.add(entity);
        return true;
    }

    /** players() */
    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p && !p.m_213877_()) out.add(p);
        return out;
    }

    /** getPlayerByUUID(id) */
    @Nullable
    public Player m_46003_(UUID id) {
        for (Player p : m_6907_()) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    /** getEntitiesOfClass(clazz, box, filter) */
    public <T extends Entity> List<T> m_6443_(Class<T> clazz, AABB box, Predicate<? super T> filter) {
        return m_142425_(EntityTypeTest.m_156916_(clazz), box, filter);
    }

    /** getEntities(test, box, filter) */
    public <T extends Entity> List<T> m_142425_(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities)) {
            if (e.m_213877_() || !e.m_20191_().m_82381_(box)) continue;
            T t = test.m_141992_(e);
            if (t != null && filter.test(t)) out.add(t);
        }
        return out;
    }

    /** getEntities(except, box, filter) */
    public List<Entity> m_6249_(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities)) {
            if (e != except && !e.m_213877_() && e.m_20191_().m_82381_(box) && filter.test(e)) out.add(e);
        }
        return out;
    }
}
