// Stand-in for the game's Model: a root part posed from a render state. Posing is the renderer's work
// and is not rebuilt: setupAnim does nothing here.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public class Model<S> {
    private final ModelPart root;

    public Model(ModelPart root) {
        this.root = root;
    }

    public ModelPart root() {
        return root;
    }

    public void setupAnim(S state) {
    }
}
