// Stand-in for the game's Model: a root part posed from a render state. Posing is the renderer's work
// and is not rebuilt: setupAnim only remembers the state it was given.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public class Model<S> {
    private final ModelPart root;
    private S posedFor;

    public Model(ModelPart root) {
        this.root = root;
    }

    public ModelPart root() {
        return root;
    }

    public void setupAnim(S state) {
        posedFor = state;
    }

    public S posedFor() {
        return posedFor;
    }
}
