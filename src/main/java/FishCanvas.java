/*
 * Runs a small fishing game on a 176 by 220 canvas as one state machine driven by the int state.
 * The constructor starts a thread whose run loop repaints about every 120 ms, counts the timer
 * down and decrements inputLock. Each paint first loads the resources of a state entered since the
 * last frame, then draws the current state, then reads the keys newly pressed and picks the next
 * state. Key events become single bit flags through mapKey and reach paint through static fields,
 * while keyReleased and the end of paint together keep a short tap visible for one frame.
 * hideNotify lifts the state into a hidden range of 100 and up that shows a return screen until
 * key 5 is pressed.
 */
import java.io.DataInputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * The canvas is also the Runnable of its own frame thread, which the constructor starts. Every
 * drawing and input decision is made inside paint, which runs once per pass of that loop.
 */
public final class FishCanvas extends Canvas implements Runnable {

    /**
     * Cleared only by the Exit entry of the main menu. run then leaves its loop and calls
     * destroyApp.
     */
    private boolean running = true;
    /**
     * Set by pause and cleared by resume, which makes this canvas the current displayable again.
     */
    private boolean paused = false;
    /**
     * Re-entrancy guard, set for the drawing and input part of paint and cleared at its end.
     */
    private boolean painting = false;
    /**
     * Flag of the key currently held. keyPressed replaces it instead of OR-ing into it, so only
     * one key is tracked at a time.
     */
    private static int keyState;
    /**
     * Flags of keys released before any frame saw them as held. A non-zero value clears keyState
     * at the end of the next paint.
     */
    private static int releasedKeys;
    /**
     * keyState as it stood in the previous frame. It is used for edge detection in paint and by
     * keyReleased to tell whether a frame has seen the key.
     */
    private static int prevKeys;
    /**
     * Keys that went down since the last frame, computed at the start of each paint. It holds at
     * most one bit, because keyState does.
     */
    private static int pressedKeys;
    /**
     * Frames left during which keyPressed and keyRepeated are ignored. run lowers it by one per
     * frame, and lockInput sets it.
     */
    private static int inputLock;
    /**
     * Current screen, starting at the logo (-4). hideNotify adds 100 per call, and paint treats
     * anything from 100 up as the hidden screen.
     */
    private static int state = -4;
    /**
     * Set only while paint runs. drawSprite draws through it, so drawSprite and every method that
     * calls it need to be called from paint.
     */
    static Graphics graphics;
    private Font font = Font.getDefaultFont();
    /**
     * Length of the last frame in ms. The busy wait in run makes it at least 120.
     */
    private long frameTime;
    /**
     * Raised once per frame by run. The shop uses it as the phase for its arrow wobble and cursor
     * blink.
     */
    public static long frameCount;
    /**
     * A horizontal flip passed to drawRegion.
     */
    public static int transform = Sprite.TRANS_MIRROR;
    /**
     * Play field object, replaced on most state entries. The menu, the shop and the end screens
     * build one only to call its drawing helpers.
     */
    private FishTank scene;
    /**
     * Points of the current run. The shop spends them, and normal missions compare them against
     * scene.levelTarget when time runs out.
     */
    public static int score = 0;
    /**
     * Tells the next paint to drop all images and load those of the new state. Pause and resume
     * transitions leave it false, so the play resources carry over.
     */
    private boolean stateChanged;
    /**
     * Milliseconds left in the current timed state. run subtracts frameTime each frame unless
     * inPauseMenu is set, and the states end their round when it drops to zero or below.
     */
    public int timer;
    /**
     * Starts at 1 and goes up after a won mission, a finished bonus mission and the fish-tapping
     * round. When it is a multiple of 6, Next Mission leads to the bonus mission.
     */
    public int mission;
    /**
     * Boat size level, 0 to 4, raised by the size trial. It is passed to each new Player2 and
     * copied back from the boat by endRound.
     */
    public static int sizeLevel;
    /**
     * Boat step set on each trial boat, 3 to 7, raised by the speed trial.
     */
    public int speedLevel = 3;
    /**
     * Word-wrapped text drawn by the help pages, the shop description and the special-round
     * screen. Each user calls reset, load and wrap in that order and then paints from lineNum.
     */
    private TextLayout textLayout = new TextLayout(font.getHeight(), 1);
    /**
     * First line shown by textLayout, counted from 1.
     */
    private int lineNum;
    /**
     * Eight image slots whose meaning changes by state. All of them are nulled on every state
     * change.
     */
    public static Image[] images = new Image[8];
    /**
     * Four purchase flags, read by other classes through isPurchased and set by the shop. Entering
     * the shop clears all four.
     */
    public boolean[] itemFlags = new boolean[4];
    /**
     * Per-slot item state: 0 is free and found by findFreeSlot, while the shop writes 2 for item 4
     * and 1 for item 6.
     */
    private int[] itemStates = new int[4];
    /**
     * Rows of {srcX, srcY, width, height} read by loadRects. Which numbered table ends up in this
     * field and in the three below depends on the state.
     */
    public static short[][] spriteRects;
    public static short[][] frameRects;
    public static short[][] digitRects;
    public static short[][] extraRects;
    private static short[][] uiRects;
    /**
     * Strip image loaded once by the constructor and slid across the screen by the splash
     * animations.
     */
    private Image splash;
    /**
     * Splash position, raised by 16 per frame on the way in and lowered by 16 on the way out. It
     * is not reset between transitions, so each slide starts where the last one stopped.
     */
    private int scrollX = 0;
    private Random random = new Random();
    /**
     * Shared scratch index, also used as the step counter of states 9 and 81. Most drawing helpers
     * overwrite it, so it holds no value across calls to them.
     */
    private int counter;
    /**
     * Scratch value used for the blink phase, the trial goals and the key bit search.
     */
    private int tempIndex;
    /**
     * Cloud scroll offset, 0 to 79.
     */
    private int cloudOffset;
    /**
     * Horizontal position of the drifting ship. State 1 and the shop setup also borrow it as a
     * loop index.
     */
    private int driftX;
    private int driftY;
    /**
     * uiRects row of each shop item icon, indexed by item number 0 to 6.
     */
    private int[] slotFrames;
    /**
     * Nine prices that are rolled again on every shop entry. The shop only shows and charges
     * entries 0 to 6.
     */
    private int[] prices;
    /**
     * With menuCursor, picks the shop item menuBase - 2 + menuCursor. menuBase runs from 1 to 5
     * and menuCursor from 1 to 3.
     */
    private int menuBase;
    private int menuCursor;
    /**
     * Shop row in focus: 0 is the item row, 1 the description and 2 Next Mission.
     */
    private int subMenuSelected;
    private int subMenuCount;
    private Animation fishSheet;
    private int menuSelected;
    private int menuCount;
    /**
     * Age of each of the nine fish slots in the tapping round. 0 means empty, and 1 to 10 are
     * drawn.
     */
    private int[] fishTimers;
    /**
     * Fish type 0 to 3 of each slot. Type 3 is worth 100 points and the others 20.
     */
    private int[] slotTypes;
    /**
     * Targets of the size and speed trials.
     */
    private Vector targets;
    /**
     * Targets counted in the current trial.
     */
    private int caught;
    private int introCursor;
    private int introCount;
    /**
     * Allows one upgrade purchase per shop visit. Ending a round sets it, and buying the upgrade
     * clears it.
     */
    private boolean roundReady;
    private int upgradeCursor;
    private int upgradeCount;
    /**
     * Points of the tapping round, added to score when its timer ends.
     */
    private int roundScore;
    private int pauseCursor;
    private int pauseCount;
    /**
     * True while a pause menu is open. run then stops counting the timer down.
     */
    private boolean inPauseMenu;
    /**
     * Static music player shared by the title setup, hideNotify and updateMusic.
     */
    private static Player music;
    private static boolean musicOn = true;
    private static int soundRow = 0;
    /**
     * Set when a key event carries KEY_NUM5 and cleared by run after each frame, so it covers one
     * frame.
     */
    private boolean key5Pressed;

