/*
 * Keeps a tamed pet near a player chosen from its cached shared-ownership data. canUse picks a
 * target by follow mode and starts the goal only when the pet is at least startDistance away.
 * While the goal runs, canContinueToUse picks the target again on each call and ends the goal once
 * the pet is within stopDistance or navigation finishes. start zeroes the water path penalty and
 * stop restores it, so the two calls must pair. Every 10 ticks, tick either paths toward the
 * target or, at 12 blocks or more, snaps the pet onto the target; a leashed or riding pet does
 * neither.
 */
package alnoria.sharedpets.neoforge.ai;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.pathfinder.PathType;

import alnoria.sharedpets.common.data.FollowMode;
import alnoria.sharedpets.common.data.PetOwnershipData;
import alnoria.sharedpets.common.manager.PetOwnershipManager;

/**
 * 共同主人と自動追従するAIゴール
 * オーナー・共同主人それぞれの設定に応じて追従対象を決定
 */
@SuppressWarnings({"deprecation", "removal"})
public class FollowSharedOwnerGoal extends Goal {
    private final TamableAnimal tamable;
    // Current follow target: canUse sets it, canContinueToUse may replace it, and stop clears it.
    private LivingEntity owner;
    private final double speedModifier;
    private final PathNavigation navigation;
    // Countdown in ticks until the next path or teleport decision.
    private int timeToRecalcPath;
    private final float stopDistance;
    private final float startDistance;
    // The pet's water malus, saved by start so that stop can restore it.
    private float oldWaterCost;

    public FollowSharedOwnerGoal(TamableAnimal tamable, double speedModifier, float startDistance, float stopDistance) {
        this.tamable = tamable;
        this.speedModifier = speedModifier;
        this.navigation = tamable.getNavigation();
        this.startDistance = startDistance;
        this.stopDistance = stopDistance;
        // The MOVE and LOOK flags keep other movement or look goals from running alongside this
        // one.
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        // 馴化されていない、または座っている場合は追従しない
        if (!this.tamable.isTame()) {
            return false;
        }
        if (this.tamable.isOrderedToSit()) {
            return false;
        }

        LivingEntity target = getFollowTarget();
        if (target == null) {
            return false;
        }

        // 既に十分近い場合は追従不要
        if (this.tamable.distanceToSqr(target) < this.startDistance * this.startDistance) {
            return false;
        }

        this.owner = target;
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        if (this.navigation.isDone()) {
            return false;
        }
        if (this.tamable.isOrderedToSit()) {
            return false;
        }

        // 追従対象を再取得（プレイヤーがログアウトした場合など）
        LivingEntity newTarget = getFollowTarget();
        // A null result keeps the old target, so losing the chosen player does not by itself end
        // the goal.
        if (newTarget != null && !newTarget.equals(this.owner)) {
            this.owner = newTarget;
        }

        // For example, with stopDistance 2 the goal ends once the squared distance is 4 or less.
        return this.owner != null && this.tamable.distanceToSqr(this.owner) > this.stopDistance * this.stopDistance;
    }

    @Override
    public void start() {
        // Zero makes the first tick act at once, because the pre-decrement gives -1, which is <=
        // 0.
        this.timeToRecalcPath = 0;
        // Set pathfinding malus FIRST, before any pathfinding calculations
        this.oldWaterCost = this.tamable.getPathfindingMalus(PathType.WATER);
        this.tamable.setPathfindingMalus(PathType.WATER, 0.0F);
    }

    @Override
    public void stop() {
        this.owner = null;
        this.navigation.stop();
        this.tamable.setPathfindingMalus(PathType.WATER, this.oldWaterCost);
    }

    @Override
    public void tick() {
        this.tamable.getLookControl().setLookAt(this.owner, 10.0F, this.tamable.getMaxHeadXRot());

        // After each decision the counter resets to 10, so pathing or teleporting is re-decided
        // every 10 ticks.
        if (--this.timeToRecalcPath <= 0) {
            this.timeToRecalcPath = 10; // 0.5秒ごとに再計算

            if (!this.tamable.isLeashed() && !this.tamable.isPassenger()) {
                double distance = this.tamable.distanceToSqr(this.owner);
                // 144 is 12 squared. This teleport threshold is fixed and does not depend on
                // startDistance or stopDistance.
                if (distance >= 12.0 * 12.0) {
                    // 12ブロック以上離れた場合はテレポート
                    teleportToOwner();
                } else {
                    this.navigation.moveTo(this.owner, this.speedModifier);
                }
            }
        }
    }

