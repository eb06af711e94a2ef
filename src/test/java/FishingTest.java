/*
 * Starts play and checks that holding right moves the boat in steps of its speed. It then hooks a
 * fish held under the hook. The test checks that the fish is eaten for its points and that the
 * tank refills to six fish.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class FishingTest {
    @Test
    public void aHookedFishIsEatenAndReplaced() {
        Game.toPlay();
        // The boat moves by its speed level, 3, in each frame that right is held.
        Object boat = Game.get(Game.scene(), "boat");
        Game.hold(Game.RIGHT, 3);
        // 88 is the boat's x position when play begins.
        int moved = Game.getInt(boat, "posX") - 88;
        // At least two frames of movement are seen, and each frame adds 3.
        assertTrue(String.valueOf(moved), moved >= 6 && moved % 3 == 0);
        Game.clearHookPath();
        Object fish = Game.fishUnderHook();
        int points = ((Integer) Game.call(fish, "getPoints", new Class[0], new Object[0])).intValue();
        int score = Game.score();
        Game.key(Game.SELECT);
        Game.waitFor(() -> Game.getInt(fish, "state") == 3, "the fish hooked");
        Vector fishes = Game.vector(Game.scene(), "fishes");
        Game.waitFor(() -> !fishes.contains(fish), "the fish eaten");
        assertEquals(score + points, Game.score());
        // The eaten fish is replaced, so the tank again holds six fish.
        assertEquals(6, fishes.size());
        assertFalse(fishes.contains(fish));
    }
}