    public final void paint(Graphics gfx) {
        FishCanvas self = this;
        // Load the resources of a newly entered state
        if (self.stateChanged) {
            int idx;
            // All eight slots are dropped on every state change. A state's drawing code can only
            // use the slots filled by its own case below, or by its step sequence in states 9 and
            // 81.
            for (idx = 0; idx < self.images.length; idx++) {
                self.images[idx] = null;
            }
            ResourceManager.clearImages();
            // States with no case here, such as -1, 8, 10, 51, 52, 80 and 82, load nothing and
            // draw with what the shared fields already hold.
            switch (self.state) {
                case -4: {
                    self.images[6] = loadImage("/logo3.png");
                    break;
                }
                case 0: {
                    // Title setup resets the run: score 0, mission 1 and size 0. Every item slot
                    // is set to state 2, so findFreeSlot returns -1 until a new game clears them.
                    self.counter = 0;
                    self.lockInput(10);
                    self.frameCount = 0;
                    self.score = 0;
                    self.mission = 1;
                    self.sizeLevel = 0;
                    for (idx = 0; idx < self.itemFlags.length; idx++) {
                        self.itemFlags[idx] = false;
                        self.itemStates[idx] = 2;
                    }
                    self.images[0] = self.loadImage("/fengmian.png");
                    self.images[1] = self.loadImage("/ship.png");
                    self.images[2] = self.loadImage("/yun.png");
                    self.images[3] = self.loadImage("/biaoti.png");
                    self.images[5] = self.loadImage("/company.png");
                    self.images[6] = self.loadImage("/logo3.png");
                    self.spriteRects = self.loadRects(0);
                    // The two big fish sheets are registered, then the sprite is loaded, and only
                    // then are the registered images loaded. States 9 and 81 later fetch the same
                    // names through ResourceManager.getImage.
                    ResourceManager.register("/BIGfish.png");
                    ResourceManager.register("/BIGfish2.png");
                    self.fishSheet = ResourceManager.loadSprite("/BIGfish.sfb");
                    ResourceManager.loadImages();
                    self.fishSheet.play(1, Animation.loopMode, -1);
                    // Restarts both ship drifts from the left edge.
                    self.driftX = 0;
                    self.driftY = 0;
                    // The player is realized so its volume control can be fetched. A loop count of
                    // -1 repeats the tune without end. Failures in this block are ignored. A player
                    // from an earlier title is closed first.
                    if (self.music != null) {
                        self.music.close();
                        self.music = null;
                    }
                    try {
                        self.music = Manager.createPlayer("a".getClass().getResourceAsStream("/hai1.mid"), "audio/midi");
                        self.music.realize();
                        VolumeControl vc = (VolumeControl) self.music.getControl("VolumeControl");
                        vc.setLevel(80);
                        self.music.setLoopCount(-1);
                    } catch (Exception ex) {
                    }
                    try {
                        if (self.music != null) self.music.start();
                    } catch (MediaException ex) {
                        ex.printStackTrace();
                    }
                    // lockInput() sets the lock rather than adding to it, so this 3-frame lock
                    // replaces the 10 frames set above.
                    self.lockInput(3);
                    break;
                }
                case 1: {
                    // Main menu setup. The FishTank built here is used only for its drawPanel
                    // frame around the menu.
                    self.images[0] = self.loadImage("/fengmian.png");
                    self.images[1] = self.loadImage("/caidan.png");
                    self.images[2] = self.loadImage("/icon.png");
                    self.images[3] = self.loadImage("/daoju2.png");
                    self.uiRects = self.loadRects(2);
                    self.images[4] = self.loadImage("/biaoti.png");
                    self.images[5] = self.loadImage("/yun.png");
                    self.images[6] = self.loadImage("/ship.png");
                    self.spriteRects = self.loadRects(0);
                    self.scene = new FishTank(self);
                    break;
                }
                case 11: {
                    // Game over screen: a full background and one 83 by 59 picture.
                    ResourceManager.clearImages();
                    self.images[0] = self.loadImage("/bk.png");
                    self.images[1] = self.loadImage("/gameover.png");
                    self.lockInput(7);
                    break;
                }
                case 12: {
                    ResourceManager.clearImages();
                    self.images[0] = self.loadImage("/bk.png");
                    self.images[1] = self.loadImage("/daoju2.png");
                    self.images[2] = self.loadImage("/ship.png");
                    self.uiRects = self.loadRects(2);
                    self.spriteRects = self.loadRects(0);
                    self.lockInput(7);
                    break;
                }
                case 13: {
                    // Entering the shop clears all four purchase flags, so an item bought here
                    // lasts only until the next visit. driftX is borrowed as the loop index and is
                    // left at 4.
                    self.lockInput(12);
                    self.driftX = 0;
                    while (self.driftX < 4) {
                        self.itemFlags[self.driftX] = false;
                        ++self.driftX;
                    }
                    self.images[0] = self.loadImage("/bk.png");
                    self.images[1] = self.loadImage("/daoju2.png");
                    self.images[2] = self.loadImage("/ship.png");
                    self.images[3] = self.loadImage("/BIGfish.png");
                    self.images[4] = self.loadImage("/daoju.png");
                    self.uiRects = self.loadRects(2);
                    self.spriteRects = self.loadRects(0);
                    self.digitRects = self.loadRects(3);
                    self.frameRects = self.loadRects(4);
                    self.scene = new FishTank(self);
                    // menuBase 1 with menuCursor 1 selects item 0. The description loaded below
                    // uses key "1", which is always the item index plus one.
                    self.menuBase = 1;
                    self.menuCursor = 1;
                    self.subMenuSelected = 0;
                    self.textLayout.reset();
                    self.textLayout.load("/word.txt", 5, "1");
                    self.textLayout.wrap(self.font, 2, 121, 25);
                    self.lineNum = 1;
                    self.counter = 0;
                    // Rolls a price for each of the nine entries. Each case computes
                    // Math.abs(nextInt() % (n + 1)) + low, which lies between low and low + n. For
                    // entry 0 the remainder is in -230..230 and its absolute value in 0..230, so
                    // the price is 70 to 300.
                    while (self.counter < self.prices.length) {
                        int price;
                        switch (self.counter) {
                            case 0: {
                                price = Math.abs(self.random.nextInt() % 231) + 70;
                                break;
                            }
                            case 1: {
                                price = Math.abs(self.random.nextInt() % 401) + 100;
                                break;
                            }
                            case 2: {
                                price = Math.abs(self.random.nextInt() % 201) + 200;
                                break;
                            }
                            case 3: {
                                price = Math.abs(self.random.nextInt() % 301) + 400;
                                break;
                            }
                            case 4: {
                                price = Math.abs(self.random.nextInt() % 201) + 100;
                                break;
                            }
                            case 5: {
                                price = Math.abs(self.random.nextInt() % 301) + 100;
                                break;
                            }
                            case 6: {
                                price = Math.abs(self.random.nextInt() % 401) + 300;
                                break;
                            }
                            // Entries 7 and 8 land here at 100 to 500. The shop index never goes
                            // above 6, so they are never shown.
                            default: {
                                price = Math.abs(self.random.nextInt() % 401) + 100;
                            }
                        }
                        self.prices[self.counter] = price;
                        ++self.counter;
                    }
                    break;
                }
                case 14: {
                    // Fish-tapping round, entered from the special-round screen. endRound reads
                    // scene.boat, so the scene of the mission must still be in place when this
                    // case runs. The new FishTank below replaces it.
                    self.endRound();
                    ResourceManager.register("/fish.png");
                    self.fishSheet = ResourceManager.loadSprite("/fish.sfb");
                    ResourceManager.loadImages();
                    self.images[0] = self.loadImage("/daoju2.png");
                    self.images[1] = self.loadImage("/BIGfish.png");
                    self.images[2] = self.loadImage("/fengmian.png");
                    self.images[3] = self.loadImage("/daoju.png");
                    self.digitRects = self.loadRects(3);
                    self.uiRects = self.loadRects(2);
                    // spriteRects gets table 2 here, the same table as uiRects. A hit in this
                    // round draws spriteRects[2] from images[0].
                    self.spriteRects = self.loadRects(2);
                    self.frameRects = self.loadRects(4);
                    self.scene = new FishTank(self);
                    // Seeds one random slot with age 1 and gives every slot now at age 1 a random
                    // type 0 to 3. Slots still non-zero from an earlier round keep their age.
                    self.fishTimers[Math.abs(self.random.nextInt() % 9)] = 1;
                    self.counter = 0;
                    while (self.counter < 9) {
                        if (self.fishTimers[self.counter] == 1) {
                            self.slotTypes[self.counter] = Math.abs(self.random.nextInt() % 4);
                        }
                        ++self.counter;
                    }
                    // 10000 ms, about 83 frames of 120 ms.
                    self.timer = 10000;
                    self.roundScore = 0;
                    break;
                }
                case 15: {
                    self.images[0] = self.loadImage("/bk.png");
                    self.images[1] = self.loadImage("/ship.png");
                    self.images[2] = self.loadImage("/wood.png");
                    self.images[3] = self.loadImage("/daoju.png");
                    self.uiRects = self.loadRects(3);
                    self.spriteRects = self.loadRects(0);
                    self.scene = new FishTank(self);
                    // The trial boat is built from the current size level and gets speedLevel as
                    // its step.
                    self.scene.boat = new Player2(self.sizeLevel);
                    self.scene.boat.step = self.speedLevel;
                    self.scene.boat.slowHook();
                    self.targets = new Vector(10);
                    self.counter = 0;
                    // Sixteen targets start on y 176, spaced 100 px apart leftward from x 50: 50,
                    // -50, -150 and so on down to -1450.
                    while (self.counter < 16) {
                        self.targets.addElement(new Projectile(50 - self.counter * 100, 176));
                        ++self.counter;
                    }
                    self.caught = 0;
                    // 40000 ms, about 333 frames.
                    self.timer = 40000;
                    break;
                }
                case 21: {
                    self.images[0] = self.loadImage("/fengmian.png");
                    self.images[1] = self.loadImage("/icon.png");
                    self.introCursor = 0;
                    break;
                }
                case 22: {
                    self.images[0] = self.loadImage("/fengmian.png");
                    self.textLayout.reset();
                    self.lineNum = 1;
                    self.textLayout.load("/word.txt", 1, null);
                    self.textLayout.wrap(self.font, 1, 156, 200);
                    break;
                }
                case 23: {
                    self.images[0] = self.loadImage("/fengmian.png");
                    self.textLayout.reset();
                    self.lineNum = 1;
                    self.textLayout.load("/word.txt", 2, null);
                    self.textLayout.wrap(self.font, 4, 156, 200);
                    break;
                }
                case 24: {
                    self.images[0] = self.loadImage("/fengmian.png");
                    self.textLayout.reset();
                    self.lineNum = 1;
                    self.textLayout.load("/word.txt", 6, null);
                    self.textLayout.wrap(self.font, 1, 156, 200);
                    break;
                }
                case 25: {
                    self.images[0] = self.loadImage("/fengmian.png");
                    self.textLayout.reset();
                    self.lineNum = 1;
                    self.textLayout.load("/word.txt", 8, null);
                    self.textLayout.wrap(self.font, 1, 156, 200);
                    break;
                }
                case 26: {
                    self.images[0] = self.loadImage("/fengmian.png");
                    self.textLayout.reset();
                    self.lineNum = 1;
                    self.textLayout.load("/word.txt", 7, null);
                    self.textLayout.wrap(self.font, 1, 156, 200);
                    break;
                }
                case 27: {
                    self.images[0] = self.loadImage("/fengmian.png");
                    self.textLayout.reset();
                    self.lineNum = 1;
                    self.textLayout.load("/word.txt", 4, null);
                    self.textLayout.wrap(self.font, 1, 156, 200);
                    break;
                }
                case 31: {
                    // Upgrade choice menu, reached from the shop after the upgrade price has been
                    // paid.
                    self.upgradeCursor = 0;
                    self.images[0] = self.loadImage("/fengmian.png");
                    self.images[1] = self.loadImage("/icon.png");
                    self.uiRects = self.loadRects(2);
                    break;
                }
                case 32: 
                case 33: {
                    // Size trial (32) and speed trial (33). Here digitRects takes table 2 and
                    // uiRects table 3, the reverse of the shop. The success marks of state 33 are
                    // drawn from digitRects over images[4].
                    self.images[0] = self.loadImage("/bk.png");
                    self.images[1] = self.loadImage("/ship.png");
                    self.images[2] = self.loadImage("/wood.png");
                    self.images[3] = self.loadImage("/daoju.png");
                    self.images[4] = self.loadImage("/daoju2.png");
                    self.digitRects = self.loadRects(2);
                    self.uiRects = self.loadRects(3);
                    self.spriteRects = self.loadRects(0);
                    self.scene = new FishTank(self);
                    self.scene.boat = new Player2(self.sizeLevel);
                    self.scene.boat.step = self.speedLevel;
                    self.scene.boat.slowHook();
                    self.targets = new Vector(10);
                    self.counter = 0;
                    while (self.counter < 16) {
                        self.targets.addElement(new Projectile(50 - self.counter * 100, 176));
                        ++self.counter;
                    }
                    self.caught = 0;
                    self.timer = 40000;
                    System.out.println("res_load=" + self.state);
                    // counter is left at 0 after the target loop.
                    self.counter = 0;
                    break;
                }
                case 41: {
                    self.images[0] = self.loadImage("/fengmian.png");
                    self.textLayout.reset();
                    self.lineNum = 1;
                    // Section 5 is the one the shop uses for item descriptions. Here it is read
                    // with the key "100".
                    self.textLayout.load("/word.txt", 5, "100");
                    self.textLayout.wrap(self.font, 2, 156, 200);
                    // The lock clears the key state and ignores presses for four frames. The input
                    // step leaves this screen on any new key, so the screen stays up for at least
                    // that long.
                    self.lockInput(4);
                    break;
                }
            }
            // Cleared only after loading. A transition set by this paint's input step is therefore
            // loaded at the next paint.
            self.stateChanged = false;
        }
        // The loading step above runs before this guard, so a nested paint skips only drawing and
        // input.
        if (self.painting) {
            return;
        }
        self.painting = true;
        // Edge detection keeps the bits set now that were not set in the last frame. Holding fire
        // gives 32 in the first frame and 0 after that. Because keyPressed replaces keyState,
        // pressing another key while one is held shows up as a new edge.
        self.pressedKeys = ~self.prevKeys & self.keyState;
        self.prevKeys = self.keyState;
        // Published for drawSprite and cleared again at the end of paint.
        self.graphics = gfx;
        gfx.setFont(self.font);
        // Hidden states (100 and up) skip both drawing and input handling and show the return
        // screen below.
        if (self.state < 100) {
            // Draw the current state
            switch (self.state) {
                default: {
                    break;
                }
                // The 100 by 38 logo at (38, 91) is centred: (176 - 100) / 2 = 38 and (220 - 38) /
                // 2 = 91.
                case -4: {
                    gfx.setColor(16777215);
                    gfx.fillRect(0, 0, 176, 220);
                    gfx.setClip(0, 0, 176, 220);
                    gfx.setColor(259293);
                    FishCanvas.drawSprite(self.images[6], 0, 0, 100, 38, 38, 91, 0);
                    break;
                }
                case 0: {
                    gfx.setClip(0, 0, 176, 220);
                    self.counter = 0;
                    // The background is one 23-px-wide strip tiled eight times, from x 0 to 184,
                    // which covers the 176-px width.
                    while (self.counter < 8) {
                        FishCanvas.drawSprite(self.images[0], 0, 0, 23, 220, self.counter * 23, 0, 0);
                        ++self.counter;
                    }
                    self.fishSheet.drawFrame(98, 167, gfx);
                    ResourceManager.updateSprites();
                    gfx.setClip(0, 0, 176, 220);
                    self.counter = -1;
                    // Four 80-px clouds sit at cloudOffset - 80, cloudOffset, +80 and +160. As the
                    // offset runs 0 to 79 and wraps, the row scrolls right with no gap.
                    while (self.counter < 3) {
                        FishCanvas.drawSprite(self.images[2], 0, 0, 80, 47, self.counter * 80 + self.cloudOffset, 173, 0);
                        ++self.counter;
                    }
                    self.cloudOffset = ++self.cloudOffset % 80;
                    FishCanvas.drawSprite(self.images[1], self.spriteRects[12][0], self.spriteRects[12][1], self.spriteRects[12][2], self.spriteRects[12][3], self.driftX - 5 - self.spriteRects[12][2], 110, 0);
                    FishCanvas.drawSprite(self.images[1], self.spriteRects[12][0], self.spriteRects[12][1], self.spriteRects[12][2], self.spriteRects[12][3], self.driftY - 60, 76, 0);
                    FishCanvas.drawSprite(self.images[1], self.spriteRects[11][0], self.spriteRects[11][1], self.spriteRects[11][2], self.spriteRects[11][3], self.driftY - 60 + 19, 91, 0);
                    // driftX moves 2 px per frame: ++ makes it n + 1, then (n + 1) % (176 + w) + 1
                    // gives n + 2, where w is the ship width from spriteRects[12]. Past 176 + w it
                    // falls back to 1 or 2, so the ship drawn at driftX - 5 - w comes in again
                    // from left of the screen.
                    self.driftX = ++self.driftX % (176 + self.spriteRects[12][2]) + 1;
                    // driftY moves 1 px per frame through 0 to 235. The pair drawn at driftY - 60
                    // therefore runs from x -60 to 175.
                    self.driftY = ++self.driftY % 236;
                    FishCanvas.drawSprite(self.images[3], 0, 0, 159, 49, 8, 25, 0);
                    FishCanvas.drawSprite(self.images[5], 0, 0, 132, 9, 22, 210, 0);
                    gfx.setClip(0, 0, 176, 220);
                    gfx.setColor(16597634);
                    // "press any key" blinks 7 frames on and 7 off, about 0.84 s each at 120 ms
                    // per frame.
                    self.tempIndex = ++self.tempIndex % 14;
                    if (self.tempIndex < 7) {
                        gfx.drawString("press any key", 88, 188, 17);
                    }
                    break;
                }
                case 1: {
                    gfx.setClip(0, 0, 176, 220);
                    self.counter = 0;
                    while (self.counter < 8) {
                        FishCanvas.drawSprite(self.images[0], 0, 0, 23, 220, self.counter * 23, 0, 0);
                        ++self.counter;
                    }
                    self.counter = -1;
                    while (self.counter < 3) {
                        FishCanvas.drawSprite(self.images[5], 0, 0, 80, 47, self.counter * 80 + self.cloudOffset, 173, 0);
                        ++self.counter;
                    }
                    self.cloudOffset = ++self.cloudOffset % 80;
                    FishCanvas.drawSprite(self.images[6], self.spriteRects[12][0], self.spriteRects[12][1], self.spriteRects[12][2], self.spriteRects[12][3], self.driftX - 5 - self.spriteRects[12][2], 110, 0);
                    FishCanvas.drawSprite(self.images[6], self.spriteRects[12][0], self.spriteRects[12][1], self.spriteRects[12][2], self.spriteRects[12][3], self.driftY - 60, 76, 0);
                    FishCanvas.drawSprite(self.images[6], self.spriteRects[11][0], self.spriteRects[11][1], self.spriteRects[11][2], self.spriteRects[11][3], self.driftY - 60 + 19, 91, 0);
                    self.driftX = ++self.driftX % (176 + self.spriteRects[12][2]) + 1;
                    self.driftY = ++self.driftY % 236;
                    FishCanvas.drawSprite(self.images[4], 0, 0, 159, 49, 8, 25, 0);
                    self.scene.drawPanel(false, self.images[3], self.uiRects, 4, 116, 112, 30, 78);
                    // driftX is reused from here on as the row index of the menu labels. This
                    // overwrites the drift value advanced just above, and it ends at 5.
                    self.driftX = 0;
                    FishCanvas.drawSprite(self.images[1], 0, self.driftX * 17, 46, 16, 60, 88 + (self.driftX << 4), 0);
                    FishCanvas.drawSprite(self.images[1], 0, 102, 46, 16, 60, 100, 0);
                    FishCanvas.soundRow = musicOn ? 0 : 1;
                    // The sound label is taken from sheet row 119 or 136, chosen by musicOn, and
                    // drawn at (90, 100).
                    FishCanvas.drawSprite(self.images[1], 0, 119 + FishCanvas.soundRow * 17, 46, 16, 90, 100, 0);
                    self.driftX = 2;
                    while (self.driftX < 6) {
                        // Sheet rows 1 to 4 (source y 17 to 68) go to screen y 120, 136, 152 and
                        // 168.
                        FishCanvas.drawSprite(self.images[1], 0, (self.driftX - 1) * 17, 46, 16, 60, 88 + (self.driftX << 4), 0);
                        ++self.driftX;
                    }
                    self.driftX = 5;
                    // The cursor icon sits at y 82 + 16 * menuSelected: 82 for entry 0 and 162 for
                    // entry 5.
                    FishCanvas.drawSprite(self.images[2], 0, 0, 24, 24, 34, 82 + (self.menuSelected << 4), 0);
                    break;
                }
                case 8: {
                    self.animateSplashIn(self.splash);
                    break;
                }
                // Mission intro as a step sequence: counter goes up by one per paint and each step
                // does one part, which spreads the loading over several frames. Steps 4 to 9 only
                // let frames pass.
                case 9: {
                    ++self.counter;
                    switch (self.counter) {
                        default: {
                            break;
                        }
                        case 1: {
                            self.images[0] = self.loadImage("/bk.png");
                            self.images[1] = self.loadImage("/ship.png");
                            self.images[3] = self.loadImage("/daoju.png");
                            self.spriteRects = self.loadRects(0);
                            self.frameRects = self.loadRects(4);
                            self.digitRects = self.loadRects(3);
                            self.uiRects = self.loadRects(2);
                            self.extraRects = self.loadRects(5);
                            break;
                        }
                        case 2: {
                            // The scene is built for the current mission. Its levelTarget is the
                            // score shown as the goal.
                            self.scene = new FishTank(self, self.mission);
                            self.scene.reset();
                            gfx.setColor(16647033);
                            gfx.setClip(0, 0, 176, 208);
                            gfx.drawString("Mission " + self.mission, 88, 85, 17);
                            gfx.drawString("Score: " + self.scene.levelTarget + " Points", 88, 110, 17);
                            break;
                        }
                        case 3: {
                            self.scene.prepare();
                            self.scene.start();
                            self.images[2] = ResourceManager.getImage("/BIGfish.png");
                            self.images[4] = ResourceManager.getImage("/BIGfish2.png");
                            self.images[5] = self.loadImage("/daoju2.png");
                            gfx.setColor(16647033);
                            gfx.setClip(0, 0, 176, 208);
                            gfx.drawString("Mission " + self.mission, 88, 85, 17);
                            gfx.drawString("Score: " + self.scene.levelTarget + " Points", 88, 110, 17);
                            break;
                        }
                        // Step 10 undoes its own increment, so the sequence holds here and redraws
                        // the text until the input step sees a key and jumps counter to 11.
                        case 10: {
                            gfx.setColor(16647033);
                            gfx.setClip(0, 0, 176, 208);
                            gfx.drawString("Mission " + self.mission, 88, 85, 17);
                            gfx.drawString("Score: " + self.scene.levelTarget + " Points", 88, 110, 17);
                            --self.counter;
                            break;
                        }
                        // Step 14 also undoes its increment and repeats, sliding the splash out
                        // over a frame of the play field. Once scrollX goes below zero,
                        // animateSplashOut adds one to counter, which cancels the decrement and
                        // lets the input step see 14 and start play.
                        case 14: {
                            FishCanvas.drawSprite(self.images[0], 0, 0, 176, 220, 0, 0, 0);
                            self.timer = 60000;
                            FishCanvas.drawSprite(self.images[1], self.spriteRects[12][0], self.spriteRects[12][1], self.spriteRects[12][2], self.spriteRects[12][3], -15 + self.driftX, 0, 0);
                            FishCanvas.drawSprite(self.images[1], self.spriteRects[12][0], self.spriteRects[12][1], self.spriteRects[12][2], self.spriteRects[12][3], -35 + self.driftY, 10, 0);
                            FishCanvas.drawSprite(self.images[1], self.spriteRects[11][0], self.spriteRects[11][1], self.spriteRects[11][2], self.spriteRects[11][3], -35 + self.driftY + 19, 25, 0);
                            self.driftX = ++self.driftX % (176 + self.spriteRects[12][2]) + 1;
                            self.driftY = ++self.driftY % 236;
                            self.scene.render();
                            self.animateSplashOut(self.splash);
                            --self.counter;
                        }
                    }
                    break;
                }
                // No break here: case 10 sets a colour and falls through into 82. Normal and bonus
                // missions therefore share the same background, ships, scene render and scene
                // update.
                case 10: {
                    gfx.setColor(16777215);
                }
                case 82: {
                    gfx.setClip(0, 0, 176, 220);
                    FishCanvas.drawSprite(self.images[0], 0, 0, 176, 220, 0, 0, 0);
                    FishCanvas.drawSprite(self.images[1], self.spriteRects[12][0], self.spriteRects[12][1], self.spriteRects[12][2], self.spriteRects[12][3], -15 + self.driftX, 0, 0);
                    FishCanvas.drawSprite(self.images[1], self.spriteRects[12][0], self.spriteRects[12][1], self.spriteRects[12][2], self.spriteRects[12][3], -35 + self.driftY, 10, 0);
                    FishCanvas.drawSprite(self.images[1], self.spriteRects[11][0], self.spriteRects[11][1], self.spriteRects[11][2], self.spriteRects[11][3], -35 + self.driftY + 19, 25, 0);
                    self.driftX = ++self.driftX % (176 + self.spriteRects[12][2]) + 1;
                    self.driftY = ++self.driftY % 236;
                    self.scene.render();
                    // The scene gets the key edges of this frame and the key currently held.
                    self.scene.update(self.pressedKeys, self.prevKeys);
                    break;
                }
                case 11: {
                    FishCanvas.drawSprite(self.images[0], 0, 0, 176, 220, 0, 0, 0);
                    FishCanvas.drawSprite(self.images[1], 0, 0, 83, 59, 46, 80, 0);
                    break;
                }
                case 12: {
                    gfx.setClip(0, 0, 176, 220);
                    // The victory box: a panel frame, then a filled 117 by 56 box and the text
                    // centred on x 88.
                    self.scene.drawPanel(false, self.images[1], self.uiRects, 4, 120, 60, 28, 80);
                    gfx.setClip(0, 0, 176, 220);
                    gfx.setColor(12975101);
                    gfx.fillRect(31, 84, 117, 56);
                    gfx.setClip(0, 0, 176, 220);
                    gfx.setColor(10493);
                    gfx.drawString("Victory!", 88, 95, 17);
                    break;
                }
                case 13: {
                    self.drawShop(gfx);
                    break;
                }
                case 14: {
                    // The fish are drawn at their current ages before updateFishSlots ages them.
                    // The input step below therefore tests keys against the ages the next frame
                    // will draw.
                    self.drawRound();
                    self.updateFishSlots();
                    self.scene.drawNumber(self.timer, 88, 10, self.images[3], self.digitRects, 7, 2);
                    self.scene.drawNumber(self.roundScore, 5, 10, self.images[3], self.digitRects, 7, 5);
                    break;
                }
                case 15: {
                    // Trial frame: the background, the boat, the hook and the line between them,
                    // then the boat update against the scene.
                    FishCanvas.drawSprite(self.images[0], 0, 0, 176, 220, 0, 0, 0);
                    self.scene.boat.draw(self.images[1], self.spriteRects);
                    self.scene.boat.hook.draw(self.images[1], self.spriteRects);
                    FishTank.drawLine(self.scene.boat.getX(), self.scene.boat.hook.getX(), self.scene.boat.getY(), self.scene.boat.hook.getY());
                    self.scene.boat.update(self.scene);
                    self.counter = 0;
                    // Each target moves, is tested against the hook and is drawn. A second pass
                    // then removes every target that has risen above the boat's y and counts it as
                    // caught.
                    while (self.counter < self.targets.size()) {
                        ((Projectile)self.targets.elementAt(self.counter)).move();
                        self.scene.boat.hook.checkHitItem((Projectile)self.targets.elementAt(self.counter));
                        ((Projectile)self.targets.elementAt(self.counter)).draw(self.images[2]);
                        ++self.counter;
                    }
                    self.counter = 0;
                    while (self.counter < self.targets.size()) {
                        if (((Projectile)self.targets.elementAt(self.counter)).getY() < self.scene.boat.getY()) {
                            self.targets.removeElementAt(self.counter);
                            ++self.caught;
                        }
                        ++self.counter;
                    }
                    // The timer is drawn from uiRects, which in the trial states holds table 3.
                    self.scene.drawNumber(self.timer, 88, 5, self.images[3], self.uiRects, 7, 2);
                    self.drawCatchCount();
                    break;
                }
                case 21: {
                    self.counter = 0;
                    while (self.counter < 8) {
                        FishCanvas.drawSprite(self.images[0], 0, 0, 23, 220, self.counter * 23, 0, 0);
                        ++self.counter;
                    }
                    gfx.setClip(0, 0, 176, 220);
                    gfx.setColor(16597634);
                    gfx.drawString("Introduction", 50, 50, 20);
                    gfx.drawString("Operation", 50, 80, 20);
                    gfx.drawString("Guidence", 50, 110, 20);
                    gfx.drawString("Cancel", 50, 140, 20);
                    // Labels sit 30 px apart from y 50. The cursor goes to 42 + 30 * introCursor,
                    // 8 px above its label.
                    FishCanvas.drawSprite(self.images[1], 0, 0, 24, 24, 20, self.introCursor * 30 + 42, 0);
                    break;
                }
                case 22: {
                    self.counter = 0;
                    while (self.counter < 8) {
                        FishCanvas.drawSprite(self.images[0], 0, 0, 23, 220, self.counter * 23, 0, 0);
                        ++self.counter;
                    }
                    gfx.setClip(0, 0, 176, 220);
                    gfx.setColor(16597634);
                    self.textLayout.paint(gfx, self.lineNum, 10, 10);
                    break;
                }
                case 23: {
                    self.counter = 0;
                    while (self.counter < 8) {
                        FishCanvas.drawSprite(self.images[0], 0, 0, 23, 220, self.counter * 23, 0, 0);
                        ++self.counter;
                    }
                    gfx.setClip(0, 0, 176, 220);
                    gfx.setColor(16597634);
                    // State 23 always paints from the first line, whatever lineNum holds.
                    self.textLayout.paint(gfx, 1, 10, 10);
                    break;
                }
                case 24: {
                    self.counter = 0;
                    while (self.counter < 8) {
                        FishCanvas.drawSprite(self.images[0], 0, 0, 23, 220, self.counter * 23, 0, 0);
                        ++self.counter;
                    }
                    gfx.setClip(0, 0, 176, 220);
                    gfx.setColor(16597634);
                    self.textLayout.paint(gfx, self.lineNum, 10, 10);
                    break;
                }
                case 25: {
                    self.counter = 0;
                    while (self.counter < 8) {
                        FishCanvas.drawSprite(self.images[0], 0, 0, 23, 220, self.counter * 23, 0, 0);
                        ++self.counter;
                    }
                    gfx.setClip(0, 0, 176, 220);
                    gfx.setColor(16597634);
                    this.textLayout.paint(gfx, this.lineNum, 10, 10);
                    break;
                }
                case 26: {
                    self.counter = 0;
                    while (self.counter < 8) {
                        FishCanvas.drawSprite(self.images[0], 0, 0, 23, 220, self.counter * 23, 0, 0);
                        ++self.counter;
                    }
                    gfx.setClip(0, 0, 176, 220);
                    gfx.setColor(16597634);
                    self.textLayout.paint(gfx, self.lineNum, 10, 10);
                    break;
                }
                case 27: {
                    self.counter = 0;
                    while (self.counter < 8) {
                        FishCanvas.drawSprite(self.images[0], 0, 0, 23, 220, self.counter * 23, 0, 0);
                        ++self.counter;
                    }
                    gfx.setClip(0, 0, 176, 220);
                    gfx.setColor(16597634);
                    self.textLayout.paint(gfx, self.lineNum, 10, 10);
                    break;
                }
                case 31: {
                    gfx.setClip(0, 0, 176, 220);
                    self.counter = 0;
                    while (self.counter < 8) {
                        FishCanvas.drawSprite(self.images[0], 0, 0, 23, 220, self.counter * 23, 0, 0);
                        ++self.counter;
                    }
                    gfx.setClip(0, 0, 176, 220);
                    gfx.setColor(16597634);
                    gfx.drawString("Upgrade Size", 88, 90, 17);
                    gfx.drawString("Upgrade Speed", 88, 130, 17);
                    // Labels at y 90 and 130, with the cursor at 85 + 40 * upgradeCursor beside
                    // them.
                    FishCanvas.drawSprite(self.images[1], 0, 0, 24, 24, 15, 85 + self.upgradeCursor * 40, 0);
                    break;
                }
                case 32: {
                    FishCanvas.drawSprite(self.images[0], 0, 0, 176, 220, 0, 0, 0);
                    // Catch goal of the size trial: 4 at size 0, 5 at sizes 1 and 2, and 6 at 3
                    // and 4. The input step uses the same table when time runs out. Once the goal
                    // is met, "Succeed" is drawn and the boat is not.
                    self.tempIndex = 5;
                    if (self.sizeLevel == 0) {
                        self.tempIndex = 4;
                    }
                    if (self.sizeLevel == 3) {
                        self.tempIndex = 6;
                    }
                    if (self.sizeLevel == 4) {
                        self.tempIndex = 6;
                    }
                    if (self.caught >= self.tempIndex) {
                        gfx.drawString("Succeed", 88 + 18, 5, 20);
                    } else {
                        self.scene.boat.draw(self.images[1], self.spriteRects);
                    }
                    self.scene.boat.hook.draw(self.images[1], self.spriteRects);
                    FishTank.drawLine(self.scene.boat.getX(), self.scene.boat.hook.getX(), self.scene.boat.getY(), self.scene.boat.hook.getY());
                    self.scene.boat.update(self.scene);
                    self.counter = 0;
                    while (self.counter < self.targets.size()) {
                        ((Projectile)self.targets.elementAt(self.counter)).move();
                        self.scene.boat.hook.checkHitItem((Projectile)self.targets.elementAt(self.counter));
                        ((Projectile)self.targets.elementAt(self.counter)).draw(self.images[2]);
                        ++self.counter;
                    }
                    self.counter = 0;
                    while (self.counter < self.targets.size()) {
                        if (((Projectile)self.targets.elementAt(self.counter)).getY() < self.scene.boat.getY()) {
                            self.targets.removeElementAt(self.counter);
                            ++self.caught;
                        }
                        ++self.counter;
                    }
                    self.scene.drawNumber(self.timer, 88, 5, self.images[3], self.uiRects, 7, 2);
                    self.drawCatchCount();
                    gfx.setClip(0, 0, 176, 220);
                    gfx.setColor(0);
                    break;
                }
                case 33: {
                    FishCanvas.drawSprite(self.images[0], 0, 0, 176, 220, 0, 0, 0);
                    self.scene.boat.draw(self.images[1], self.spriteRects);
                    self.scene.boat.hook.draw(self.images[1], self.spriteRects);
                    FishTank.drawLine(self.scene.boat.getX(), self.scene.boat.hook.getX(), self.scene.boat.getY(), self.scene.boat.hook.getY());
                    self.scene.boat.update(self.scene);
                    self.counter = 0;
                    while (self.counter < self.targets.size()) {
                        ((Projectile)self.targets.elementAt(self.counter)).move();
                        self.scene.boat.hook.checkHitItem((Projectile)self.targets.elementAt(self.counter));
                        ((Projectile)self.targets.elementAt(self.counter)).draw(self.images[2]);
                        ++self.counter;
                    }
                    self.counter = 0;
                    while (self.counter < self.targets.size()) {
                        if (((Projectile)self.targets.elementAt(self.counter)).getY() < self.scene.boat.getY()) {
                            self.targets.removeElementAt(self.counter);
                            ++self.caught;
                        }
                        ++self.counter;
                    }
                    self.scene.drawNumber(self.timer, 88, 5, self.images[3], self.uiRects, 7, 2);
                    self.drawCatchCount();
                    gfx.setClip(0, 0, 176, 220);
                    gfx.setColor(0);
                    // Catch goal of the speed trial: 4 at speed 3, 5 at speeds 4 and 5, and 6 at
                    // speeds 6 and 7.
                    self.tempIndex = 5;
                    if (self.speedLevel == 3) {
                        self.tempIndex = 4;
                    }
                    if (self.speedLevel == 6 || self.speedLevel == 7) {
                        self.tempIndex = 6;
                    }
                    if (self.caught >= self.tempIndex) {
                        gfx.drawString("Succeed", 88 + 18, 5, 20);
                    }
                    if (self.caught >= self.tempIndex) {
                        // Once the goal is met, three pieces from digitRects rows 11, 12 and 19
                        // are drawn just above and right of the boat.
                        FishCanvas.drawSprite(self.images[4], self.digitRects[11][0], self.digitRects[11][1], self.digitRects[11][2], self.digitRects[11][3], self.scene.boat.getX() + 20, self.scene.boat.getY() - 20, 0);
                        FishCanvas.drawSprite(self.images[4], self.digitRects[12][0], self.digitRects[12][1], self.digitRects[12][2], self.digitRects[12][3], self.scene.boat.getX() + 20 + 5, self.scene.boat.getY() - 20 + 18, 0);
                        FishCanvas.drawSprite(self.images[4], self.digitRects[19][0], self.digitRects[19][1], self.digitRects[19][2], self.digitRects[19][3], self.scene.boat.getX() + 20 + 20, self.scene.boat.getY() - 20, 0);
                        break;
                    }
                    break;
                }
                case 41: {
                    self.counter = 0;
                    while (self.counter < 8) {
                        FishCanvas.drawSprite(self.images[0], 0, 0, 23, 220, self.counter * 23, 0, 0);
                        ++self.counter;
                    }
                    gfx.setClip(0, 0, 176, 220);
                    gfx.setColor(0);
                    self.textLayout.paint(gfx, self.lineNum, 10, 10);
                    break;
                }
                // The pause menu is drawn over the last play frame without clearing it. It relies
                // on images[5] and uiRects loaded during the mission or bonus intro.
                case 51: 
                case 52: {
                    gfx.setClip(0, 0, 176, 220);
                    self.scene.drawPanel(false, self.images[5], self.uiRects, 4, 100, 60, 38, 80);
                    gfx.setClip(0, 0,176, 220);
                    gfx.setColor(12975101);
                    gfx.fillRect(41, 84, 97, 56);
                    gfx.setClip(0, 0, 176, 220);
                    gfx.setColor(10493);
                    gfx.drawString("Continue", 88, 100, 17);
                    gfx.drawString("Main Menu", 88, 120, 17);
                    // The cursor piece sits at y 103 + 20 * pauseCursor, beside the labels at 100
                    // and 120.
                    FishCanvas.drawSprite(self.images[5], self.uiRects[9][0], self.uiRects[9][1], self.uiRects[9][2], self.uiRects[9][3], 48, 90 + self.pauseCursor * 20 + 13, 0);
                    break;
                }
                case 80: {
                    self.animateSplashIn(self.splash);
                    break;
                }
                case 81: {
                    // Bonus mission intro, stepped by counter in the same way as state 9.
                    ++self.counter;
                    switch (self.counter) {
                        case 1: {
                            self.images[0] = self.loadImage("/bk.png");
                            self.images[1] = self.loadImage("/ship.png");
                            self.images[3] = self.loadImage("/daoju.png");
                            self.spriteRects = self.loadRects(0);
                            self.frameRects = self.loadRects(4);
                            self.digitRects = self.loadRects(3);
                            self.extraRects = self.loadRects(5);
                            break;
                        }
                        case 2: {
                            // The bonus scene gets an empty fish list, a goal from scoreGoal(100)
                            // and a level target of 0, then builds its random sequence.
                            self.scene = new FishTank(self, self.mission);
                            self.scene.fishes = new Vector(10);
                            self.scene.goal = self.scene.scoreGoal(100);
                            self.scene.levelTarget = 0;
                            self.scene.buildRandomSequence();
                            gfx.setColor(16647033);
                            gfx.setClip(0, 0, 176, 208);
                            gfx.drawString("Encouraging Mission", 88, 85, 17);
                            break;
                        }
                        case 3: {
                            // Step 3 locks input for five frames, clears the key state, prepares
                            // the scene and spawns all its fish.
                            self.lockInput(5);
                            self.scene.prepare();
                            self.scene.spawnAll();
                            self.images[2] = ResourceManager.getImage("/BIGfish.png");
                            self.images[4] = ResourceManager.getImage("/BIGfish2.png");
                            self.images[5] = self.loadImage("/daoju2.png");
                            gfx.setColor(16647033);
                            gfx.setClip(0, 0, 176, 208);
                            gfx.drawString("Encouraging Mission", 88, 85, 17);
                            break;
                        }
                        // Holds at step 10 like state 9. After the decrement, counter is 9 here,
                        // which is the value the input step waits for.
                        case 10: {
                            --self.counter;
                            gfx.setColor(9447059);
                            gfx.setClip(0, 0, 176, 220);
                            gfx.drawString("Encouraging Mission", 88, 85, 17);
                            break;
                        }
                        case 14: {
                            FishCanvas.drawSprite(self.images[0], 0, 0, 176, 220, 0, 0, 0);
                            // The bonus mission runs 30000 ms.
                            self.timer = 30000;
                            FishCanvas.drawSprite(self.images[1], self.spriteRects[12][0], self.spriteRects[12][1], self.spriteRects[12][2], self.spriteRects[12][3], -15 + self.driftX, 0, 0);
                            FishCanvas.drawSprite(self.images[1], self.spriteRects[12][0], self.spriteRects[12][1], self.spriteRects[12][2], self.spriteRects[12][3], -35 + self.driftY, 10, 0);
                            FishCanvas.drawSprite(self.images[1], self.spriteRects[11][0], self.spriteRects[11][1], self.spriteRects[11][2], self.spriteRects[11][3], -35 + self.driftY + 19, 25, 0);
                            self.driftX = ++self.driftX % (176 + self.spriteRects[12][2]) + 1;
                            self.driftY = ++self.driftY % 236;
                            gfx.setColor(10493);
                            gfx.setClip(0, 0, 176, 220);
                            self.scene.render();
                            self.animateSplashOut(self.splash);
                            --self.counter;
                            gfx.setColor(10493);
                            gfx.setClip(0, 0, 176, 208);
                        }
                    }
                    break;
                }
            }
            // Handle input and state transitions
            switch (self.state) {
                case -4: {
                    // The logo stays for 20 frames: the constructor starts counter at -60 and each
                    // frame adds one until it reaches -40, about 2.4 s.
                    ++self.counter;
                    if (self.counter >= -40) {
                        self.state = -1;
                        self.stateChanged = true;
                    }
                    break;
                }
                case -1: {
                    // State -1 has no loading or drawing case. It spends one frame with every
                    // image slot empty and then moves to the title.
                    self.state = 0;
                    self.stateChanged = true;
                    break;
                }
                case 0: {
                    // Any new key leaves the title. The 3-frame lock set at entry keeps an early
                    // press from counting.
                    if (self.pressedKeys != 0) {
                        self.state = 1;
                        self.stateChanged = true;
                        break;
                    }
                    break;
                }
                case 1: {
                    FishCanvas.updateMusic();
                    // Up (flag 4) and down (flag 256) move through the six entries and wrap at
                    // both ends, for example 0 up to 5.
                    if (self.pressedKeys == 4) {
                        self.menuSelected = FishCanvas.wrapDecrement(self.menuSelected, self.menuCount);
                    }
                    if (self.pressedKeys == 256) {
                        self.menuSelected = ++self.menuSelected % self.menuCount;
                    }
                    if (self.pressedKeys == 32) {
                        // Music stops on any choice except Exit (5). The sound toggle restarts it
                        // through updateMusic when switched on.
                        if (self.music != null && self.menuSelected != 5 && self.music.getState() == Player.STARTED) {
                            try {
                                self.music.stop();
                            } catch (MediaException ex) {
                                ex.printStackTrace();
                            }
                        }
                        switch (self.menuSelected) {
                            case 0: {
                                // New game: it resets score, mission, size and speed, and sets
                                // every item slot to 0 so findFreeSlot can find them. Then it
                                // starts the splash into the mission intro with counter at 0.
                                self.state = 8;
                                self.stateChanged = true;
                                self.counter = 0;
                                self.lockInput(4);
                                self.frameCount = 0;
                                self.score = 0;
                                self.mission = 1;
                                self.sizeLevel = 0;
                                self.speedLevel = 3;
                                for (int idx = 0; idx < self.itemFlags.length; ++idx) {
                                    self.itemFlags[idx] = false;
                                    self.itemStates[idx] = 0;
                                }
                                break;
                            }
                            case 1: {
                                FishCanvas.musicOn = !FishCanvas.musicOn;
                                FishCanvas.updateMusic();
                                break;
                            }
                            case 4: {
                                self.state = 23;
                                self.stateChanged = true;
                                break;
                            }
                            case 3: {
                                self.state = 22;
                                self.stateChanged = true;
                                break;
                            }
                            case 2: {
                                // Entry 2 opens the Introduction, Operation and Guidence submenu
                                // of state 21. Entries 3 and 4 open help pages 22 and 23 directly.
                                self.state = 21;
                                self.stateChanged = true;
                                break;
                            }
                            case 5: {
                                // Exit: run leaves its loop after this frame and destroys the
                                // application.
                                self.running = false;
                            }
                        }
                    }
                    break;
                }
                case 8: {
                    // The splash covers the screen once scrollX passes 176. Starting from 0 at 16
                    // px per frame, that takes 12 frames (192).
                    if (self.scrollX <= 176) break;
                    self.state = 9;
                    self.stateChanged = true;
                    self.counter = 0;
                    break;
                }
                case 9: {
                    // A key only counts while the intro holds at step 10, when counter reads 9
                    // here. Jumping to 11 lets steps 12 to 14 run.
                    if ((self.counter == 9 || self.counter == 10) && self.pressedKeys != 0) {
                        self.counter = 11;
                    }
                    if (self.counter < 14) break;
                    self.state = 10;
                    // 60000 ms, about 500 frames, for a normal mission.
                    self.timer = 60000;
                    break;
                }
                case 10: {
                    FishCanvas.updateMusic();
                    if (self.timer < 0) {
                        // Reaching the target exactly counts as a win.
                        if (self.score >= self.scene.levelTarget) {
                            self.state = 12;
                            self.stateChanged = true;
                            self.roundReady = true;
                            ++self.mission;
                        } else {
                            self.state = 11;
                            self.stateChanged = true;
                        }
                    }
                    // This check runs after the timeout, so if both happen in one frame the
                    // special round wins.
                    if (self.scene.hitSpecial) {
                        self.state = 41;
                        self.stateChanged = true;
                    }
                    // Flag 4096, from codes -6 and 6, opens the pause menu. No stateChanged is
                    // set, so the scene and images stay loaded, and inPauseMenu stops the timer.
                    if (self.pressedKeys != 4096) break;
                    self.state = 51;
                    self.inPauseMenu = true;
                    break;
                }
                case 11: {
                    // Any key returns to the title, whose setup resets the run.
                    if (self.pressedKeys == 0) break;
                    self.state = 0;
                    self.stateChanged = true;
                    self.roundReady = true;
                    break;
                }
                case 12: {
                    // endRound copies the boat size back before the shop replaces the scene.
                    if (self.pressedKeys == 0) break;
                    self.endRound();
                    self.state = 13;
                    self.stateChanged = true;
                    self.roundReady = true;
                    break;
                }
                case 13: {
                    switch (self.subMenuSelected) {
                        case 0: {
                            // Left (16) moves the cursor left, or at the first slot scrolls the
                            // window down one item while menuBase is above 1. Each move reloads
                            // the description for the new item.
                            if (self.pressedKeys == 16) {
                                if (self.menuCursor > 1) {
                                    --self.menuCursor;
                                    self.textLayout.reset();
                                    self.textLayout.load("/word.txt", 5, String.valueOf(self.menuBase + self.menuCursor - 1));
                                    self.textLayout.wrap(self.font, 2, 121, 25);
                                    self.lineNum = 1;
                                } else if (self.menuCursor == 1 && self.menuBase > 1) {
                                    --self.menuBase;
                                    self.textLayout.reset();
                                    self.textLayout.load("/word.txt", 5, String.valueOf(self.menuBase + self.menuCursor - 1));
                                    self.textLayout.wrap(self.font, 2, 121, 25);
                                    self.lineNum = 1;
                                }
                            }
                            if (self.pressedKeys == 64) {
                                // Right (64) moves the cursor up to slot 3, then scrolls while
                                // menuBase is 4 or less. menuBase stops at 5, so the item index
                                // stops at 5 - 2 + 3 = 6.
                                if (self.menuCursor < 3) {
                                    ++self.menuCursor;
                                    self.textLayout.reset();
                                    self.textLayout.load("/word.txt", 5, String.valueOf(self.menuBase + self.menuCursor - 1));
                                    self.textLayout.wrap(self.font, 2, 131, 25);
                                    self.lineNum = 1;
                                } else if (self.menuCursor == 3 && self.menuBase <= 4) {
                                    ++self.menuBase;
                                    self.textLayout.reset();
                                    self.textLayout.load("/word.txt", 5, String.valueOf(self.menuBase + self.menuCursor - 1));
                                    self.textLayout.wrap(self.font, 2, 131, 25);
                                    self.lineNum = 1;
                                }
                            }
                            if (self.pressedKeys != 32) break;
                            // The item index runs 0 to 6. drawShop uses the same index for
                            // the price it shows.
                            switch (self.menuBase - 2 + self.menuCursor) {
                                case 0: {
                                    // Items 0 to 3 set one purchase flag each, only if not yet
                                    // bought and the score is strictly above the price. Item 0
                                    // sets flag 0, item 1 flag 3, item 2 flag 1 and item 3 flag 2.
                                    if (self.itemFlags[0] || !self.canAfford(0)) break;
                                    self.itemFlags[0] = true;
                                    self.score -= self.prices[0];
                                    break;
                                }
                                case 1: {
                                    if (self.itemFlags[3] || !self.canAfford(1)) break;
                                    self.itemFlags[3] = true;
                                    self.score -= self.prices[1];
                                    break;
                                }
                                case 2: {
                                    if (self.itemFlags[1] || !self.canAfford(2)) break;
                                    self.itemFlags[1] = true;
                                    self.score -= self.prices[2];
                                    break;
                                }
                                case 3: {
                                    if (self.itemFlags[2] || !self.canAfford(3)) break;
                                    self.itemFlags[2] = true;
                                    self.score -= self.prices[3];
                                    break;
                                }
                                case 4: {
                                    // Item 4 gives the first free slot (state 0) state 2 and
                                    // charges once. With no free slot, or not enough points,
                                    // nothing is bought.
                                    self.counter = 0;
                                    while (self.counter < 4) {
                                        if (self.itemStates[self.counter] == 0 && self.canAfford(4)) {
                                            self.itemStates[self.counter] = 2;
                                            self.score -= self.prices[4];
                                            break;
                                        }
                                        ++self.counter;
                                    }
                                    break;
                                }
                                case 5: {
                                    // && binds tighter than ||, so the upgrade is refused by the
                                    // max check only when size is 4 and speed 7. With only one at
                                    // its top, the upgrade menu still opens and refuses that
                                    // choice there.
                                    if (!self.canAfford(5) || !self.roundReady || self.sizeLevel >= 4 && self.speedLevel >= 7) break;
                                    self.state = 31;
                                    self.stateChanged = true;
                                    self.score -= self.prices[5];
                                    self.roundReady = false;
                                    break;
                                }
                                case 6: {
                                    // Item 6 works like item 4 but gives the slot state 1.
                                    self.counter = 0;
                                    while (self.counter < 4) {
                                        if (self.itemStates[self.counter] == 0 && self.canAfford(6)) {
                                            self.itemStates[self.counter] = 1;
                                            self.score -= self.prices[6];
                                            break;
                                        }
                                        ++self.counter;
                                    }
                                }
                            }
                            break;
                        }
                        case 2: {
                            if (self.pressedKeys != 32){
                                break;
                            }
                            // Every sixth mission is the bonus mission
                            if (self.mission % 6 != 0) {
                                // For example, winning mission 5 makes mission 6, so the next Next
                                // Mission enters the bonus intro at state 80.
                                self.state = 8;
                                self.stateChanged = true;
                                self.counter = 0;
                                break;
                            }
                            self.state = 80;
                            self.stateChanged = true;
                            self.counter = 0;
                            break;
                        }
                    }
                    if (self.subMenuSelected == 1 && self.pressedKeys == 16 && self.lineNum > 1) {
                        --self.lineNum;
                    }
                    if (self.subMenuSelected == 1 && self.pressedKeys == 64) {
                        if (self.lineNum < self.textLayout.getLineCount()) {
                            ++self.lineNum;
                        } else {
                            self.lineNum = 1;
                        }
                    }
                    // Up and down move between the three rows and wrap.
                    if (self.pressedKeys == 4) {
                        self.subMenuSelected = FishCanvas.wrapDecrement(self.subMenuSelected, self.subMenuCount);
                    }
                    if (self.pressedKeys != 256) break;
                    self.subMenuSelected = ++self.subMenuSelected % self.subMenuCount;
                    break;
                }
                case 14: {
                    // Find the lowest pressed key bit
                    self.tempIndex = 0;
                    // pressedKeys holds at most one bit, and with no key the search runs to 11.
                    // Only bits 1 to 9 count, which mapKey gives for digits 1 to 9, so digit n
                    // hits slot n - 1.
                    while (self.tempIndex <= 10) {
                        if ((self.pressedKeys >> self.tempIndex & 1) != 0) break;
                        ++self.tempIndex;
                    }
                    if (self.tempIndex < 10 && self.tempIndex >= 1) {
                        // Slot i sits in column i / 3 and row i % 3, so keys 1, 2 and 3 cover the
                        // left column from top to bottom. For key 5, slot 4 is at x = 140 / 3 + 40
                        // = 86 and base y = 146 / 3 + 50 = 98.
                        if (self.fishTimers[self.tempIndex - 1] > 0) {
                            if (self.slotTypes[self.tempIndex - 1] == 3) {
                                self.roundScore += 100;
                            } else {
                                self.roundScore += 20;
                            }
                            self.fishTimers[self.tempIndex - 1] = 0;
                            // The age has already been set to 0, so this draw uses the slot's base
                            // y with no rise.
                            FishCanvas.drawSprite(self.images[0], self.spriteRects[2][0], self.spriteRects[2][1], self.spriteRects[2][2], self.spriteRects[2][3], (self.tempIndex - 1) / 3 * 140 / 3 + 40, (self.tempIndex - 1) % 3 * 146 / 3 - self.fishTimers[self.tempIndex - 1] * 3 + 50, 0);
                        }
                    }
                    // When time is up, the round points go into score, the mission goes up and
                    // play returns to the shop.
                    if (self.timer > 0) break;
                    self.state = 13;
                    self.score += self.roundScore;
                    self.roundScore = 0;
                    self.stateChanged = true;
                    ++self.mission;
                    self.roundReady = true;
                    break;
                }
                case 15: {
                    // The boat gets the key edges and the held key. Flag 128 (key 7) also adds a
                    // catch directly.
                    self.scene.boat.onKey(self.pressedKeys, self.prevKeys);
                    if (self.pressedKeys == 128) {
                        ++self.caught;
                    }
                    if (self.timer >= 0) break;
                    self.state = 13;
                    self.stateChanged = true;
                    break;
                }
                case 21: {
                    // Flag 8192, from codes -7 and 7, or the fourth entry, returns to the main
                    // menu. Up and down wrap over the four entries.
                    if (self.pressedKeys == 8192) {
                        self.state = 1;
                        self.stateChanged = true;
                    }
                    if (self.pressedKeys == 256) {
                        self.introCursor = ++self.introCursor % self.introCount;
                    }
                    if (self.pressedKeys == 4) {
                        self.introCursor = FishCanvas.wrapDecrement(self.introCursor, self.introCount);
                    }
                    if (self.pressedKeys == 32) {
                        switch (self.introCursor) {
                            case 0: {
                                self.state = 24;
                                self.stateChanged = true;
                                break;
                            }
                            case 1: {
                                self.state = 25;
                                self.stateChanged = true;
                                break;
                            }
                            case 2: {
                                self.state = 26;
                                self.stateChanged = true;
                                break;
                            }
                            case 3: {
                                self.state = 1;
                                self.stateChanged = true;
                                break;
                            }
                        }
                    }
                    break;
                }
                case 22: {
                    // Fire shows the next line while there is one. Flag 8192 leaves: pages 22 and
                    // 23 go back to the main menu, and pages 24 to 27 go back to the submenu of
                    // state 21.
                    if (self.pressedKeys == 32 && self.lineNum < self.textLayout.getLineCount()) {
                        ++self.lineNum;
                    }
                    if (self.pressedKeys == 8192) {
                        self.state = 1;
                        self.stateChanged = true;
                        break;
                    }
                    break;
                }
                case 23: {
                    if (self.pressedKeys == 32 && self.lineNum < self.textLayout.getLineCount()) {
                        ++self.lineNum;
                    }
                    if (self.pressedKeys == 8192) {
                        self.state = 1;
                        self.stateChanged = true;
                        break;
                    }
                    break;
                }
                case 24: {
                    if (self.pressedKeys == 32 && self.lineNum < self.textLayout.getLineCount()) {
                        ++self.lineNum;
                    }
                    if (self.pressedKeys == 8192) {
                        self.state = 21;
                        self.stateChanged = true;
                        break;
                    }
                    break;
                }
                case 25: {
                    if (self.pressedKeys == 32 && self.lineNum < self.textLayout.getLineCount()) {
                        ++self.lineNum;
                    }
                    if (self.pressedKeys == 8192) {
                        self.state = 21;
                        self.stateChanged = true;
                        break;
                    }
                    break;
                }
                case 26: {
                    if (self.pressedKeys == 32 && self.lineNum < self.textLayout.getLineCount()) {
                        ++self.lineNum;
                    }
                    if (self.pressedKeys == 8192) {
                        self.state = 21;
                        self.stateChanged = true;
                        break;
                    }
                    break;
                }
                case 27: {
                    if (self.pressedKeys == 32 && self.lineNum < self.textLayout.getLineCount()) {
                        ++self.lineNum;
                    }
                    if (self.pressedKeys == 8192) {
                        self.state = 21;
                        self.stateChanged = true;
                        break;
                    }
                    break;
                }
                case 31: {
                    // A size trial is refused at size 4 and a speed trial at speed 7. The upgrade
                    // price was already taken by the shop, and the menu stays open.
                    if (self.pressedKeys == 32) {
                        switch (self.upgradeCursor) {
                            case 0: {
                                if (self.sizeLevel >= 4) break;
                                self.state = 32;
                                self.stateChanged = true;
                                break;
                            }
                            case 1: {
                                if (self.speedLevel >= 7) break;
                                self.state = 33;
                                self.stateChanged = true;
                            }
                        }
                    }
                    if (self.pressedKeys == 4) {
                        self.upgradeCursor = FishCanvas.wrapDecrement(self.upgradeCursor, self.upgradeCount);
                    }
                    if (self.pressedKeys != 256) break;
                    self.upgradeCursor = ++self.upgradeCursor % self.upgradeCount;
                    break;
                }
                case 32: {
                    self.scene.boat.onKey(self.pressedKeys, self.prevKeys);
                    if (self.pressedKeys == 128) {
                        ++self.caught;
                    }
                    // The trial is decided only when time runs out, using the goal table of the
                    // drawing step. On success the level goes up and caught is reset, and either
                    // way play returns to the shop.
                    if (self.timer >= 0) break;
                    self.state = 13;
                    self.stateChanged = true;
                    self.tempIndex = 5;
                    if (self.sizeLevel == 0) {
                        self.tempIndex = 4;
                    }
                    if (self.sizeLevel == 3) {
                        self.tempIndex = 6;
                    }
                    if (self.sizeLevel == 4) {
                        self.tempIndex = 6;
                    }
                    if (self.caught < self.tempIndex) break;
                    ++self.sizeLevel;
                    self.caught = 0;
                    break;
                }
                case 33: {
                    self.scene.boat.onKey(self.pressedKeys, self.prevKeys);
                    if (self.pressedKeys == 128) {
                        ++self.caught;
                    }
                    if (self.timer >= 0) break;
                    self.state = 13;
                    self.stateChanged = true;
                    self.tempIndex = 5;
                    if (self.speedLevel == 3) {
                        self.tempIndex = 4;
                    }
                    if (self.speedLevel == 6 || self.speedLevel == 7) {
                        self.tempIndex = 6;
                    }
                    if (self.caught < self.tempIndex) break;
                    ++self.speedLevel;
                    self.caught = 0;
                    break;
                }
                case 41: {
                    if (self.pressedKeys == 0) break;
                    self.state = 14;
                    self.stateChanged = true;
                    break;
                }
                case 51: {
                    // Continue returns to the mission without stateChanged, so the scene and
                    // images carry on. Main Menu reloads the menu.
                    if (self.pressedKeys == 32) {
                        switch (self.pauseCursor) {
                            case 1: {
                                self.state = 1;
                                self.inPauseMenu = false;
                                self.stateChanged = true;
                                break;
                            }
                            case 0: {
                                self.state = 10;
                                self.inPauseMenu = false;
                                break;
                            }
                        }
                    }
                    if (self.pressedKeys == 4) {
                        self.pauseCursor = FishCanvas.wrapDecrement(self.pauseCursor, self.pauseCount);
                    }
                    if (self.pressedKeys != 256) break;
                    self.pauseCursor = ++self.pauseCursor % self.pauseCount;
                    break;
                }
                case 52: {
                    if (self.pressedKeys == 32) {
                        switch (self.pauseCursor) {
                            case 1: {
                                self.state = 1;
                                self.inPauseMenu = false;
                                self.stateChanged = true;
                                break;
                            }
                            case 0: {
                                self.state = 82;
                                self.inPauseMenu = false;
                                break;
                            }
                        }
                    }
                    if (self.pressedKeys == 4) {
                        self.pauseCursor = FishCanvas.wrapDecrement(self.pauseCursor, self.pauseCount);
                    }
                    if (self.pressedKeys != 256) break;
                    self.pauseCursor = ++self.pauseCursor % self.pauseCount;
                    break;
                }
                case 80: {
                    // Same test as state 8, moving on to the bonus intro.
                    if (self.scrollX > 176) {
                        self.state = 81;
                        self.stateChanged = true;
                        self.counter = 0;
                    }
                    break;
                }
                case 81: {
                    if (self.counter == 9 && self.pressedKeys != 0) {
                        self.counter = 11;
                    }
                    if (self.counter < 14) break;
                    self.state = 82;
                    self.timer = 30000;
                    break;
                }
                case 82: {
                    // The bonus mission has no target. When its 30 s run out it always goes to the
                    // victory screen and advances the mission.
                    // Flag 4096 opens its pause menu, as in state 10.
                    if (self.pressedKeys == 4096) {
                        self.state = 52;
                        self.inPauseMenu = true;
                        break;
                    }
                    if (self.timer > 0) break;
                    self.state = 12;
                    self.stateChanged = true;
                    ++self.mission;
                    self.roundReady = true;
                    break;
                }
            }
        }
        // States from 100 up mean the game was hidden and waits for key 5
        if (self.state >= 100) {
            gfx.setClip(0, 0, 176, 220);
            gfx.setColor(0);
            gfx.fillRect(0, 0, 176, 220);
            gfx.setColor(16776960);
            gfx.drawString("Press 5 to return", 40, 100, 0);
            // Flag 32 also comes from fire and other codes. key5Pressed limits the return to the
            // '5' key itself.
            if (self.pressedKeys == 32 && self.key5Pressed) {
                // Removes every 100 added by repeated hideNotify calls. For example, 213 after two
                // hides in the shop goes back to 13. stateChanged is untouched, so the state
                // resumes with what it had loaded.
                while (self.state >= 100) {
                    self.state -= 100;
                }
                FishCanvas.updateMusic();
            }
        }
        // A key released before any frame saw it is cleared here, after this frame has handled it
        // as pressed.
        if (self.releasedKeys != 0) {
            self.keyState = 0;
        }
        self.releasedKeys = 0;
        self.graphics = null;
        self.painting = false;
    }

