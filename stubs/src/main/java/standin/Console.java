// Stand-in game host (not a real Minecraft class): the console game; reads verbs from standard input.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Locale;

import cursedfate.network.CursedfateModVariables;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class Console {
    private Console() {}

    /** Arguments: [--no-corpse] [SAVE_DIR] (default ./run/save). */
    public static void main(String[] args) throws IOException {
        boolean withCorpse = true;
        Path save = Paths.get("run", "save");
        for (String a : args) {
            if (a.equals("--no-corpse")) withCorpse = false;
            else save = Paths.get(a);
        }
        Game.boot(save, withCorpse);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        boolean running = true;
        while (running && (line = in.readLine()) != null) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            Game.out.println("> " + line);
            try {
                running = run(line);
            } catch (IllegalArgumentException | IllegalStateException e) {
                Game.out.println("error: " + e.getMessage());
            } catch (RuntimeException e) {
                Game.out.println("error: " + e);
                e.printStackTrace();
            }
        }
        Game.stop();
        Game.out.flush();
    }

    /** Runs one line; false on quit. */
    public static boolean run(String line) {
        String[] w = line.split("\\s+");
        String verb = w[0];
        String[] rest = Arrays.copyOfRange(w, 1, w.length);
        switch (verb) {
            case "quit":
                return false;
            case "join":
                need(rest, 1, "join NAME [op]");
                Game.join(rest[0], rest.length > 1 && rest[1].equals("op"));
                Game.settle();
                return true;
            case "leave":
                need(rest, 1, "leave NAME");
                Game.leave(rest[0]);
                return true;
            case "restart":
                Game.restart();
                return true;
            case "tick": {
                int n = rest.length > 0 ? Integer.parseInt(rest[0]) : 1;
                for (int i = 0; i < n; i++) Game.tick();
                return true;
            }
            case "fill":
                fill(rest);
                return true;
            default:
                break;
        }
        if (ClientGame.verb(verb, rest)) return true;
        MinecraftServer server = server();
        ServerPlayer p = server.m_6846_().m_11255_(verb);
        if (p == null) throw new IllegalArgumentException("unknown verb or player '" + verb + "'");
        need(rest, 1, "NAME VERB ...");
        if (rest[0].startsWith("/")) {
            String command = line.substring(line.indexOf('/'));
            // The text from the first slash on goes straight to the dispatcher under the player's
            // command source, with no chat packet in between as a real client would send.
            server.m_129892_().m_230957_(p.m_20203_(), command);
        } else {
            playerVerb(p, rest[0], Arrays.copyOfRange(rest, 1, rest.length));
        }
        Game.settle();
        return true;
    }

    private static void playerVerb(ServerPlayer p, String verb, String[] a) {
        String name = p.m_36316_().getName();
        switch (verb) {
            case "cast" -> { need(a, 1, "NAME cast ID"); CursedfateModVariables.of(p).AbilityToCast = Double.parseDouble(a[0]); }
            case "menu" -> CursedfateModVariables.of(p).InnateMenuOpened = true;
            case "energy" -> { need(a, 1, "NAME energy N"); CursedfateModVariables.of(p).CursedEnegry = Double.parseDouble(a[0]); }
            case "at" -> {
                need(a, 3, "NAME at X Y Z [YAW PITCH [DIM]]");
                float yaw = a.length > 4 ? Float.parseFloat(a[3]) : p.m_146908_();
                float pitch = a.length > 4 ? Float.parseFloat(a[4]) : p.m_146909_();
                ServerLevel level = a.length > 5 ? level(a[5]) : p.m_284548_();
                p.m_8999_(level, Double.parseDouble(a[0]), Double.parseDouble(a[1]), Double.parseDouble(a[2]), yaw, pitch);
                p.m_183634_();
            }
            case "sneak" -> { need(a, 1, "NAME sneak on|off"); p.m_20260_(onOff(a[0])); }
            case "hold" -> {
                need(a, 1, "NAME hold ITEM");
                ResourceLocation id = new ResourceLocation(a[0]);
                Item item = ForgeRegistries.ITEMS.getValue(id);
                if (item == null) throw new IllegalArgumentException("unknown item " + id);
                p.m_150109_().f_35974_.set(0, id.toString().equals("minecraft:air") ? ItemStack.f_41583_ : new ItemStack(item));
            }
            case "drop" -> {
                ItemStack stack = p.m_21205_();
                if (stack.m_41619_()) throw new IllegalArgumentException(name + " holds nothing");
                double yaw = Math.toRadians(p.m_146908_());
                // Player.drop in Minecraft spawns the stack just below eye height and throws it
                // forward; here it is placed one block ahead at foot height, and its motion is
                // left to the ItemEntity constructor.
                ItemEntity drop = new ItemEntity(p.m_9236_(), p.m_20185_() - Math.sin(yaw), p.m_20186_(), p.m_20189_() + Math.cos(yaw), stack);
                p.m_150109_().f_35974_.set(0, ItemStack.f_41583_);
                p.m_9236_().m_7967_(drop);
            }
            case "pickup" -> {
                if (!p.m_21205_().m_41619_()) throw new IllegalArgumentException(name + "'s hand is full");
                ItemEntity best = null;
                for (Entity e : p.m_9236_().entities()) {
                    if (e instanceof ItemEntity ie && ie.m_6084_() && ie.m_20270_(p) <= 2.0
                            && (best == null || ie.m_20270_(p) < best.m_20270_(p))) best = ie;
                }
                if (best == null) throw new IllegalArgumentException("no item within 2 blocks of " + name);
                p.m_150109_().f_35974_.set(0, best.m_32055_());
                best.m_146870_();
            }
            case "attack" -> {
                need(a, 1, "NAME attack OTHER");
                ServerPlayer other = server().m_6846_().m_11255_(a[0]);
                if (other == null) throw new IllegalArgumentException(a[0] + " is not online");
                p.attack(other);
            }
            case "heal" -> { need(a, 1, "NAME heal N"); p.m_5634_(Float.parseFloat(a[0])); }
            case "fall" -> { need(a, 1, "NAME fall N"); p.causeFall(Float.parseFloat(a[0])); }
            case "show" -> show(p);
            default -> throw new IllegalArgumentException("unknown player verb '" + verb + "'");
        }
    }

    private static void show(ServerPlayer p) {
        Vec3 m = p.m_20184_();
        Game.out.println(p.m_36316_().getName() + ": pos " + f(p.m_20185_()) + " " + f(p.m_20186_()) + " " + f(p.m_20189_())
            + " " + p.m_9236_().m_46472_().m_135782_() + " look " + f(p.m_146908_()) + " " + f(p.m_146909_())
            + " motion " + f(m.f_82479_) + " " + f(m.f_82480_) + " " + f(m.f_82481_) + " onGround=" + p.m_20096_());
        Game.out.println("  health " + f(p.m_21223_()) + "/" + f(p.m_21233_()) + " air " + p.m_20146_()
            + " sneaking=" + p.m_6144_() + " invisible=" + p.m_20145_());
        StringBuilder effects = new StringBuilder();
        for (MobEffectInstance e : p.m_21220_()) {
            if (effects.length() > 0) effects.append(", ");
            String id = e.m_19544_().name;
            if (id == null) {
                ResourceLocation key = ForgeRegistries.MOB_EFFECTS.getKey(e.m_19544_());
                id = key != null ? key.toString() : e.m_19544_().toString();
            }
            effects.append(id).append(' ').append(e.m_19564_()).append(' ').append(e.m_19557_()).append('t');
        }
        Game.out.println("  effects: " + (effects.length() == 0 ? "none" : effects));
        Game.out.println("  abilities mayfly=" + p.m_150110_().f_35936_ + " flying=" + p.m_150110_().f_35935_
            + " speed=" + String.format(Locale.ROOT, "%.3f", p.m_150110_().m_35942_()) + " gliding=" + p.m_21255_());
        Game.out.println("  cursedfate: " + CursedfateModVariables.of(p));
        ItemStack hand = p.m_21205_();
        Game.out.println("  hand: " + (hand.m_41619_() ? "empty"
            : hand.m_41613_() + " " + hand.m_41720_() + (hand.m_41783_() != null ? " tag " + hand.m_41783_() : "")));
        Game.out.println("  container: " + (p.openContainer == null ? "none" : p.openContainer));
    }

    private static void fill(String[] a) {
        need(a, 7, "fill X1 Y1 Z1 X2 Y2 Z2 solid|air [DIM]");
        int[] c = new int[6];
        for (int i = 0; i < 6; i++) c[i] = (int) Math.floor(Double.parseDouble(a[i]));
        boolean solid = switch (a[6]) {
            case "solid" -> true;
            case "air" -> false;
            default -> throw new IllegalArgumentException("solid or air, not '" + a[6] + "'");
        };
        ServerLevel level = a.length > 7 ? level(a[7]) : server().m_129783_();
        for (int x = Math.min(c[0], c[3]); x <= Math.max(c[0], c[3]); x++)
            for (int y = Math.min(c[1], c[4]); y <= Math.max(c[1], c[4]); y++)
                for (int z = Math.min(c[2], c[5]); z <= Math.max(c[2], c[5]); z++)
                    level.setSolid(new BlockPos(x, y, z), solid);
    }

    private static ServerLevel level(String id) {
        ServerLevel level = server().level(id);
        if (level == null) throw new IllegalArgumentException("unknown dimension " + id);
        return level;
    }

    private static MinecraftServer server() {
        MinecraftServer s = Game.server();
        if (s == null) throw new IllegalStateException("the server is not running");
        return s;
    }

    private static boolean onOff(String s) {
        if (s.equals("on")) return true;
        if (s.equals("off")) return false;
        throw new IllegalArgumentException("on or off, not '" + s + "'");
    }

    private static void need(String[] a, int n, String usage) {
        if (a.length < n) throw new IllegalArgumentException("usage: " + usage);
    }

    private static String f(double d) { return String.format(Locale.ROOT, "%.2f", d); }
}
