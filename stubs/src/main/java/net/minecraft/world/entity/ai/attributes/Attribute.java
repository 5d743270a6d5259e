// Stand-in for Minecraft 1.20.1 (not the real class): an attribute with its default value.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final double defaultValue;

    public Attribute(double defaultValue) {
        this.defaultValue = defaultValue;
    }

    /** getDefaultValue() */
    public double m_22082_() { return defaultValue; }
}