    public final void run() {
        // Lets the constructor finish showing the canvas before the first frame.
        Thread.yield();
        FishCanvas self = this;
        self.setFullScreenMode(true);
        while (self.running) {
            try {
                long start = System.currentTimeMillis();
                // The lock counts whole frames: lockInput(4) ignores presses during the next four
                // passes.
                if (self.inputLock > 0) {
                    self.inputLock--;
                }
                self.repaint();
                // serviceRepaints waits until paint has run, so each pass of the loop is exactly
                // one frame of drawing and input.
                self.serviceRepaints();
                // A KEY_NUM5 event that arrives during the wait below is seen by the next paint
                // and cleared after it.
                self.key5Pressed = false;
                // Busy wait with yields, so frames start at least 120 ms apart.
                while (System.currentTimeMillis() - start < 120) {
                    Thread.yield();
                }
                self.frameTime = System.currentTimeMillis() - start;
                ++self.frameCount;
                if (self.inPauseMenu) continue;
                // The measured frame time is subtracted, so a slow frame uses up more of the
                // round.
                self.timer = (int)(self.timer - self.frameTime);
                continue;
            } catch (Exception exception) {
            }
        }
        ExampleMIDlet.instance.destroyApp(true);
    }

    public FishCanvas() {
        this.slotFrames = new int[]{18, 17, 0, 1, 15, 16, 3};
        // These starting prices are replaced by random ones each time the shop is entered.
        this.prices = new int[]{150, 100, 200, 300, 400, 500, 600, 700, 800};
        this.subMenuSelected = 0;
        // Entry counts used for cursor wrapping: 3 shop rows, 6 menu entries, 4 help entries, 2
        // upgrades and 2 pause entries.
        this.subMenuCount = 3;
        this.menuSelected = 0;
        this.menuCount = 6;
        this.fishTimers = new int[9];
        this.slotTypes = new int[9];
        this.introCursor = 0;
        this.introCount = 4;
        this.roundReady = false;
        this.upgradeCursor = 0;
        this.upgradeCount = 2;
        this.pauseCursor = 0;
        this.pauseCount = 2;
        this.key5Pressed = false;
        // The first paint loads the logo state.
        this.stateChanged = true;
        // The logo state counts from here up to -40, which gives it 20 frames.
        this.counter = -60;
        this.inPauseMenu = false;
        this.mission = 1;
        this.splash = this.loadImage("/haidai.png");
        // The frame thread starts before the canvas is set current. run yields once before its
        // first frame.
        new Thread(this).start();
        Display.getDisplay(ExampleMIDlet.instance).setCurrent(this);
    }

