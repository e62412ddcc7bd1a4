// Plain stand-in for Minecraft's GoalSelector, written from the mod's calls and the host's tick.
package net.minecraft.world.entity.ai.goal;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GoalSelector {

    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

    public void addGoal(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    public Set<WrappedGoal> getAvailableGoals() {
        return availableGoals;
    }

    /**
     * Stops running goals that may not continue, starts usable ones whose flags no running goal
     * of the same or a better priority holds (taking them from worse ones), then ticks the running.
     */
    public void tick() {
        List<WrappedGoal> goals = availableGoals.stream()
            .sorted(Comparator.comparingInt(WrappedGoal::getPriority)).toList();
        for (WrappedGoal goal : goals) {
            if (goal.running && !goal.getGoal().canContinueToUse()) {
                goal.running = false;
                goal.getGoal().stop();
            }
        }
        for (WrappedGoal goal : goals) {
            if (goal.running || goals.stream().anyMatch(other -> other.running
                    && other.getPriority() <= goal.getPriority()
                    && !Collections.disjoint(other.getGoal().getFlags(), goal.getGoal().getFlags()))) {
                continue;
            }
            if (goal.getGoal().canUse()) {
                for (WrappedGoal other : goals) {
                    if (other.running && !Collections.disjoint(other.getGoal().getFlags(), goal.getGoal().getFlags())) {
                        other.running = false;
                        other.getGoal().stop();
                    }
                }
                goal.running = true;
                goal.getGoal().start();
            }
        }
        for (WrappedGoal goal : goals) {
            if (goal.running) {
                goal.getGoal().tick();
            }
        }
    }
}
