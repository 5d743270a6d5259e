// Stand-in for Forge 47 (not the real class): mods register their key mappings (mod bus).
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> registered = new ArrayList<>();

    public void register(KeyMapping key) {
        registered.add(key);
    }

    /** Host: the mappings registered. */
    public List<KeyMapping> registered() {
        return registered;
    }
}
