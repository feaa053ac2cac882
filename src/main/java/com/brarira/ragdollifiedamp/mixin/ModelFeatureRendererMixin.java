/*
 * Hides severed limbs on any feature model by turning off the matching ModelParts after animation
 * setup, then turning them back on when the method returns. The limb bitmask comes from
 * RenderedLimbMask for the submitted render state. Each part hidden is recorded in a six-slot
 * buffer that the restore hook walks, and both hooks share the count, so every hide in one call is
 * undone before the next call. Parts already invisible are left alone and not recorded, so
 * restoring never reveals a part that something else hid.
 */
package com.brarira.ragdollifiedamp.mixin;

import com.brarira.ragdollified.RagdollPart;
import com.brarira.ragdollifiedamp.client.RenderedLimbMask;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hides the severed ModelParts for each queued feature model after
 * {@code setupAnim} and restores them when {@code prepareModel} returns.
 */
@Mixin(ModelFeatureRenderer.class)
public abstract class ModelFeatureRendererMixin {

    /**
     * Parts hidden during the current {@code prepareModel} call, made visible
     * again on return.
     */
    @Unique
    private final ModelPart[] ragdollifiedamp$hidden = new ModelPart[6];
    /**
     * Number of filled slots in the hidden buffer; reset at the start of each hide pass and after
     * each restore.
     */
    @Unique
    private int ragdollifiedamp$hiddenCount;

    @Inject(
            method = "prepareModel",
            at = @At(value = "INVOKE", target =
                    "Lnet/minecraft/client/model/Model;setupAnim(Ljava/lang/Object;)V", shift = At.Shift.AFTER))
    private void ragdollifiedamp$hideSeveredParts(ModelFeatureRenderer.Submit<?> submit, CallbackInfo ci) {
        // Reset before the empty-mask early return, so the restore hook has nothing to undo when
        // no limb is severed.
        ragdollifiedamp$hiddenCount = 0;

        int mask = RenderedLimbMask.of(submit.state());
        if (mask == 0) return;

        ModelPart root = submit.model().root();
        boolean leftArm = RagdollPart.maskContains(mask, RagdollPart.LEFT_ARM);
        boolean rightArm = RagdollPart.maskContains(mask, RagdollPart.RIGHT_ARM);

        ragdollifiedamp$hide(root, "head", RagdollPart.maskContains(mask, RagdollPart.HEAD));
        ragdollifiedamp$hide(root, "left_arm", leftArm);
        ragdollifiedamp$hide(root, "right_arm", rightArm);
        // A part named "arms", if the model has one, goes when either arm is severed; a mask with
        // only LEFT_ARM set still hides the whole "arms" part.
        ragdollifiedamp$hide(root, "arms", leftArm || rightArm);
        ragdollifiedamp$hide(root, "left_leg", RagdollPart.maskContains(mask, RagdollPart.LEFT_LEG));
        ragdollifiedamp$hide(root, "right_leg", RagdollPart.maskContains(mask, RagdollPart.RIGHT_LEG));
    }

    @Inject(method = "prepareModel", at = @At("RETURN"))
    private void ragdollifiedamp$restoreSeveredParts(ModelFeatureRenderer.Submit<?> submit, CallbackInfo ci) {
        for (int i = 0; i < ragdollifiedamp$hiddenCount; i++) {
            ragdollifiedamp$hidden[i].visible = true;
            ragdollifiedamp$hidden[i] = null;
        }
        ragdollifiedamp$hiddenCount = 0;
    }

    @Unique
    private void ragdollifiedamp$hide(ModelPart root, String name, boolean severed) {
        // Models without a part of this name are skipped, so one list of names serves models of
        // different shapes.
        if (severed && root.hasChild(name)) {
            ModelPart part = root.getChild(name);
            if (!part.visible) return;

            part.visible = false;
            // The hide pass makes six calls and each records at most one part, so the six-slot
            // buffer cannot overflow.
            ragdollifiedamp$hidden[ragdollifiedamp$hiddenCount++] = part;
        }
    }
}
