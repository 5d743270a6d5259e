// Stand-in for Minecraft 1.20.1 (not the real class): a named way of drawing, with the texture it
// draws with (none for lightning).
package net.minecraft.client.renderer;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private final String name;
    @Nullable
    private final ResourceLocation texture;

    private RenderType(String name, @Nullable ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    /** entityCutoutNoCull(texture) */
    public static RenderType m_110458_(ResourceLocation texture) {
        return new RenderType("entity_cutout_no_cull", texture);
    }

    /** entityTranslucent(texture) */
    public static RenderType m_110473_(ResourceLocation texture) {
        return new RenderType("entity_translucent", texture);
    }

    /** entityTranslucentEmissive(texture) */
    public static RenderType m_234338_(ResourceLocation texture) {
        return new RenderType("entity_translucent_emissive", texture);
    }

    /** lightning() */
    public static RenderType m_110502_() {
        return new RenderType("lightning", null);
    }

    /** Host: the render type's name. */
    public String name() {
        return name;
    }

    /** Host: the texture drawn with, or null. */
    @Nullable
    public ResourceLocation texture() {
        return texture;
    }
}
