// Plain stand-in for Minecraft's WrappedGoal, written from the mod's calls.
package net.minecraft.world.entity.ai.goal;

public class WrappedGoal {

    private final int priority;
    private final Goal goal;
    boolean running;

    WrappedGoal(int priority, Goal goal) {
        this.priority = priority;
        this.goal = goal;
    }

    public Goal getGoal() {
        return goal;
    }

    public int getPriority() {
        return priority;
    }
}
