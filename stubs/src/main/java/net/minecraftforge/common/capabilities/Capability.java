// Stand-in for Forge 47 (not the real class): a capability is a plain key.
package net.minecraftforge.common.capabilities;

public class Capability<T> {
}
