import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.microemu.DisplayAccess;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.MutableImage;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts ExampleMIDlet in MicroEmulator's window-less host, as the job tests need it, and reaches
 * into the running game. The game's classes come from MicroEmulator's MIDlet class loader, so
 * their fields are read and written by reflection on the live objects.
 */
final class Game {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static Object canvas;

    private Game() {
    }

    /** Starts the host and waits until the MIDlet shows its canvas. */
    static void start() {
        System.setProperty("java.awt.headless", "true");
        Thread host = new Thread() {
            public void run() {
                Headless.main(new String[] {"--rms", "memory", "ExampleMIDlet"});
            }
        };
        host.setDaemon(true);
        host.start();
        waitFor(() -> MIDletBridge.getMIDletAccess() != null && MIDletBridge.getMIDletAccess().getDisplayAccess() != null
                && display().getCurrent() != null, "the MIDlet's canvas");
        canvas = display().getCurrent();
    }

    /** Starts the game and takes it past the title to the main menu. */
    static void toMenu() {
        start();
        waitState(0);
        key(SELECT);
        waitState(1);
    }

    /** Starts a new game from the menu and waits for play with a full tank. */
    static void toPlay() {
        toMenu();
        key(SELECT);
        playMission();
    }

    /** Waits for the mission intro, skips its text and waits for play with a full tank. */
    static void playMission() {
        waitState(9);
        waitFor(() -> getInt("counter") == 9, "the mission text");
        key(SELECT);
        waitFor(() -> state() == 10 && vector(scene(), "fishes").size() == 6, "play with six fish");
    }

    /** Wins the first mission and waits for the shop. */
    static void toShop() {
        toPlay();
        winToShop();
    }

    /** Wins the mission in play and waits for the shop. */
    static void winToShop() {
        setScore(5000);
        set("timer", Integer.valueOf(100));
        waitState(12);
        key(SELECT);
        waitState(13);
    }

    /**
     * Opens the pause menu from play with the left soft key, checks that the timer stands still,
     * then continues with the same scene and checks that the timer runs again.
     */
    static void pauseAndContinue(int pauseState, int playState) {
        Object scene = scene();
        key(LEFT_SOFT);
        waitFor(() -> state() == pauseState, "the pause menu");
        int timer = getInt("timer");
        frames(5);
        Assert.assertEquals(timer, getInt("timer"));
        key(SELECT);
        waitFor(() -> state() == playState, "play again");
        Assert.assertSame(scene, scene());
        frames(3);
        Assert.assertTrue(getInt("timer") < timer);
    }

    /** Presses Next Mission in the shop. */
    static void nextMission() {
        key(DOWN);
        key(DOWN);
        key(SELECT);
    }

    static int score() {
        return getInt(canvas.getClass(), "score");
    }

    static void setScore(int score) {
        set(canvas.getClass(), "score", Integer.valueOf(score));
    }

    /** The text the canvas's TextLayout holds. */
    static String text() {
        return new String((char[]) get(get("textLayout"), "text"));
    }

    static Vector vector(Object target, String name) {
        return (Vector) get(target, name);
    }

    /** Keeps every fish of the tank away from the hook's path and drops all pickups. */
    static void clearHookPath() {
        vector(scene(), "pickups").removeAllElements();
        vector(scene(), "pendingPickups").removeAllElements();
        Vector fishes = vector(scene(), "fishes");
        for (int i = 0; i < fishes.size(); i++) {
            set(fishes.elementAt(i), "posY", Integer.valueOf(205));
        }
    }

    /** Holds a fish still where the hook, cast from the boat, meets it. */
    static Object fishUnderHook() {
        int boatX = getInt(get(scene(), "boat"), "posX");
        Vector fishes = vector(scene(), "fishes");
        for (int i = 0; i < fishes.size(); i++) {
            Object fish = fishes.elementAt(i);
            if (getInt(fish, "type") < 8) {
                set(fish, "direction", Integer.valueOf(0));
                set(fish, "posX", Integer.valueOf(boatX));
                set(fish, "posY", Integer.valueOf(150));
                return fish;
            }
        }
        throw new AssertionError("no small fish in the tank");
    }

    /** The colour of a pixel of the screen as last painted. */
    static int pixel(int x, int y) {
        Object context = get(MIDletBridge.getMicroEmulator(), "emulatorContext");
        MutableImage screen = ((EmulatorContext) context).getDisplayComponent().getDisplayImage();
        return ((BufferedImage) ((J2SEMutableImage) screen).getImage()).getRGB(x, y) & 0xFFFFFF;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Field field(Object target, String name) {
        for (Class c = target instanceof Class ? (Class) target : target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
            }
        }
        throw new IllegalArgumentException(name);
    }

    static Object get(Object target, String name) {
        try {
            return field(target, name).get(target instanceof Class ? null : target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Object target, String name, Object value) {
        try {
            field(target, name).set(target instanceof Class ? null : target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object get(String name) {
        return get(canvas, name);
    }

    static int getInt(String name) {
        return ((Number) get(canvas, name)).intValue();
    }

    static int getInt(Object target, String name) {
        return ((Number) get(target, name)).intValue();
    }

    static void set(String name, Object value) {
        set(canvas, name, value);
    }

    static Object call(Object target, String name, Class[] types, Object[] args) {
        try {
            Method m = target.getClass().getDeclaredMethod(name, types);
            m.setAccessible(true);
            return m.invoke(target, args);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A class of the game as the MIDlet loaded it. */
    static Class gameClass(String name) throws ClassNotFoundException {
        return Class.forName(name, true, canvas.getClass().getClassLoader());
    }

    static int state() {
        return getInt("state");
    }

    static Object scene() {
        return get("scene");
    }

    static long frame() {
        return ((Long) get("frameCount")).longValue();
    }

    static void waitFor(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + (canvas == null ? "" : " in state " + state()));
            }
            sleep(10);
        }
    }

    static void waitState(int wanted) {
        waitFor(() -> state() == wanted && !((Boolean) get("stateChanged")).booleanValue(), "state " + wanted);
    }

    /** Waits for the frame loop to count the given frames (the title and a new game reset it). */
    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            long seen = frame();
            waitFor(() -> frame() != seen, "a frame");
        }
    }

    /** Presses a key once a frame may take it, holds it for the given frames, then lets it go. */
    static void hold(int code, int count) {
        waitFor(() -> getInt(canvas.getClass(), "inputLock") == 0 && !((Boolean) get("stateChanged")).booleanValue(), "keys unlocked");
        frames(1);
        display().keyPressed(code);
        frames(count);
        display().keyReleased(code);
        frames(1);
    }

    static void key(int code) {
        hold(code, 1);
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
