import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ProjectileTest {
    @Test
    public void hitTestExcludesTheEdges() {
        // Centre x 100 and top 176: the box is x 86..114 and y 176..188, edges excluded.
        Projectile target = new Projectile(100, 3);
        assertTrue(target.hitTest(87, 177));
        assertTrue(target.hitTest(113, 187));
        assertFalse(target.hitTest(86, 177));
        assertFalse(target.hitTest(114, 177));
        assertFalse(target.hitTest(87, 176));
        assertFalse(target.hitTest(87, 188));
    }
}
