/*
 * Hides severed limbs while a humanoid model renders, then puts their visibility back. The HEAD
 * injector reads the current limb mask, saves each part's visibility into a slot of the saved
 * array, and hides any part whose limb the mask marks. The RETURN injector writes those slots back
 * in the same order. The two injectors share the saved array and the hidAnything flag, so
 * restoring only happens after the HEAD injector actually saved slots.
 */
package com.brarira.ragdollifiedamp.mixin;

import com.brarira.ragdollified.RagdollPart;
import com.brarira.ragdollifiedamp.client.RenderedLimbMask;

import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4592;
import net.minecraft.class_572;
import net.minecraft.class_591;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hide any humanoid limb that amputation has severed, for the duration of the
 * model render (method_2828), and restore the original visibility afterwards.
 */
@Mixin(class_4592.class)
public abstract class AgeableListModelMixin {

    /**
     * Ten slots: six for the class_572 parts and four for the extra class_591 parts. Adding a part
     * means enlarging this array and mirroring its slot in both injectors.
     */
    @Unique
    private final boolean[] ragdollifiedamp$saved = new boolean[10];
    /**
     * Tells the RETURN injector whether the saved slots hold values from this call rather than
     * stale ones.
     */
    @Unique
    private boolean ragdollifiedamp$hidAnything;

    /**
     * HEAD of method_2828 so every severed body part is hidden before the rest
     * of the render body iterates over and draws the model's parts.
     */
    @Inject(method = "method_2828", at = @At("HEAD"))
    private void ragdollifiedamp$hideSeveredParts(class_4587 poseStack, class_4588 buffer,
                                                  int light, int overlay, int color, CallbackInfo ci) {
        // Cleared on every call, so a zero mask or a non-humanoid model leaves it false and the
        // RETURN injector does nothing.
        ragdollifiedamp$hidAnything = false;
        int mask = RenderedLimbMask.current();
        if (mask == 0) {
            return;
        }

        // Casting through Object lets instanceof test the mixin's own type against class_572,
        // which the compiler would otherwise reject for the mixin class.
        Object self = this;
        if (self instanceof class_572<?> model) {
            // Set before any slot is written, so the RETURN injector restores exactly the slots
            // filled below.
            ragdollifiedamp$hidAnything = true;
            // Slot ordering is mirrored in the RETURN injector below.
            ragdollifiedamp$hide(0, model.field_3398, mask, RagdollPart.HEAD);
            // Both slot 0 and slot 1 follow HEAD, so one severed head hides both parts.
            ragdollifiedamp$hide(1, model.field_3394, mask, RagdollPart.HEAD);
            ragdollifiedamp$hide(2, model.field_27433, mask, RagdollPart.LEFT_ARM);
            ragdollifiedamp$hide(3, model.field_3401, mask, RagdollPart.RIGHT_ARM);
            ragdollifiedamp$hide(4, model.field_3397, mask, RagdollPart.LEFT_LEG);
            ragdollifiedamp$hide(5, model.field_3392, mask, RagdollPart.RIGHT_LEG);
            if (model instanceof class_591<?> player) {
                ragdollifiedamp$hide(6, player.field_3484, mask, RagdollPart.LEFT_ARM);
                ragdollifiedamp$hide(7, player.field_3486, mask, RagdollPart.RIGHT_ARM);
                ragdollifiedamp$hide(8, player.field_3482, mask, RagdollPart.LEFT_LEG);
                ragdollifiedamp$hide(9, player.field_3479, mask, RagdollPart.RIGHT_LEG);
            }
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
        if (self instanceof class_572<?> model) {
            // Each slot is read back into the same part it was saved from. Swapping any two would
            // leak one part's visibility onto another.
            model.field_3398.field_3665 = ragdollifiedamp$saved[0];
            model.field_3394.field_3665 = ragdollifiedamp$saved[1];
            model.field_27433.field_3665 = ragdollifiedamp$saved[2];
            model.field_3401.field_3665 = ragdollifiedamp$saved[3];
            model.field_3397.field_3665 = ragdollifiedamp$saved[4];
            model.field_3392.field_3665 = ragdollifiedamp$saved[5];
            if (model instanceof class_591<?> player) {
                player.field_3484.field_3665 = ragdollifiedamp$saved[6];
                player.field_3486.field_3665 = ragdollifiedamp$saved[7];
                player.field_3482.field_3665 = ragdollifiedamp$saved[8];
                player.field_3479.field_3665 = ragdollifiedamp$saved[9];
            }
        }
    }

    /**
     * Saves the part's visibility in the given slot and hides the part if the
     * mask marks it as severed.
     */
    @Unique
    private void ragdollifiedamp$hide(int slot, class_630 part, int mask, RagdollPart severable) {
        // The value is saved even when the part stays visible, so the restore can write every slot
        // back unconditionally.
        ragdollifiedamp$saved[slot] = part.field_3665;
        if (RagdollPart.maskContains(mask, severable)) {
            part.field_3665 = false;
        }
    }
}
