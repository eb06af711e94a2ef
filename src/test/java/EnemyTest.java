/*
 * Checks Enemy.checkHit directly. It tests the hit box edges for stage 0, the state set by a hit,
 * and a different stage that misses at the same point. It also checks that stage 2 removes the
 * fish of a FishTank that lie inside a range around the enemy.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class EnemyTest {
    @Test
    public void hitBoxFollowsTheStageHeight() {
        // Stage 0 is 9 high: x offsets 2..9 and y offsets 4..7 hit.
        assertTrue(new Enemy(0, 100, 100).checkHit(102, 104, null));
        assertTrue(new Enemy(0, 100, 100).checkHit(109, 107, null));
        assertFalse(new Enemy(0, 100, 100).checkHit(101, 104, null));
        assertFalse(new Enemy(0, 100, 100).checkHit(110, 104, null));
        assertFalse(new Enemy(0, 100, 100).checkHit(102, 103, null));
        assertFalse(new Enemy(0, 100, 100).checkHit(102, 108, null));
        Enemy hit = new Enemy(0, 100, 100);
        // A hit turns the enemy to direction 1 and sets hitState to 3.
        hit.checkHit(102, 104, null);
        assertEquals(1, hit.direction);
        assertEquals(3, hit.hitState);
        // Stage 11 does not hit at a point that stage 0 hits.
        assertFalse(new Enemy(11, 100, 100).checkHit(102, 104, null));
    }

    @Test
    public void stageTwoClearsTheFishInRange() {
        // The tank is built without a canvas; only its fish list and its effect flag are used.
        FishTank tank = new FishTank(null);
        tank.fishes = new Vector();
        // For an enemy at (200, 200), a fish at x 80 is removed but one at x 79 stays. A fish at y
        // 80 stays but one at y 81 is removed.
        Monster edgeX = fish(80, 200);
        Monster pastX = fish(79, 200);
        Monster edgeY = fish(200, 80);
        Monster insideY = fish(200, 81);
        tank.fishes.addElement(edgeX);
        tank.fishes.addElement(pastX);
        tank.fishes.addElement(edgeY);
        tank.fishes.addElement(insideY);
        assertTrue(new Enemy(2, 200, 200).checkHit(202, 204, tank));
        assertFalse(tank.fishes.contains(edgeX));
        assertTrue(tank.fishes.contains(pastX));
        assertTrue(tank.fishes.contains(edgeY));
        assertFalse(tank.fishes.contains(insideY));
        // Clearing the fish also turns on the tank's effect.
        assertTrue(tank.showingEffect);
    }

    private static Monster fish(int x, int y) {
        Monster fish = new Monster(0, true, x, 0);
        fish.setY(y);
        return fish;
    }
}
