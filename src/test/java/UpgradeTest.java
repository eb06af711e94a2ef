/*
 * Buys item 5 in the shop twice, each time followed by a minigame. In the first, state 32, four
 * targets are moved under the hook and caught, leaving sizeLevel 1 and speedLevel 3. In the
 * second, state 33, the timer runs out with nothing caught and both levels stay as they were.
 */
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class UpgradeTest {
    @Test
    public void enoughCatchesRaiseALevelAndTooFewDoNot() {
        Game.toShop();
        buyUpgrade();
        Game.key(Game.SELECT);
        Game.waitState(32);
        // Four targets are put where the hook will pass and reeled in together.
        Game.key(Game.SELECT);
        Object hook = Game.get(Game.get(Game.scene(), "boat"), "hook");
        Game.waitFor(() -> Game.getInt(hook, "y") >= 165, "the hook deep enough");
        Vector targets = Game.vector(Game.canvas, "targets");
        for (int i = 0; i < 4; i++) {
            // Centre x 86 puts each of the first four targets in the hook's path once it is 165
            // deep.
            Game.set(targets.elementAt(i), "centerX", Integer.valueOf(86));
        }
        Game.waitFor(() -> Game.getInt("caught") >= 4, "four targets caught");
        // Timer 0 ends the minigame at once instead of waiting it out.
        Game.set("timer", Integer.valueOf(0));
        Game.waitState(13);
        assertEquals(1, Game.getInt(Game.canvas.getClass(), "sizeLevel"));
        assertEquals(3, Game.getInt("speedLevel"));

        // Next round: the speed minigame ends with nothing caught.
        Game.nextMission();
        Game.playMission();
        Game.winToShop();
        buyUpgrade();
        Game.key(Game.DOWN);
        Game.key(Game.SELECT);
        Game.waitState(33);
        Game.set("timer", Integer.valueOf(0));
        Game.waitState(13);
        assertEquals(3, Game.getInt("speedLevel"));
        assertEquals(1, Game.getInt(Game.canvas.getClass(), "sizeLevel"));
    }

    private static void buyUpgrade() {
        // Five RIGHT presses from item 0 reach item 5, whose price the purchase must deduct.
        for (int i = 0; i < 5; i++) {
            Game.key(Game.RIGHT);
        }
        int price = ((int[]) Game.get("prices"))[5];
        int score = Game.score();
        Game.key(Game.SELECT);
        Game.waitState(31);
        assertEquals(score - price, Game.score());
    }
}
