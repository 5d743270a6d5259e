// Stand-in for Minecraft 1.20.1 (not the real class): one box of a part definition.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

public final class CubeDefinition {
    private final int texU, texV;
    private final float x, y, z, w, h, d, grow;
    private final boolean mirror;

    CubeDefinition(int texU, int texV, float x, float y, float z, float w, float h, float d, float grow, boolean mirror) {
        this.texU = texU;
        this.texV = texV;
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
        this.h = h;
        this.d = d;
        this.grow = grow;
        this.mirror = mirror;
    }

    /** bake(texWidth, texHeight): the texture offsets use the box size before growing */
    ModelPart.Cube bake(int texW, int texH) {
        return new ModelPart.Cube(texU, texV, x - grow, y - grow, z - grow, w + 2 * grow, h + 2 * grow, d + 2 * grow,
                mirror, texW, texH, w, h, d);
    }
}
