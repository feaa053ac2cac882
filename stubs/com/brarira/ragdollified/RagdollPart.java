// Stand-in for the ragdoll mod's RagdollPart: the six ragdoll bodies; the head and the four limbs are
// severable, one bit each in a byte.
package com.brarira.ragdollified;

import java.util.EnumSet;
import java.util.Set;

public enum RagdollPart {
    HEAD(1), BODY(0), LEFT_ARM(2), RIGHT_ARM(4), LEFT_LEG(8), RIGHT_LEG(16);

    public static final int ALL_SEVERABLE_MASK = 31;

    private final int bit;

    RagdollPart(int bit) {
        this.bit = bit;
    }

    public int bit() {
        return bit;
    }

    public boolean isSeverable() {
        return bit != 0;
    }

    public static boolean maskContains(int mask, RagdollPart part) {
        return part != null && (mask & part.bit) != 0;
    }

    public static Set<RagdollPart> fromMask(int mask) {
        Set<RagdollPart> parts = EnumSet.noneOf(RagdollPart.class);
        for (RagdollPart part : values()) {
            if (maskContains(mask, part)) {
                parts.add(part);
            }
        }
        return parts;
    }
}
