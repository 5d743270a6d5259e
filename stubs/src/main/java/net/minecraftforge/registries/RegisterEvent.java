// Stand-in for Forge 47 (not the real class): posted on each mod bus when the registries are filled.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
    public RegisterEvent() {}
}
