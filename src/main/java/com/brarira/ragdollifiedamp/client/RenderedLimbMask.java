package com.brarira.ragdollifiedamp.client;

import com.brarira.ragdollified.RagdollPart;
import com.brarira.ragdollified.client.ClientRenderStateHooks;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

/**
 * Severed set for the model a living-entity render state describes.
 */
public final class RenderedLimbMask {
    private RenderedLimbMask() {}

    /** Severed-part mask the state's model is showing, or 0 for a non-living state. */
    public static int of(Object renderState) {
        if (renderState instanceof LivingEntityRenderState living) {
            // The global check runs first, so the source entity is only resolved while some mask
            // is known.
            if (ClientAmputationState.isEmpty()) {
                return 0;
            }
            // A null source entity reads as 0 through severedMask(Entity).
            return ClientAmputationState.severedMask(ClientRenderStateHooks.sourceEntity(living));
        }
        return 0;
    }

    public static boolean isSevered(Object renderState, RagdollPart part) {
        return RagdollPart.maskContains(of(renderState), part);
    }
}
