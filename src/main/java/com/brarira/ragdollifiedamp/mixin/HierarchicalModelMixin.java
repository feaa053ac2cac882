package com.brarira.ragdollifiedamp.mixin;

import com.brarira.ragdollified.RagdollPart;
import com.brarira.ragdollifiedamp.client.RenderedLimbMask;

import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_5597;
import net.minecraft.class_575;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hides illager parts that amputation has severed for the duration of the model render. */
@Mixin(class_5597.class)
public abstract class HierarchicalModelMixin {

    /**
     * Slots 0–5 hold the limb parts and slot 6 the crossed arms. Every render of this model
     * instance shares the array.
     */
    @Unique
    private final boolean[] ragdollifiedamp$saved = new boolean[7];
    @Unique
    private boolean ragdollifiedamp$hidAnything;

    /**
     * HEAD of method_2828 so every severed body part is hidden before the rest
     * of the render body iterates over and draws the model's parts.
     */
    @Inject(method = "method_2828", at = @At("HEAD"))
    private void ragdollifiedamp$hideSeveredParts(class_4587 poseStack, class_4588 buffer,
                                                  int light, int overlay, int color, CallbackInfo ci) {
        // Cleared first so that an early return leaves RETURN nothing to restore, instead of slots
        // from an earlier call.
        ragdollifiedamp$hidAnything = false;
        int mask = RenderedLimbMask.current();
        if (mask == 0) {
            return;
        }

        Object self = this;
        // The mixin targets class_5597, but only class_575 models have the parts below. Other
        // models are drawn unchanged.
        if (!(self instanceof class_575)) {
            return;
        }
        // This cast holds because IllagerModelAccessor is mixed into class_575.
        IllagerModelAccessor model = (IllagerModelAccessor) this;
        ragdollifiedamp$hidAnything = true;
        // Slot ordering is mirrored in the RETURN injector below.
        ragdollifiedamp$hide(0, model.ragdollifiedamp$head(), mask, RagdollPart.HEAD);
        ragdollifiedamp$hide(1, model.ragdollifiedamp$hat(), mask, RagdollPart.HEAD);
        ragdollifiedamp$hide(2, model.ragdollifiedamp$leftArm(), mask, RagdollPart.LEFT_ARM);
        ragdollifiedamp$hide(3, model.ragdollifiedamp$rightArm(), mask, RagdollPart.RIGHT_ARM);
        ragdollifiedamp$hide(4, model.ragdollifiedamp$leftLeg(), mask, RagdollPart.LEFT_LEG);
        ragdollifiedamp$hide(5, model.ragdollifiedamp$rightLeg(), mask, RagdollPart.RIGHT_LEG);
        // The crossed arms are hidden as soon as either arm is severed.
        class_630 crossedArms = model.ragdollifiedamp$arms();
        // Saved whether or not it gets hidden, so RETURN can always write slot 6 back.
        ragdollifiedamp$saved[6] = crossedArms.field_3665;
        if (RagdollPart.maskContains(mask, RagdollPart.LEFT_ARM)
                || RagdollPart.maskContains(mask, RagdollPart.RIGHT_ARM)) {
            crossedArms.field_3665 = false;
        }
    }

    @Inject(method = "method_2828", at = @At("RETURN"))
    private void ragdollifiedamp$restoreSeveredParts(class_4587 poseStack, class_4588 buffer,
                                                     int light, int overlay, int color, CallbackInfo ci) {
        if (!ragdollifiedamp$hidAnything) {
            return;
        }
        ragdollifiedamp$hidAnything = false;

        Object self = this;
        // hidAnything is only set for class_575, so this check mirrors HEAD and matches the
        // instance type that filled the slots.
        if (!(self instanceof class_575)) {
            return;
        }
        IllagerModelAccessor model = (IllagerModelAccessor) this;
        model.ragdollifiedamp$head().field_3665 = ragdollifiedamp$saved[0];
        model.ragdollifiedamp$hat().field_3665 = ragdollifiedamp$saved[1];
        model.ragdollifiedamp$leftArm().field_3665 = ragdollifiedamp$saved[2];
        model.ragdollifiedamp$rightArm().field_3665 = ragdollifiedamp$saved[3];
        model.ragdollifiedamp$leftLeg().field_3665 = ragdollifiedamp$saved[4];
        model.ragdollifiedamp$rightLeg().field_3665 = ragdollifiedamp$saved[5];
        model.ragdollifiedamp$arms().field_3665 = ragdollifiedamp$saved[6];
    }

    /** Saves the part's visibility in the given slot and hides the part if it is severed. */
    @Unique
    private void ragdollifiedamp$hide(int slot, class_630 part, int mask, RagdollPart severable) {
        // Saved before hiding, so RETURN puts back the prior visibility even if it was already
        // false.
        ragdollifiedamp$saved[slot] = part.field_3665;
        if (RagdollPart.maskContains(mask, severable)) {
            part.field_3665 = false;
        }
    }
}
