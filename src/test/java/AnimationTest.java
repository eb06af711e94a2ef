/*
 * Checks that Animation plays each step for its tick count, loops in loop mode, and stops at the
 * end in mode 3. The animation is built from a small hand-made sheet. Its current step is read by
 * reflection on the private partIndex field.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class AnimationTest {
    /** One tile, one frame, and two animations; animation 1 has steps of 3 ticks and 1 tick. */
    private static Animation sheet() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        shorts(out, new int[] {1, 0, 0, 4, 4, 1, 1, 4, 4});
        out.write(0);
        out.write(1);
        shorts(out, new int[] {0, 0, 0, 0, 2, 1, 0, 0, 0, 1, 0, 0, 2, 0, 0, 0, 3, 0, 0, 0, 0, 1, 0, 0});
        return new Animation(new byte[][] {{1, 0}}, new ByteArrayInputStream(out.toByteArray()), 0, 0, 4, 4);
    }

    private static void shorts(ByteArrayOutputStream out, int[] values) {
        for (int i = 0; i < values.length; i++) {
            // Each value is written as two bytes, low byte first, so the reader must take
            // little-endian shorts.
            out.write(values[i] & 0xFF);
            out.write(values[i] >> 8 & 0xFF);
        }
    }

    private static int step(Animation animation) {
        return Game.getInt(animation, "partIndex");
    }

    @Test
    public void stepsLastTheirTicksAndLoop() {
        Animation animation = sheet();
        // Animation 1 has steps of 3 ticks and then 1 tick. Advances 1 and 2 stay on step 0,
        // advance 3 moves to step 1, and advance 4 loops back to step 0. Three more advances reach
        // step 1 again.
        animation.play(1, Animation.loopMode, -1);
        animation.advance();
        animation.advance();
        assertEquals(0, step(animation));
        animation.advance();
        assertEquals(1, step(animation));
        animation.advance();
        assertEquals(0, step(animation));
        for (int i = 0; i < 3; i++) {
            animation.advance();
        }
        assertEquals(1, step(animation));
    }

    @Test
    public void playTakesTheAskedAnimationAndOnceModeFinishes() {
        Animation animation = sheet();
        animation.play(0, Animation.loopMode, -1);
        assertEquals(0, Game.getInt(animation, "animIndex"));
        // Mode 3, one repeat.
        animation.play(1, 3, 1);
        for (int i = 0; i < 4; i++) {
            animation.advance();
        }
        assertTrue(((Boolean) Game.get(animation, "finished")).booleanValue());
        animation.advance();
        assertEquals(1, step(animation));
    }
}
