// Stand-in for Minecraft 1.20.1 (not the real class): the layer definitions, baked on request.
package net.minecraft.client.model.geom;

import java.util.Map;

import net.minecraft.client.model.geom.builders.LayerDefinition;

public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> roots;

    /** Host: the layer definitions registered for this game. */
    public EntityModelSet(Map<ModelLayerLocation, LayerDefinition> roots) {
        this.roots = roots;
    }

    /** bakeLayer(location): a fresh ModelPart tree; throws when the layer is unknown */
    public ModelPart m_171103_(ModelLayerLocation location) {
        LayerDefinition def = roots.get(location);
        if (def == null) throw new IllegalArgumentException("No model for layer " + location);
        return def.m_171564_();
    }
}
