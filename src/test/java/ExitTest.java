/*
 * Moves from the first menu row up to the last one and selects it. The test then waits for the
 * frame loop to stop and for MicroEmulator to replace the MIDlet and show its launcher in place of
 * the game canvas.
 */
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void lastRowEndsTheLoopAndDestroysTheMidlet() {
        Game.toMenu();
        // The instance is kept so that its replacement can be detected.
        Object midlet = MIDletBridge.getMIDletAccess().midlet;
        // UP from row 0 wraps to the last menu row.
        Game.key(Game.UP);
        Game.key(Game.SELECT);
        Game.waitFor(() -> !((Boolean) Game.get("running")).booleanValue(), "the frame loop to end");
        Game.waitFor(() -> MIDletBridge.getMIDletAccess().midlet != midlet && Game.display() != null
                && Game.display().getCurrent() != null, "the MIDlet to be destroyed and the launcher shown");
        assertNotSame(Game.canvas, Game.display().getCurrent());
    }
}
