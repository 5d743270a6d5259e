// Stand-in for Forge 47 (not the real class): posted on each mod bus when the registries are filled.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class RegisterEvent extends Event implements IModBusEvent {
    public RegisterEvent() {}
}
