// Plain stand-in launcher, written for this host: the README's example run.
package net.neoforged.fml.loading;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.item.ItemStack;

/**
 * Boots client and server with the mod, lets a player who owns a tamed wolf use the collar on it
 * and prints what the opened screen shows.
 */
public class Example {

    public static void main(String[] args) {
        Host host = Host.get();
        ServerPlayer alice = host.join("Alice");
        host.play(alice);

        Wolf wolf = new Wolf(host.server.overworld());
        wolf.tame(alice);
        host.server.overworld().addFreshEntity(wolf);
        alice.setItemInHand(InteractionHand.MAIN_HAND,
            new ItemStack(host.items.get(Identifier.fromNamespaceAndPath("sharedpets", "shared_collar"))));
        System.out.println("Alice uses the collar on her wolf: " + alice.interactOn(wolf, InteractionHand.MAIN_HAND));

        System.out.println("Open screen: " + host.client.screen.getClass().getName());
        for (String text : host.screenTexts()) {
            System.out.println("  " + text);
        }
    }
}
