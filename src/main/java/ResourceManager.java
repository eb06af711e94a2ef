/*
 * Keeps a static registry that maps image file names to hashes of their base names, so sprite
 * files can refer to images by hash. Files are registered first. loadSprite then reads each sprite
 * file, marks the images it uses and builds an Animation. loadImages creates only the marked
 * images, updateSprites advances every loaded animation, and clearImages drops all images, flags
 * and animations. The names, hashes, images and loaded collections stay aligned by index.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ResourceManager {
    /**
     * Every animation built by loadSprite, in load order. updateSprites advances these each frame.
     */
    private static Vector sprites;
    private static Vector names = new Vector();
    private static Vector hashes = new Vector();
    private static int count = 0;
    /**
     * One flag per registered file, set when a loaded sprite refers to that image.
     */
    private static boolean[] loaded;
    private static ResourceManager instance;
    public static Vector images = new Vector();
    
    // 私有构造器，实例仅用于读取资源
    private ResourceManager() {}

    static {
        instance = new ResourceManager();
        sprites = new Vector();
    }

    public static void register(String filename) {
        names.addElement(filename);
        // Keeps the text between the last slash and the last dot. For example, /res/fish.png is
        // hashed as fish.
        String name = filename.substring(
            filename.lastIndexOf('/') + 1, 
            filename.lastIndexOf('.'));
        Integer hash = new Integer(hashName(name));
        hashes.addElement(hash);
        images.addElement(null);
        // Allocates a new flag array each time, which discards earlier flags. All files must
        // therefore be registered before any loadSprite call.
        loaded = new boolean[++count];
    }

    public static Image getImage(String filename) {
        // Returns null until loadImages has created the image for a registered file.
        return (Image) images.elementAt(names.indexOf(filename));
    }

    public static Animation loadSprite(String filename) {
        InputStream stream = null;
        try {
            stream = instance.getClass().getResourceAsStream(filename);
            // Skips a 9-byte header.
            stream.read(new byte[512], 0, 9);

            short offsetX = readShort(stream);
            short offsetY = readShort(stream);
            short width = readShort(stream);
            short height = readShort(stream);
            short count = readShort(stream);

            // Each entry holds one byte read from the stream, followed by the index of the image
            // whose base-name hash comes next.
            byte[][] imageIds = new byte[count][];
            for (int i = 0; i < count; i++) {
                imageIds[i] = new byte[2];
                stream.read(imageIds[i], 0, 1);
                Integer hash = new Integer(readInt(stream));
                // A hash that was not registered gives index -1. Writing the flag then throws, so
                // the catch returns null.
                int index = hashes.indexOf(hash);
                loaded[index] = true;
                imageIds[i][1] = (byte) index;
            }

            // The stream is passed on positioned just after the image table.
            Animation animation = new Animation(imageIds, stream, offsetX, offsetY, width,
                    height);
            stream.close();
            sprites.addElement(animation);
            return animation;
        } catch (Exception ex) {
            System.out.println("555555555~~~~bad");
            System.out.println(ex);
            try {
                stream.close();
            } catch (Exception closeEx) {
            }
            return null;
        }
    }

    public static void loadImages() {
        for (int i = 0; i < count; i++) {
            // Only images marked by a loaded sprite are created. A creation failure leaves that
            // entry null.
            if (loaded[i]) {
                try {
                    images.setElementAt(Image
                            .createImage((String) names.elementAt(i)), i);
                } catch (Exception ex) {
                    System.out.println("mei tu pian a !!!");
                }
            }
        }
    }

    public static void updateSprites() {
        for (int i = 0; i < sprites.size(); i++)
            ((Animation) sprites.elementAt(i)).advance();
    }

    public static void clearImages() {
        // Drops all images, flags and animations, so sprites must be loaded again before
        // loadImages is called.
        for (int i = 0; i < count; i++) {
            images.setElementAt(null, i);
            loaded[i] = false;
        }
        sprites.removeAllElements();
    }

    private static int hashName(String name) {
        int hash = 0;
        // Computes hash * 33 plus each char, wrapping on overflow. For example, "ab" gives 97 * 33
        // + 98 = 3299.
        for (int i = 0; i < name.length(); i++)
            hash = hash * 32 + hash + (name.charAt(i) & 0xFFFF);
        return hash;
    }

    public static short readShort(InputStream stream) {
        byte[] buf = new byte[2];
        try {
            stream.read(buf, 0, 2);
        } catch (Exception ex) {
        }
        // Reads little-endian, with buf[0] as the low byte. Bytes that a short read leaves
        // unfilled count as zero.
        return (short) ((buf[1] << 8 & 0xFF00) + (buf[0] & 0xFF));
    }

    private static int readInt(InputStream stream) {
        byte[] buf = new byte[4];
        try {
            stream.read(buf, 0, 4);
        } catch (Exception ex) {
        }
        // Combines four little-endian bytes, so bytes 1, 0, 0, 0 give 1.
        return (buf[3] << 24 & 0xFF000000) + (buf[2] << 16 & 0xFF0000)
                + (buf[1] << 8 & 0xFF00) + (buf[0] & 0xFF);
    }
}
