/*
 * Checks that readShort reads the low byte first into a signed value, and that loadSprite returns
 * null for a sheet until that sheet's own image is registered.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class ResourceManagerTest {
    @Test
    public void readShortIsLittleEndian() {
        assertEquals(0x1234, ResourceManager.readShort(new ByteArrayInputStream(new byte[] {0x34, 0x12})));
        // 0x8000 comes out as -32768, so the high byte's top bit is the sign.
        assertEquals(-32768, ResourceManager.readShort(new ByteArrayInputStream(new byte[] {0x00, (byte) 0x80})));
    }

    @Test
    public void aSheetLoadsOnlyOnceItsImageIsRegistered() {
        ResourceManager.register("/BIGfish.png");
        assertNull(ResourceManager.loadSprite("/fish.sfb"));
        ResourceManager.register("/fish.png");
        assertNotNull(ResourceManager.loadSprite("/fish.sfb"));
    }
}