    public final void resume() {
        // Only a canvas marked by pause is set current again. A repaint is requested either way.
        if (this.paused) {
            this.paused = false;
            Display.getDisplay(ExampleMIDlet.instance).setCurrent(this);
        }
        this.repaint();
    }

    public static void clearDisplay() {
        Display.getDisplay(ExampleMIDlet.instance).setCurrent(null);
    }

    public final void pause() {
        this.paused = true;
    }

    public final void hideNotify() {
        // Clears all key state so nothing held before hiding is acted on later.
        this.prevKeys = 0;
        this.keyState = 0;
        this.pressedKeys = 0;
        // Each call adds 100. paint treats any value from 100 up as the hidden screen and
        // subtracts all of them when key 5 is pressed.
        this.state += 100;
        if (this.music == null) {
            return;
        }
        try {
            this.music.stop();
        } catch (MediaException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Nothing happens on show, so the game only returns through key 5 on the hidden screen.
     */
    public final void showNotify() {
    }

    // Maps device key codes to the game's key bit flags
    private int mapKey(int keyCode) {
        int flag = 0;
        // The '5' key also maps to flag 32 below.
        if (keyCode == KEY_NUM5) {
            this.key5Pressed = true;
        }
        // Digits 0 to 9 (KEY_NUM0 to KEY_NUM9) set bit n for digit n, so 2, 4, 5, 6 and 8 double
        // as up, left, fire, right and down. The other codes map to those same flags or to 4096
        // and 8192. Unlisted codes give 0.
        switch (keyCode) {
            case -1: 
            case 1: 
            case KEY_NUM2: {
                flag = 4;
                break;
            }
            case -2: 
            case 2: 
            case KEY_NUM8: {
                flag = 256;
                break;
            }
            case -3: 
            case 3: 
            case KEY_NUM4: {
                flag = 16;
                break;
            }
            case -4: 
            case 4: 
            case KEY_NUM6: {
                flag = 64;
                break;
            }
            case -5: 
            case 5: 
            case KEY_NUM5: {
                flag = 32;
                break;
            }
            case -6: 
            case 6: {
                flag = 4096;
                break;
            }
            case -7: 
            case 7: {
                flag = 8192;
                break;
            }
            case KEY_NUM0: {
                flag = 1;
                break;
            }
            case KEY_NUM1: {
                flag = 2;
                break;
            }
            case KEY_NUM3: {
                flag = 8;
                break;
            }
            case KEY_NUM7: {
                flag = 128;
                break;
            }
            case KEY_NUM9: {
                flag = 512;
                break;
            }
            case KEY_STAR: {
                flag = 1024;
                break;
            }
            case KEY_POUND: {
                flag = 2048;
            }
        }
        return flag;
    }

    protected final void keyPressed(int keyCode) {
        if (this.inputLock > 0) {
            return;
        }
        // While the lock is active, presses are dropped and not queued.
        this.keyState = this.mapKey(keyCode);
    }

    public final void keyRepeated(int keyCode) {
        if (this.inputLock > 0) {
            return;
        }
        // A repeat of the held key sets the same flag, so it makes no new edge in paint.
        this.keyState = this.mapKey(keyCode);
    }

    protected final void keyReleased(int keyCode) {
        // Releases are not gated by inputLock. mapKey also runs here, so releasing 5 sets
        // key5Pressed as well.
        int flag = this.mapKey(keyCode);
        // If a frame has already seen the key, its flag is cleared now. Otherwise it is recorded
        // in releasedKeys so the next frame still sees one press before paint clears keyState.
        // Example: press and release fire between frames; paint sees pressedKeys 32, then clears
        // keyState.
        if ((this.prevKeys & flag) != 0) {
            this.keyState &= ~flag;
        } else {
            this.releasedKeys |= flag;
        }
    }

    private static void lockInput(int frames) {
        // Sets the lock instead of adding to it, and clears the held, previous and pressed keys so
        // no edge survives it.
        FishCanvas.inputLock = frames;
        FishCanvas.prevKeys = 0;
        FishCanvas.pressedKeys = 0;
        FishCanvas.keyState = 0;
    }

    public static final void drawSprite(Image img, int srcX, int srcY, int width, int height, int x, int y, int transform) {
        // Draws the source region (srcX, srcY, width, height) at (x, y) with anchor 20, TOP |
        // LEFT, and a Sprite transform. The clip is reset to the full screen on every call, so an
        // earlier setClip never limits sprites.
        graphics.setClip(0, 0, 176, 220);
        FishCanvas.graphics.drawRegion(img, srcX, srcY, width, height, transform, x, y, 20);
    }

    private static Image loadImage(String imageName) {
        try {
            // A missing or unreadable image gives null, so an image slot can be null after
            // loading.
            return Image.createImage(imageName);
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Reads "/<rid>.sid": a count byte, then per record one skipped byte and four shorts read by
     * ResourceManager.readShort into srcX, srcY, width and height. The count is a signed byte, so
     * at most 127 rows. If an error occurs after the array is made, the partly filled array is
     * returned; an error before that returns null.
     */
    private static short[][] loadRects(int rid) {
        short[][] rects = null;
        try {
            DataInputStream din = new DataInputStream("a".getClass().getResourceAsStream("/" + rid + ".sid"));
            int len = din.readByte();
            rects = new short[len][4];
            int i = 0;
            while (i < len) {
                din.readByte();
                int j = 0;
                while (j < 4) {
                    rects[i][j] = ResourceManager.readShort(din);
                    ++j;
                }
                ++i;
            }
            din.close();
        } catch (Exception ex) {
            System.out.println("create rectangle error.");
        }
        return rects;
    }

    public final boolean isPurchased(int idx) {
        // Index 0 to 3, as set by the shop or setPurchased.
        if (this.itemFlags[idx]) {
            return true;
        }
        return false;
    }

    public final int getItemState(int idx) {
        return this.itemStates[idx];
    }

    public final void setItemState(int idx, int state) {
        this.itemStates[idx] = state;
    }

    public final void setPurchased(int idx) {
        this.itemFlags[idx] = true;
    }

    public final int findFreeSlot() {
        // Returns the first slot whose state is 0, or -1 when all four are taken. The loop runs
        // over itemFlags.length, which equals the length of itemStates.
        int res = -1;
        for (int i = 0; i < this.itemFlags.length; ++i) {
            if (this.itemStates[i] != 0) continue;
            res = i;
            break;
        }
        return res;
    }

    private void endRound() {
        // Copies the size level back from the scene and drops the scene's sprite sheets. It needs
        // scene and scene.boat to be set.
        this.sizeLevel = this.scene.boat.sizeLevel;
        this.scene.fishSheet = null;
        this.scene.bigFishSheet = null;
        this.scene.bigFish2Sheet = null;
    }

    private void animateSplashIn(Image img) {
        // Five rows 50 px apart, each two 25-px strips. Each strip is drawn 26 times, 8 px apart,
        // so it spans 176 + 200 px. The upper strip is mirrored and comes in from the left at -352
        // + scrollX. The lower strip comes in from the right at 352 - scrollX. Each strip gets a
        // random -2..2 px vertical jitter.
        for (int row = 0; row <= 4; ++row) {
            for (int col = 0; col < 206; col += 8) {
                FishCanvas.drawSprite(img, 0, 0, 176, 25, -352 + this.scrollX + col, this.random.nextInt() % 3 + row * 50, transform);
                FishCanvas.drawSprite(img, 0, 0, 176, 25, 352 - (this.scrollX + col), this.random.nextInt() % 3 + row * 50 + 25, 0);
            }
        }
        // counter is set to 0 on every slide-in frame. The input step of states 8 and 80 also sets
        // it to 0 before the intro starts.
        this.scrollX += 16;
        this.counter = 0;
    }

    private void animateSplashOut(Image img) {
        for (int row = 0; row <= 4; ++row) {
            for (int col = 0; col < 206; col += 8) {
                // Slide-out: the upper strip leaves to the left from -176 + scrollX and the lower
                // to the right. At scrollX 192 the first copy covers x 16 to 192 and the last
                // covers -184 to -8.
                FishCanvas.drawSprite(img, 0, 0, 176, 25, -176 + (this.scrollX - col), this.random.nextInt() % 3 + row * 50, transform);
                FishCanvas.drawSprite(img, 0, 0, 176, 25, 176 + -1 * (this.scrollX - col), this.random.nextInt() % 3 + row * 50 + 25, 0);
            }
        }
        this.scrollX -= 16;
        // Adds one to counter once the strips have left, which lets the step sequence of states 9
        // and 81 move past its step 14.
        if (this.scrollX < 0) {
            ++this.counter;
        }
    }

    private static int wrapDecrement(int val, int limit) {
        // Steps one back and wraps below 0 to the last entry: wrapDecrement(0, 6) gives 5.
        if (--val < 0) {
            val = limit - 1;
        }
        return val;
    }

    private void drawShop(Graphics gfx) {
        FishCanvas.drawSprite(this.images[0], 0, 0, 176, 220, 0, 0, 0);
        gfx.setClip(0, 0, 176, 220);
        gfx.setColor(12975101);
        // The upper item panel: a filled 136 by 100 box with a frame. Its arrows wobble by
        // frameCount % 3 while that row has focus.
        gfx.fillRect(17, 20, 136, 100);
        this.scene.drawPanel(false, this.images[1], this.uiRects, 4, 136, 100, 17, 17);
        if (this.subMenuSelected == 0) {
            FishCanvas.drawSprite(this.images[1], this.uiRects[9][0], this.uiRects[9][1], this.uiRects[9][2], this.uiRects[9][3], 150 + (int)(this.frameCount % 3), 57, 0);
            FishCanvas.drawSprite(this.images[1], this.uiRects[10][0], this.uiRects[10][1], this.uiRects[10][2], this.uiRects[10][3], 19 - (int)(this.frameCount % 3), 57, 0);
        } else {
            FishCanvas.drawSprite(this.images[1], this.uiRects[9][0], this.uiRects[9][1], this.uiRects[9][2], this.uiRects[9][3], 150, 57, 0);
            FishCanvas.drawSprite(this.images[1], this.uiRects[10][0], this.uiRects[10][1], this.uiRects[10][2], this.uiRects[10][3], 19, 57, 0);
        }
        gfx.setClip(0, 0, 176, 220);
        gfx.setColor(12975101);
        gfx.fillRect(17, 130, 136, 30);
        this.scene.drawPanel(false, this.images[1], this.uiRects, 4, 136, 30, 17, 127);
        if (this.subMenuSelected == 1) {
            FishCanvas.drawSprite(this.images[1], this.uiRects[9][0], this.uiRects[9][1], this.uiRects[9][2], this.uiRects[9][3], 150 - (int)(this.frameCount % 3), 140, 0);
            FishCanvas.drawSprite(this.images[1], this.uiRects[10][0], this.uiRects[10][1], this.uiRects[10][2], this.uiRects[10][3], 19 + (int)(this.frameCount % 3), 140, 0);
        } else {
            FishCanvas.drawSprite(this.images[1], this.uiRects[9][0], this.uiRects[9][1], this.uiRects[9][2], this.uiRects[9][3], 150, 140, 0);
            FishCanvas.drawSprite(this.images[1], this.uiRects[10][0], this.uiRects[10][1], this.uiRects[10][2], this.uiRects[10][3], 19, 140, 0);
        }
        this.counter = 0;
        // A bar of 16 pieces, 7 px apart, from x 30 to 135 on y 85, with end pieces at 29 and 140.
        while (this.counter < 16) {
            if (this.images[3] != null) {
                FishCanvas.drawSprite(this.images[3], this.frameRects[12][0], this.frameRects[12][1], this.frameRects[12][2], this.frameRects[12][3], 30 + this.counter * 7, 85, 0);
            }
            ++this.counter;
        }
        FishCanvas.drawSprite(this.images[3], this.frameRects[15][0], this.frameRects[15][1], this.frameRects[15][2], this.frameRects[15][3], 29, 85, 0);
        FishCanvas.drawSprite(this.images[3], this.frameRects[15][0], this.frameRects[15][1], this.frameRects[15][2], this.frameRects[15][3], 140, 85, 0);
        int slotIndex = 0;
        // Draws the three items of the window, indexes menuBase - 1 to menuBase + 1, at x 34, 74
        // and 114, each with a small per-item offset. Item 6 is drawn three times as a cluster.
        this.counter = this.menuBase - 1;
        while (this.counter < this.menuBase - 1 + 3) {
            switch (this.counter) {
                default: {
                    break;
                }
                case 1: {
                    FishCanvas.drawSprite(this.images[1], this.uiRects[this.slotFrames[this.counter]][0], this.uiRects[this.slotFrames[this.counter]][1], this.uiRects[this.slotFrames[this.counter]][2], this.uiRects[this.slotFrames[this.counter]][3], 34 + slotIndex * 40 + 3, 40, 0);
                    break;
                }
                case 0: {
                    FishCanvas.drawSprite(this.images[1], this.uiRects[this.slotFrames[this.counter]][0], this.uiRects[this.slotFrames[this.counter]][1], this.uiRects[this.slotFrames[this.counter]][2], this.uiRects[this.slotFrames[this.counter]][3], 34 + slotIndex * 40 + 4, 42, 0);
                    break;
                }
                case 2: 
                case 3: 
                case 4: 
                case 5: {
                    FishCanvas.drawSprite(this.images[1], this.uiRects[this.slotFrames[this.counter]][0], this.uiRects[this.slotFrames[this.counter]][1], this.uiRects[this.slotFrames[this.counter]][2], this.uiRects[this.slotFrames[this.counter]][3], 34 + slotIndex * 40, 41, 0);
                    break;
                }
                case 6: {
                    FishCanvas.drawSprite(this.images[1], this.uiRects[this.slotFrames[this.counter]][0], this.uiRects[this.slotFrames[this.counter]][1], this.uiRects[this.slotFrames[this.counter]][2], this.uiRects[this.slotFrames[this.counter]][3], 34 + slotIndex * 40 + 10, 43, 0);
                    FishCanvas.drawSprite(this.images[1], this.uiRects[this.slotFrames[this.counter]][0], this.uiRects[this.slotFrames[this.counter]][1], this.uiRects[this.slotFrames[this.counter]][2], this.uiRects[this.slotFrames[this.counter]][3], 34 + slotIndex * 40, 53, 0);
                    FishCanvas.drawSprite(this.images[1], this.uiRects[this.slotFrames[this.counter]][0], this.uiRects[this.slotFrames[this.counter]][1], this.uiRects[this.slotFrames[this.counter]][2], this.uiRects[this.slotFrames[this.counter]][3], 34 + slotIndex * 40 + 18, 53, 0);
                }
            }
            ++this.counter;
            ++slotIndex;
        }
        gfx.setClip(0, 0, 176, 220);
        this.scene.drawNumber(this.score, 38, 98, this.images[4], this.digitRects, 7, 5);
        // Shows the score and the price of the item under the cursor, at the same index the
        // purchase step uses.
        this.scene.drawNumber(this.prices[this.menuBase - 2 + this.menuCursor], 105, 98, this.images[4], this.digitRects, 7, 5);
        FishCanvas.drawSprite(this.images[3], this.frameRects[10][0], this.frameRects[10][1], this.frameRects[10][2], this.frameRects[10][3], 25, 96, 0);
        gfx.setColor(295417);
        gfx.setClip(0, 0, 176, 220);
        this.textLayout.paint(gfx, this.lineNum, 28, 137);
        gfx.setClip(0,0, 176, 220);
        if (this.subMenuSelected == 2) {
            // The Next Mission icon jitters up by 1 to 5 px while that row has focus.
            FishCanvas.drawSprite(this.images[1], this.uiRects[14][0], this.uiRects[14][1], this.uiRects[14][2], this.uiRects[14][3], 15, 210 + (this.random.nextInt() % 3 - 3), 0);
        } else {
            FishCanvas.drawSprite(this.images[1], this.uiRects[14][0], this.uiRects[14][1], this.uiRects[14][2], this.uiRects[14][3], 15, 207, 0);
        }
        // frameCount % 10 above 5 holds for 4 frames out of 10. In those frames a larger frame, 2
        // px further out, is drawn in the item row. Cursor 1 gives x 32, cursor 2 gives 72 and
        // cursor 3 gives 112, which drawFrame shifts 3 px left around the icons.
        if (Math.abs(this.frameCount % 10) > 5 && this.subMenuSelected == 0) {
            FishCanvas.drawFrame(this.images[1], this.uiRects, 8, this.menuCursor * 40 - 8 - 2, 34, 45, 48);
        } else {
            FishCanvas.drawFrame(this.images[1], this.uiRects, 8, this.menuCursor * 40 - 8, 36, 41, 44);
        }
        gfx.setClip(0, 0, 176, 220);
        gfx.setColor(253, 232, 137);
        gfx.drawString("Next Mission", 20, 201, 20);
    }

    private void drawRound() {
        this.counter = 0;
        while (this.counter < 8) {
            // The same 23-px strip background as the title, taken from images[2] in this round.
            FishCanvas.drawSprite(this.images[2], 0, 0, 23, 220, this.counter * 23, 0, 0);
            ++this.counter;
        }
        this.counter = 0;
        while (this.counter < 9) {
            if (this.fishTimers[this.counter] > 0) {
                // Each live fish is drawn with a random frame 0 or 1 and rises 3 px per frame of
                // age. At age 1 slot 0 is at (40, 47); at age 10 it is at (40, 20).
                this.fishSheet.drawAt(this.slotTypes[this.counter], Math.abs(this.random.nextInt() % 2), this.counter / 3 * 140 / 3 + 40, this.counter % 3 * 146 / 3 - this.fishTimers[this.counter] * 3 + 50, graphics);
            }
            ++this.counter;
        }
        this.counter = 0;
        while (this.counter < 3) {
            // A 3 by 3 grid of cell frames, rows 140 / 3 = 46 px apart from y 20, in columns at x
            // 10, 58 and 107.
            this.scene.drawPanel(true, this.images[1], this.frameRects, 12, 48, 46, 10, 20 + this.counter * 140 / 3);
            this.scene.drawPanel(true, this.images[1], this.frameRects, 12, 48, 46, 58, 20 + this.counter * 140 / 3);
            this.scene.drawPanel(true, this.images[1], this.frameRects, 12, 48, 46, 107, 20 + this.counter * 140 / 3);
            ++this.counter;
        }
        this.scene.drawPanel(false, this.images[0], this.uiRects, 4, 146, 140, 10, 20);
    }

    private void updateFishSlots() {
        this.counter = 0;
        while (this.counter < 9) {
            // When a fish reaches age 5 and is the only one on the board, a new fish spawns in a
            // random empty slot. There are nine slots and at most one is in use, so the retry loop
            // always finds one.
            if (this.fishTimers[this.counter] >= 5) {
                int active = 0;
                for (int j = 0; j < 9; ++j) {
                    if (this.fishTimers[j] == 0) continue;
                    ++active;
                }
                if (active < 2) {
                    int slot;
                    do {
                        slot = Math.abs(this.random.nextInt() % 9);
                    } while (this.fishTimers[slot] != 0);
                    this.fishTimers[slot] = 1;
                    this.slotTypes[slot] = Math.abs(this.random.nextInt() % 4);
                }
            }
            ++this.counter;
        }
        this.tempIndex = 0;
        this.counter = 0;
        while (this.counter < 9) {
            if (this.fishTimers[this.counter] >= 1) {
                ++this.tempIndex;
            }
            ++this.counter;
        }
        // An empty board gets one new fish, for example after every fish has been hit.
        if (this.tempIndex == 0) {
            this.fishTimers[Math.abs(this.random.nextInt() % 9)] = 1;
            this.counter = 0;
            while (this.counter < 9) {
                if (this.fishTimers[this.counter] == 1) {
                    this.slotTypes[this.counter] = Math.abs(this.random.nextInt() % 4);
                }
                ++this.counter;
            }
        }
        this.counter = 0;
        // Live slots age by one per frame, and a slot that reaches 11 is emptied. A fish is
        // therefore drawn for ages 1 to 10, about 1.2 s.
        while (this.counter < 9) {
            if (this.fishTimers[this.counter] > 0) {
                ++this.fishTimers[this.counter];
            }
            if (this.fishTimers[this.counter] > 10) {
                this.fishTimers[this.counter] = 0;
            }
            ++this.counter;
        }
    }

    private void drawCatchCount() {
        FishCanvas.drawSprite(this.images[2], 0, 0, 28, 12, 5, 5, 0);
        // caught is multiplied by 1000 and passed with the same last two arguments as the timer
        // readout, which holds milliseconds.
        this.scene.drawNumber(this.caught * 1000, 40, 5, this.images[3], this.uiRects, 7, 2);
    }

    private boolean canAfford(int item) {
        // Score must be strictly above the item's price, so an equal score is not enough.
        if (this.score > this.prices[item]) {
            return true;
        }
        return false;
    }

    static private void drawFrame(Image img, short[][] rects, int k, int x, int y, int width, int height) {
        // Draws four 8-px corner pieces around a box width wide and height tall at (x, y), all
        // shifted 3 px left. The top right corner is mirrored, and the bottom corners are turned
        // by TRANS_ROT270 and TRANS_ROT90.
        FishCanvas.drawSprite(img, rects[8][0], rects[8][1], rects[8][2], rects[8][3], x - 3, y, 0);
        FishCanvas.drawSprite(img, rects[8][0], rects[8][1], rects[8][2], rects[8][3], x + width - 8 - 3, y, transform);
        FishCanvas.drawSprite(img, rects[8][0], rects[8][1], rects[8][2], rects[8][3], x - 3, y + height - 8, Sprite.TRANS_ROT270);
        FishCanvas.drawSprite(img, rects[13][0], rects[13][1], rects[13][2], rects[13][3], x + width - 8 - 3, y + height - 8, Sprite.TRANS_ROT90);
    }

    private static void updateMusic() {
        // Creates the player when it is still null and sound is on; a failed creation is retried
        // on the next call. Then it keeps the player in step with musicOn: stopped when off, and
        // started when on and not already STARTED.
        if (FishCanvas.music == null && FishCanvas.musicOn) {
            try {
                FishCanvas.music = Manager.createPlayer("a".getClass().getResourceAsStream("/hai1.mid"), "audio/midi");
                FishCanvas.music.realize();
                VolumeControl vc = (VolumeControl) music.getControl("VolumeControl");
                vc.setLevel(80);
                music.setLoopCount(-1);
            } catch (Exception ex) {
            }
        }
        if (FishCanvas.music != null) {
            try {
                if (!FishCanvas.musicOn) {
                    FishCanvas.music.stop();
                } else if (FishCanvas.music.getState() != Player.STARTED) {
                    try {
                        FishCanvas.music.start();
                    } catch (MediaException ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception exception) {
            }
        }
    }
}
