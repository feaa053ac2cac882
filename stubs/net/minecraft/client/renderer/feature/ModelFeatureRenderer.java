// Stand-in for the game's ModelFeatureRenderer: prepares each submitted model by posing it for its render
// state, then draws its visible parts. Drawing is not rebuilt: the names of the parts drawn are kept in
// a plain list that the host reads.
package net.minecraft.client.renderer.feature;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;

public class ModelFeatureRenderer {
    /** One model queued for drawing with the state it is drawn in. */
    public record Submit<S>(S state, Model<S> model) {}

    public final List<String> drawn = new ArrayList<>();

    public void prepareModel(Submit<?> submit) {
        pose(submit);
        for (Map.Entry<String, ModelPart> child : submit.model().root().children().entrySet()) {
            if (child.getValue().visible) {
                drawn.add(child.getKey());
            }
        }
    }

    private static <S> void pose(Submit<S> submit) {
        submit.model().setupAnim(submit.state());
    }
}
