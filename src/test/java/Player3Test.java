import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Player3Test {
    @Test
    public void bigFishNeedThreeSizeUpgrades() {
        // The probe at (100, 104) is the centre of a type 8 or 9 fish placed here.
        Monster big = new Monster(8, true, 90, 99);
        Monster special = new Monster(9, true, 68, 84);
        FishCanvas.sizeLevel = 2;
        Player3 hook = new Player3(100, 100);
        hook.checkHitTarget(big);
        hook.checkHitTarget(special);
        assertFalse(big.captured || special.captured || hook.hit);
        FishCanvas.sizeLevel = 3;
        hook.checkHitTarget(big);
        assertTrue(big.captured && hook.hit);
        hook.checkHitTarget(special);
        assertTrue(special.captured);
        assertEquals(special.getSize(), hook.speed);
    }

    @Test
    public void onlyTheMiddleProbeCatchesTargets() {
        // Probes at x 100 and 108, y 179. A target's box is strict, 14 either side of its x.
        Projectile left = new Projectile(90, 3);
        new Player3(100, 175).checkHitItem(left);
        assertEquals(2, left.direction);
        Projectile right = new Projectile(120, 3);
        Player3 hook = new Player3(100, 175);
        hook.checkHitItem(right);
        assertEquals(-1, right.direction);
        assertEquals(2, hook.getState());
    }
}
