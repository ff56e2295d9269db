/*
 * Runs once per tick for each black hole to handle pairing. A hole already flagged as absorbed
 * spirals into its dominant partner, shrinking until it is removed. Any other hole finds its
 * nearest eligible neighbour, eases a merge progress by distance and either steers into orbit or,
 * on contact, annihilates an opposite-polarity pair or flags the smaller hole. Both holes of a
 * pair run this, so entity ids break ties and keep one-off effects from firing twice.
 */
package com.fenvetra.mod.entity.blackhole;

import com.fenvetra.mod.entity.BlackHoleEntity;
import com.fenvetra.mod.entity.BlackHoleType;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Binary / múltiplos buracos: inspiral + merge irreversível OU anulação matéria/antimatéria.
 */
public final class BinaryInteractions {
    private BinaryInteractions() {}

    public static void tick(BlackHoleEntity bh, float r, BlackHoleType type) {
        RandomSource random = bh.getRandom();

        // The absorbed hole follows the partner id written by its dominant. Each tick it closes
        // 24% of the gap plus a tangential swirl capped at 1.4, and its position is set directly
        // rather than its velocity.
        if (bh.isBeingAbsorbed()) {
            Entity partner = bh.m_9236_().m_6815_(bh.getMergePartnerId());
            if (partner instanceof BlackHoleEntity dominant && dominant.m_6084_()) {
                Vec3 toDom = dominant.m_20182_().m_82546_(bh.m_20182_());
                double dist = toDom.m_82553_();
                Vec3 swirl = dominant.getSpinAxis().m_82537_(toDom);
                Vec3 move = toDom.m_82490_(0.24);
                if (swirl.m_82556_() > 1e-4) {
                    move = move.m_82549_(swirl.m_82541_().m_82490_(Math.min(dist * 0.25, 1.4)));
                }
                bh.m_6034_(bh.m_20185_() + move.f_82479_, bh.m_20186_() + move.f_82480_, bh.m_20189_() + move.f_82481_);
                // The radius shrinks 14% per tick, so from 1.0 it drops below the 0.14 cutoff
                // after 14 ticks. Progress rises 0.08 per tick, capped at 1.
                float nextR = r * 0.86f;
                bh.setSchwarzschildRadius(nextR);
                bh.setMergeProgress(Math.min(1f, bh.getMergeProgress() + 0.08f));
                bh.setActivity(2.8f);
                if (dist < Math.max(0.6, dominant.getSchwarzschildRadius() * 0.45) || nextR < 0.14f) {
                    bh.m_146870_();
                }
            } else {
                // With a dead or missing partner there is nothing to fall into, so the hole is
                // removed at once.
                bh.m_146870_();
            }
            return;
        }

        // Search reach grows with radius: r = 1 gives 52.5, small holes get at least 52 and huge
        // ones at most 260.
        double searchDist = Mth.m_14008_(r * 10.5 + 42.0, 52.0, 260.0);
        // Holes younger than 82 ticks, collapsing or already absorbed are never chosen as
        // partners.
        List<BlackHoleEntity> others = bh.m_9236_().m_6443_(
                BlackHoleEntity.class,
                bh.m_20191_().m_82400_(searchDist),
                candidate -> candidate != bh && candidate.m_6084_() && !candidate.isCollapsing() && !candidate.isBeingAbsorbed()
                        && candidate.getAgeTicks() >= 82);

        BlackHoleEntity closestPartner = null;
        double closestDist = Double.MAX_VALUE;
        for (BlackHoleEntity other : others) {
            double d = other.m_20182_().m_82554_(bh.m_20182_());
            if (d < closestDist) {
                closestDist = d;
                closestPartner = other;
            }
        }

        if (closestPartner == null) {
            // With no partner, the stored id is cleared and progress decays by 0.04 per tick.
            if (bh.getMergePartnerId() != -1) bh.setMergePartnerId(-1);
            if (bh.getMergeProgress() > 0.01f) {
                bh.setMergeProgress(Math.max(0f, bh.getMergeProgress() - 0.04f));
            }
            return;
        }

        BlackHoleEntity other = closestPartner;

        Vec3 diff = other.m_20182_().m_82546_(bh.m_20182_());
        double dist = Math.max(0.05, closestDist);
        float rOther = other.getSchwarzschildRadius();
        float rSum = r + rOther;
        boolean matterAntimatter = type.repulsive != other.getBlackHoleType().repulsive;
        bh.setMergePartnerId(other.m_19879_());

        double inspiralSpan = Math.max(rSum * 7.5, 36.0);
        // Two r = 1 holes give rSum 2 and span 36, so at distance 20 the target is 1 - 17.8 / 36 ≈
        // 0.51. Stored progress eases 22% toward it each tick.
        float inspiralT = (float) Mth.m_14008_(1.0 - (dist - rSum * 1.1) / inspiralSpan, 0.0, 1.0);
        bh.setMergeProgress(Mth.m_14179_(0.22f, bh.getMergeProgress(), inspiralT));

        if (inspiralT > 0.15f) {
            bh.setActivity(Math.max(bh.getActivity(), 0.65f + inspiralT * 1.75f));
        }
        // Only the lower id plays the cue, every 18 ticks, so each pair is heard once.
        if (inspiralT > 0.45f && bh.f_19797_ % 18 == 0 && bh.m_19879_() < other.m_19879_()) {
            bh.m_9236_().m_5594_(null, bh.m_20183_(), SoundEvents.f_215762_, SoundSource.AMBIENT, 2.2f + inspiralT, 0.65f + inspiralT * 0.65f);
        }

        // Contact happens at 1.38 × rSum, which is 2.76 for two r = 1 holes. Every contact outcome
        // returns before orbital steering.
        if (dist < rSum * 1.38) {
            if (matterAntimatter) {
                // Only the lower id resolves annihilation and removes both holes. The higher id
                // simply returns.
                if (bh.m_19879_() < other.m_19879_()) {
                    bh.m_9236_().m_5594_(null, bh.m_20183_(), SoundEvents.f_215771_, SoundSource.AMBIENT, 4f, 0.65f);
                    bh.m_9236_().m_5594_(null, bh.m_20183_(), SoundEvents.f_11913_, SoundSource.AMBIENT, 4f, 0.5f);
                    if (bh.m_9236_() instanceof ServerLevel serverLevel) {
                        serverLevel.m_8767_(ParticleTypes.f_123747_, bh.m_20185_(), bh.m_20186_(), bh.m_20189_(), 16, 2.0, 2.0, 2.0, 0);
                        serverLevel.m_8767_(ParticleTypes.f_123810_, bh.m_20185_(), bh.m_20186_(), bh.m_20189_(), 180, 4.0, 4.0, 4.0, 1.2);
                        // conteúdo no centro (recompensa da colisão matéria/anti)
                        for (int k = 0; k < 16; k++) {
                            // The sixteen drops cycle through three item kinds by k % 3, giving
                            // six of the first kind and five of each other kind.
                            net.minecraft.world.item.ItemStack reward = new net.minecraft.world.item.ItemStack(
                                    k % 3 == 0 ? net.minecraft.world.item.Items.f_42415_
                                            : k % 3 == 1 ? net.minecraft.world.item.Items.f_151049_
                                                    : net.minecraft.world.item.Items.f_220224_);
                            net.minecraft.world.entity.item.ItemEntity drop = new net.minecraft.world.entity.item.ItemEntity(
                                    serverLevel, bh.m_20185_(), bh.m_20186_(), bh.m_20189_(), reward);
                            drop.m_20334_((random.m_188500_() - 0.5) * 1.4, 0.5 + random.m_188500_() * 0.6, (random.m_188500_() - 0.5) * 1.4);
                            serverLevel.m_7967_(drop);
                        }
                    }
                    other.m_146870_();
                    bh.m_146870_();
                    return;
                }
            } else if (r > rOther || (r == rOther && bh.m_19879_() < other.m_19879_())) {
                // Two r = 1 holes target 2.24, limited by the winner's maximum radius.
                float targetR = Math.min(bh.getMaxRadius(), (r + rOther) * 1.12f);
                bh.beginMergeCoalescence(r, targetR);
                bh.setGwRing(0.015f);
                bh.setPulse(0.02f);
                bh.setActivity(2.8f);
                // This sends the loser through the absorbed branch on its next tick.
                other.setBeingAbsorbed(true);
                other.setMergePartnerId(bh.m_19879_());
                bh.m_9236_().m_5594_(null, bh.m_20183_(), SoundEvents.f_215771_, SoundSource.AMBIENT, 3.8f, 0.4f);
                bh.m_9236_().m_5594_(null, bh.m_20183_(), SoundEvents.f_11860_, SoundSource.AMBIENT, 3f, 0.45f);
                if (bh.m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(ParticleTypes.f_123747_, bh.m_20185_(), bh.m_20186_(), bh.m_20189_(), 12, r * 0.5, r * 0.5, r * 0.5, 0);
                    serverLevel.m_8767_(ParticleTypes.f_123810_, bh.m_20185_(), bh.m_20186_(), bh.m_20189_(), 140, r, r, r, 0.95);
                }
            }
            return;
        }

        Vec3 dir = diff.m_82490_(1.0 / dist);
        // Weight is the partner's share of the combined radius. r = 1 against 3 gives 0.75, so the
        // lighter hole moves more.
        double massWeight = rOther / Math.max(0.2, rSum);
        // With inspiralT 0.5 and rSum 4: 0.13 × 1.16 ≈ 0.151, which is inside the clamp, then
        // times 0.8375 for weight 0.75 gives ≈ 0.126.
        double orbitalAccel = Mth.m_14008_((0.06 + 0.14 * inspiralT) * (1.0 + rSum * 0.04), 0.04, 0.72)
                * (0.35 + 0.65 * massWeight);
        // The orbit plane tilts 45% from vertical toward the spin axis. A degenerate tangent falls
        // back to a fixed x axis.
        Vec3 orbitAxis = new Vec3(0, 1, 0).m_165921_(bh.getSpinAxis(), 0.45).m_82541_();
        Vec3 swirl = orbitAxis.m_82537_(dir);
        if (swirl.m_82556_() < 1e-4) {
            swirl = new Vec3(1, 0, 0);
        } else {
            swirl = swirl.m_82541_();
        }
        double swirlRatio = Mth.m_14139_(inspiralT, 0.95, 1.45);
        Vec3 desiredStep = dir.m_82490_(orbitalAccel * (0.55 + 0.65 * inspiralT))
                .m_82549_(swirl.m_82490_(orbitalAccel * swirlRatio));
        // Velocity moves 30% toward the desired step rather than adding to it, so speed is steered
        // instead of accumulating.
        Vec3 nextVel = bh.m_20184_().m_165921_(desiredStep, 0.30);
        bh.m_20256_(nextVel);
    }
}
