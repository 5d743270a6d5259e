// Stand-in for Forge 47 (not the real class): when a key mapping is active.
package net.minecraftforge.client.settings;

public interface IKeyConflictContext {
    boolean isActive();
}
