// Stand-in for Minecraft 1.20.1 (not the real class): the registries commands are built against (unused here).
package net.minecraft.commands;

public interface CommandBuildContext {
}