    /**
     * 追従先を決定する
     * @return 追従先のLivingEntity
     */
    private LivingEntity getFollowTarget() {
        PetOwnershipData data = PetOwnershipManager.getInstance().getCached(tamable.getUUID());
        // Ownership data without an owner UUID is treated like missing data and falls back to the
        // vanilla owner.
        if (data == null || data.getOwnerUuid() == null) {
            // データがない場合は従来通りオーナーに追従
            return this.tamable.getOwner();
        }

        FollowMode mode = data.getFollowMode();
        LivingEntity target = null;

        // In all three named modes, if the preferred player is missing the goal falls back to the
        // nearest member in the pet's level, and that result can also be null.
        switch (mode) {
            case OWNER:
                // オーナーに追従（オンラインなら）
                target = getPlayerByUUID(data.getOwnerUuid());
                if (target == null) {
                    // オーナーが不在の場合、最寄りのオーナー/共同主人に追従
                    target = findNearestOwnerOrCoOwner(data);
                }
                break;

            case COOWNER:
                // 指定された共同主人に追従
                UUID targetUuid = data.getFollowTargetUuid();
                if (targetUuid != null) {
                    target = getPlayerByUUID(targetUuid);
                }
                if (target == null) {
                    // 指定ターゲットが不在の場合、最寄りのオーナー/共同主人に追従
                    target = findNearestOwnerOrCoOwner(data);
                }
                break;

            case AUTO:
                // 最後に操作したプレイヤーに追従
                UUID lastInteractor = PetOwnershipManager.getInstance().getLastInteractor(tamable.getUUID());
                if (lastInteractor != null) {
                    target = getPlayerByUUID(lastInteractor);
                }
                if (target == null) {
                    // 該当プレイヤーがいない場合は最寄りの関係者に追従
                    target = findNearestOwnerOrCoOwner(data);
                }
                break;

            default:
                target = this.tamable.getOwner();
                break;
        }

        return target;
    }

    /**
     * 最寄りのオーナー/共同主人を見つける
     * @param data ペットの所有権データ
     * @return 最寄りのプレイヤー、見つからない場合はnull
     */
    private LivingEntity findNearestOwnerOrCoOwner(PetOwnershipData data) {
        LivingEntity nearest = null;
        double nearestDistance = Double.MAX_VALUE;

        // オーナーをチェック
        LivingEntity owner = getPlayerByUUID(data.getOwnerUuid());
        if (owner != null) {
            double distance = this.tamable.distanceToSqr(owner);
            // Because the test is a strict <, the player checked first wins a tie, so the owner
            // beats a co-owner at the same distance.
            if (distance < nearestDistance) {
                nearest = owner;
                nearestDistance = distance;
            }
        }

        // 共同主人をチェック
        for (UUID coOwnerUuid : data.getCoOwnerUuids()) {
            LivingEntity coOwner = getPlayerByUUID(coOwnerUuid);
            if (coOwner != null) {
                double distance = this.tamable.distanceToSqr(coOwner);
                if (distance < nearestDistance) {
                    nearest = coOwner;
                    nearestDistance = distance;
                }
            }
        }

        return nearest;
    }

    /**
     * UUIDからプレイヤーを取得する
     * @param uuid プレイヤーのUUID
     * @return プレイヤーのエンティティ、見つからない場合またはオフラインの場合はnull
     */
    private LivingEntity getPlayerByUUID(UUID uuid) {
        if (uuid == null) {
            return null;
        }

        if (this.tamable.level() instanceof ServerLevel serverLevel) {
            // Only a player in the pet's own level is returned; one elsewhere reads as absent.
            ServerPlayer player = serverLevel.getServer().getPlayerList().getPlayer(uuid);
            return player != null && player.level() == serverLevel ? player : null;
        }

        return null;
    }

    /**
     * オーナーの位置にテレポートする
     */
    private void teleportToOwner() {
        if (this.owner == null) {
            return;
        }

        // Moves the pet to the target's exact coordinates but keeps the pet's own yaw and pitch.
        this.tamable.snapTo(
            this.owner.getX(),
            this.owner.getY(),
            this.owner.getZ(),
            this.tamable.getYRot(),
            this.tamable.getXRot()
        );
        // Stopping navigation drops the old path, which was planned from the pet's previous
        // position.
        this.navigation.stop();
    }
}
