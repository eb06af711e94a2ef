/*
 * Checks Monster directly. It tests the capture box on the side the fish faces, which fish turns
 * when two collide, how fast a hooked type 9 fish moves through its frames, and the top limit that
 * clampTop applies to free and hooked fish.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MonsterTest {
    @Test
    public void captureBoxLiesOnTheFacingSide() {
        // Type 0: radius 4, offset 7. At x 100 facing right the box runs x 105..111, y 53..59
        // around posY 55; facing left it runs x 91..97.
        assertFalse(new Monster(0, true, 100, 50).tryCapture(104, 55));
        assertTrue(new Monster(0, true, 100, 50).tryCapture(105, 53));
        assertTrue(new Monster(0, true, 100, 50).tryCapture(111, 59));
        assertFalse(new Monster(0, true, 100, 50).tryCapture(112, 55));
        assertFalse(new Monster(0, true, 100, 50).tryCapture(105, 60));
        // Facing left, the box lies at x 91..97, so x 105 misses.
        assertFalse(new Monster(0, false, 100, 50).tryCapture(105, 55));
        Monster left = new Monster(0, false, 100, 50);
        assertTrue(left.tryCapture(91, 55));
        // A capture sets state 3 and the captured flag.
        assertEquals(3, left.state);
        assertTrue(left.captured);
    }

    @Test
    public void onlyTheFreeFishTurnsOnBounce() {
        Monster a = new Monster(0, true, 100, 100);
        Monster b = new Monster(1, false, 102, 100);
        // The two free fish are 2 apart and collide. Afterwards both have direction -2.
        assertTrue(a.bounce(b));
        assertEquals(-2, Game.getInt(a, "direction"));
        assertEquals(-2, Game.getInt(b, "direction"));
        // Fish 20 apart do not collide.
        assertFalse(a.bounce(new Monster(0, true, 120, 100)));

        Monster hooked = new Monster(0, true, 100, 100);
        hooked.state = 3;
        // A hooked fish (state 3) does not bounce and keeps direction 2.
        assertFalse(hooked.bounce(b));
        assertEquals(2, Game.getInt(hooked, "direction"));
    }

    @Test
    public void hookedSpecialFishRunsPastTwoFrames() {
        // Type 9 has 7 frames; hooked (state 3), it moves on every other tick.
        Monster fish = new Monster(9, true, 100, 100);
        fish.state = 3;
        for (int i = 0; i < 3; i++) {
            fish.update();
        }
        // Three updates of the hooked fish leave it on frame 2.
        assertEquals(2, Game.getInt(fish, "frame"));
    }

    @Test
    public void clampTopKeepsFreeFishBelowEightyFive() {
        Monster free = new Monster(0, true, 100, 75);
        // A free fish at y 75 is pushed down to 85, while a hooked one is held at 80.
        free.clampTop();
        assertEquals(85, free.getY());
        Monster hooked = new Monster(0, true, 100, 75);
        hooked.state = 3;
        hooked.clampTop();
        assertEquals(80, hooked.getY());
    }
}
