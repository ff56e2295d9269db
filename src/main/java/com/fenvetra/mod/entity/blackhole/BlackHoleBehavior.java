/*
 * Maps each black hole type to the per-tick server behaviour object for that type.
 */
package com.fenvetra.mod.entity.blackhole;

import com.fenvetra.mod.entity.BlackHoleEntity;
import com.fenvetra.mod.entity.BlackHoleType;

import net.minecraft.server.level.ServerLevel;

public interface BlackHoleBehavior {
    /**
     * This no-op behaviour serves every type not listed in forType.
     */
    BlackHoleBehavior NONE = (bh, level, r) -> {};

    void tickServer(BlackHoleEntity bh, ServerLevel level, float r);

    static BlackHoleBehavior forType(BlackHoleType type) {
        return switch (type) {
            case QUASAR -> QuasarBehavior.INSTANCE;
            case VOID -> VoidBehavior.INSTANCE;
            case CRIMSON -> CrimsonBehavior.INSTANCE;
            case CHRONO -> ChronoBehavior.INSTANCE;
            case WHITE_HOLE -> WhiteHoleBehavior.INSTANCE;
            default -> NONE;
        };
    }
}
