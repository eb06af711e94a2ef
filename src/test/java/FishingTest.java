import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Vector;

import org.junit.Test;

public class FishingTest {
    @Test
    public void aHookedFishIsEatenAndReplaced() {
        Game.toPlay();
        Game.clearHookPath();
        Object fish = Game.fishUnderHook();
        int points = ((Integer) Game.call(fish, "getPoints", new Class[0], new Object[0])).intValue();
        int score = Game.score();
        Game.key(Game.SELECT);
        Game.waitFor(() -> Game.getInt(fish, "state") == 3, "the fish hooked");
        Vector fishes = Game.vector(Game.scene(), "fishes");
        Game.waitFor(() -> !fishes.contains(fish), "the fish eaten");
        assertEquals(score + points, Game.score());
        assertEquals(6, fishes.size());
        assertFalse(fishes.contains(fish));
    }
}
