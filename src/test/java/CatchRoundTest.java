/*
 * Turns the fish under the hook into type 10, which opens the catch round (state 41, then 14). The
 * test presses the digit key of a young fish's slot until it scores. It checks the round score,
 * the score carried into the shop (state 13) and the mission number.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CatchRoundTest {
    @Test
    public void theSpecialFishOpensTheCatchRound() {
        Game.toPlay();
        Game.clearHookPath();
        Object fish = Game.fishUnderHook();
        // Type 10 is the fish that starts the catch round when it is hooked.
        Game.set(fish, "type", Integer.valueOf(10));
        Game.key(Game.SELECT);
        Game.waitState(41);
        assertTrue(Game.text(), Game.text().startsWith("Catch round!"));
        Game.key(Game.SELECT);
        Game.waitState(14);
        int score = Game.score();
        int[] ages = (int[]) Game.get("fishTimers");
        int[] kinds = (int[]) Game.get("slotTypes");
        // Hit a young fish with the digit of its slot.
        int round = 0;
        // The loop stops at the first press that scores, or after 20 tries.
        for (int tries = 0; tries < 20 && round == 0; tries++) {
            Game.waitFor(() -> youngest(ages) >= 0, "a young fish");
            int slot = youngest(ages);
            int kind = kinds[slot];
            // Key code 49 is '1', so slot 0 is hit with '1', slot 1 with '2', and so on.
            Game.display().keyPressed(49 + slot);
            Game.frames(1);
            Game.display().keyReleased(49 + slot);
            Game.frames(1);
            round = Game.getInt("roundScore");
            if (round != 0) {
                // A fish of kind 3 is worth 100, and any other kind is worth 20.
                assertEquals(kind == 3 ? 100 : 20, round);
            }
        }
        assertTrue(round > 0);
        Game.waitState(13);
        assertEquals(score + round, Game.score());
        assertEquals(2, Game.getInt("mission"));
    }

    /**
     * Returns the first slot whose timer is between 1 and 5, or -1 if there is none.
     */
    private static int youngest(int[] ages) {
        for (int i = 0; i < ages.length; i++) {
            if (ages[i] > 0 && ages[i] <= 5) {
                return i;
            }
        }
        return -1;
    }
}
