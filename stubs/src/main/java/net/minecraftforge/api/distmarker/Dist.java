// Stand-in for Forge 47 (not the real class): the physical side. This game is always a client with its integrated server.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
