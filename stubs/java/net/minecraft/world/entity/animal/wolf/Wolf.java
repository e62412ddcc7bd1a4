// Plain stand-in for Minecraft's Wolf, written from the mod's calls and the host's needs.
package net.minecraft.world.entity.animal.wolf;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.FollowOwnerGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class Wolf extends TamableAnimal {

    public Wolf(Level level) {
        super(EntityType.WOLF, level);
    }

    @Override
    protected void registerGoals() {
        // Only these three goals are registered, unlike Minecraft's Wolf, which also adds sitting,
        // attacking and other goals.
        this.goalSelector.addGoal(6, new FollowOwnerGoal(this, 1.0, 10.0F, 2.0F));
        this.targetSelector.addGoal(1, new OwnerHurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new OwnerHurtTargetGoal(this));
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        return toggleSitByOwner(player) ? InteractionResult.SUCCESS : super.mobInteract(player, hand);
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        // Nothing wolf-specific, such as collar colour, is saved here, unlike Minecraft's Wolf.
        super.addAdditionalSaveData(output);
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
    }
}
