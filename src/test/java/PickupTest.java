/*
 * Adds a stage 0 Enemy at x 84 to the scene's pickups and presses SELECT. The test then waits for
 * the pickup to be hooked (hitState 3) and removed from the list. The timer must rise by about ten
 * seconds and the score must stay the same.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class PickupTest {
    @Test
    public void aHookedClockAtTheRightIsCollectedForTenSeconds() throws Exception {
        Game.toPlay();
        Game.clearHookPath();
        // A stage 0 pickup (a clock) at x 84, right of the old x < 52 limit, under the hook.
        Object clock = Game.gameClass("Enemy").getConstructor(int.class, int.class, int.class)
                .newInstance(Integer.valueOf(0), Integer.valueOf(84), Integer.valueOf(140));
        Vector pickups = Game.vector(Game.scene(), "pickups");
        pickups.addElement(clock);
        int score = Game.score();
        Game.key(Game.SELECT);
        Game.waitFor(() -> Game.getInt(clock, "hitState") == 3, "the clock hooked");
        // The clock and the timer are both read once the pickup is hooked, so elapsed covers only
        // the reel-in.
        long start = System.currentTimeMillis();
        int timer = Game.getInt("timer");
        Game.waitFor(() -> !pickups.contains(clock), "the clock collected");
        long elapsed = System.currentTimeMillis() - start;
        // The timer must beat its value at hooking, minus real time since, plus 10000 ms, with 500
        // ms slack; e.g. timer 30000 and 2000 ms elapsed must exceed 37500.
        assertTrue(Game.getInt("timer") > timer - elapsed + 10000 - 500);
        assertEquals(score, Game.score());
    }
}
