// Stand-in for Minecraft 1.20.1 (not the real class): a damage type, read from data/<ns>/damage_type/<path>.json.
package net.minecraft.world.damagesource;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import javax.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;

/**
 * Tags are held on the type here, not taken from tag data as in Minecraft, whose record also has
 * scaling, exhaustion and effects; load reads only message_id.
 */
public record DamageType(String msgId, Set<TagKey<DamageType>> tags) {
    public DamageType(String msgId) { this(msgId, Set.of()); }

    /** Host: the built-in types, then the JSON on the classpath; null when absent. */
    @Nullable
    public static DamageType load(ResourceLocation id) {
        String key = id.toString();
        switch (key) {
            case "minecraft:generic": return new DamageType("generic");
            case "minecraft:magic": return new DamageType("magic");
            case "minecraft:mob_projectile": return new DamageType("mob");
            case "minecraft:player_attack": return new DamageType("player");
            case "minecraft:fall": return new DamageType("fall");
            case "minecraft:out_of_world": return new DamageType("outOfWorld", Set.of(DamageTypeTags.f_268738_));
            default: break;
        }
        int colon = key.indexOf(':');
        String path = "data/" + key.substring(0, colon) + "/damage_type/" + key.substring(colon + 1) + ".json";
        try (InputStream in = DamageType.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return null;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            return new DamageType(json.get("message_id").getAsString());
        } catch (Exception e) {
            throw new IllegalStateException("Bad damage type " + path + ": " + e, e);
        }
    }
}
