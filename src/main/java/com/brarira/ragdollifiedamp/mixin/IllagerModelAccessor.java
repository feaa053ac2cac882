package com.brarira.ragdollifiedamp.mixin;

import net.minecraft.class_575;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;

/** Exposes illager model parts by role. */
@Mixin(class_575.class)
public interface IllagerModelAccessor {
    /** Head. */
    @org.spongepowered.asm.mixin.gen.Accessor("field_3422")
    class_630 ragdollifiedamp$head();

    /** Hat. */
    @org.spongepowered.asm.mixin.gen.Accessor("field_3419")
    class_630 ragdollifiedamp$hat();

    /** Crossed arms. */
    @org.spongepowered.asm.mixin.gen.Accessor("field_3423")
    class_630 ragdollifiedamp$arms();

    /** Separate left arm. */
    @org.spongepowered.asm.mixin.gen.Accessor("field_3417")
    class_630 ragdollifiedamp$leftArm();

    /** Separate right arm. */
    @org.spongepowered.asm.mixin.gen.Accessor("field_3426")
    class_630 ragdollifiedamp$rightArm();

    /** Left leg. */
    @org.spongepowered.asm.mixin.gen.Accessor("field_3420")
    class_630 ragdollifiedamp$leftLeg();

    /** Right leg. */
    @org.spongepowered.asm.mixin.gen.Accessor("field_3418")
    class_630 ragdollifiedamp$rightLeg();
}
