// Stand-in for Minecraft 1.20.1 (not the real class): a part of a model definition with its
// boxes, pose and children.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

/**
 * Holds one part's boxes, pose and named children; baking turns the tree into ModelParts
 * recursively, loading each part's pose.
 */
public class PartDefinition {
    private final List<CubeDefinition> cubes;
    private final PartPose pose;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    PartDefinition(List<CubeDefinition> cubes, PartPose pose) {
        this.cubes = cubes;
        this.pose = pose;
    }

    /** addOrReplaceChild(name, cubes, pose) */
    public PartDefinition m_171599_(String name, CubeListBuilder builder, PartPose pose) {
        PartDefinition child = new PartDefinition(builder.m_171557_(), pose);
        children.put(name, child);
        return child;
    }

    /** bake(texWidth, texHeight) */
    public ModelPart m_171583_(int texW, int texH) {
        List<ModelPart.Cube> baked = new ArrayList<>();
        for (CubeDefinition c : cubes) baked.add(c.bake(texW, texH));
        Map<String, ModelPart> bakedChildren = new LinkedHashMap<>();
        children.forEach((name, child) -> bakedChildren.put(name, child.m_171583_(texW, texH)));
        ModelPart part = new ModelPart(baked, bakedChildren);
        // Only the current pose is loaded here; the game's bake also stores it as the part's
        // initial pose.
        part.m_171322_(pose);
        return part;
    }
}
