/*
 * Runs one round of a fishing game. It keeps the swimming fish, the drifting pickups and the
 * background bubbles, spawns fish from a precomputed list of type ids, and draws the play field
 * and HUD onto FishCanvas.graphics. The constructor that takes a level loads the sprite sheets and
 * spawn limits. reset then creates the fish list, goal, target score and spawn sequence, prepare
 * creates the boat and bubbles, and start or spawnAll create the pickup lists. After that, update
 * handles input, spawning, collisions and scoring, and render draws and animates everything, each
 * reading the lists the earlier calls built. Score, timer, mission and item slots live on
 * FishCanvas and are changed in place here.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FishTank {
    // ── Sprite sheets ────────────────────────────────────────────────────────
    public Animation     fishSheet;
    /**
     * Loaded by the level constructor and passed, together with fishSheet and bigFish2Sheet, to
     * Monster.draw in both fish passes of render.
     */
    public Animation     bigFishSheet;
    public Animation     bigFish2Sheet;

    // ── Dynamic state ────────────────────────────────────────────────────────
    public Vector        fishes;          // active fish objects
    /**
     * Enemy objects in play. update releases queued ones into this list and removes those reeled
     * above the boat, and useItem(2) can swap them with fish.
     */
    private Vector       pickups;         // active power-up items
    /**
     * Filled by start or spawnAll. update moves its head into pickups, one at a time, when the
     * timer reaches a release window.
     */
    private Vector       pendingPickups;  // items waiting to be released
    /**
     * Cloud objects. prepare creates the list, update adds, drifts and removes bubbles, and render
     * draws them.
     */
    private Vector       bubbles;         // background bubble effects

    // ── Misc counters ────────────────────────────────────────────────────────
    private int          waveCount;
    /**
     * Fish type ids taken in order by update and useItem, with the index wrapping to 0 at the end.
     * buildSequence or buildRandomSequence fill it, with entry 0 left at its default.
     */
    private int[]        spawnSequence;
    private int          sequenceIndex;

    // ── References ───────────────────────────────────────────────────────────
    public  FishCanvas   canvas;
    private Graphics     graphics;

    // ── Level params (set in constructor) ────────────────────────────────────
    private int          spawnThreshold;
    /**
     * Drives spawn sides and rows, the sequences and the pickup waves. rng, declared below, drives
     * sparks, bursts, item prizes, conversions and the row of mid-screen spawns.
     */
    private Random       random;
    private int          level;

    // ── Score / goal ─────────────────────────────────────────────────────────
    public int goal = 100000;
    /**
     * Created by prepare. Its hook carries the state, speed and hit flag that update and render
     * read.
     */
    public Player2 boat;

    /**
     * Set by reset and drawn on the HUD as a five-digit number.
     */
    public int levelTarget;

    // ── Divisors that split the goal into spawn-sequence slots ───────────────
    private int sliceA = 100;   // common fish
    /**
     * buildSequence divides shares of goal by these: 40% of goal by sliceA, 30% by sliceB, 20% by
     * sliceC and 10% by sliceD, each with integer division.
     */
    private int sliceB = 250;   // uncommon fish
    private int sliceC = 500;   // rare fish
    private int sliceD = 800;   // special fish

    /**
     * index, side and jitterIndex are shared scratch fields. render, update, useItem, drawPanel,
     * drawNumber, drawBubbleBurst and spawnEnemies all overwrite them, so none of these may be
     * called from inside a loop that counts with the same field.
     */
    private int index = 0;

    // ── Temp spawn vars ───────────────────────────────────────────────────────
    private int side = 0;

    // ── Jitter arrays & index ────────────────────────────────────────────────
    private int jitterIndex = 0;
    /**
     * Paired with jitterY as eight points on a rough circle of radius 10. drawBubbleBurst picks
     * indices 0..5.
     */
    private byte jitterX[] = {-10, -7, 0, 7, 10,  7, 0, -7};
    private byte jitterY[] = { 0, 7, 10, 7,  0, -7, -10, -7};

    // ── Sprite draw offsets for the HUD ──────────────────────────────────────
    private int panelOffsetX  = 2;
    /**
     * Added to the x and y of the item icons and item-state marks in render.
     */
    private int panelOffsetY  = 2;

    // ── Item selection cursor ─────────────────────────────────────────────────
    private int selectedSlot = 0;   // 0-3
    /**
     * render draws the cursor box from x = slotX + 7 * selectedSlot - 4 and y = slotY - 9. Worked:
     * slot 2 gives a box at (160, 21).
     */
    private int slotX        = 150;
    private int slotY        = 30;

    // ── Item-active flags ────────────────────────────────────────────────────
    public  boolean hitSpecial;
    /**
     * update uses this to scale a caught fish's size into the hook speed.
     */
    public  int     scoreBonusPct;    // 20 or 30

    // ── Item flash effect ────────────────────────────────────────────────────
    public  boolean showingEffect;
    /**
     * Element 0 counts the sparks drawn. render ends the effect once the count passes 17.
     */
    private int[]   effectCounter     = new int[2];
    public  int     effectX;
    public  int     effectY;
    /**
     * The spark spread is used as a modulus in render, so it must be non-zero while showingEffect
     * is true. useItem sets 20, and render restores 80 when the effect ends.
     */
    public  int     effectMaxX;
    public  int     effectMaxY;
    public Random rng = new Random();
    /**
     * Set once the hook reports a hit. While it is true, render copies the hook speed onto every
     * caught fish and pickup each frame.
     */
    public boolean reeling;


    // ── Constructor ───────────────────────────────────────────────────────────
    public FishTank(FishCanvas fishcanvas, int level) {
      ResourceManager.register("/fish.png");
      ResourceManager.register("/BIGfish.png");
      ResourceManager.register("/BIGfish2.png");
      fishSheet    = ResourceManager.loadSprite("/fish.sfb");
      bigFishSheet = ResourceManager.loadSprite("/BIGfish.sfb");
      bigFish2Sheet= ResourceManager.loadSprite("/BIGfish2.sfb");
      ResourceManager.loadImages();
      graphics = FishCanvas.graphics;
      random   = new Random();
      random.nextInt();
      // Caps the fish count, because isFull compares the list size with it. spawnFish also spaces
      // the rows by 150 / (spawnThreshold + 3), which is 16 for the value 6.
      spawnThreshold = 6;
      this.level    = level;
      canvas        = fishcanvas;
      // update sets hitSpecial when a type 10 fish is scored.
      hitSpecial    = false;
      // scoreBonusPct stays 0 unless itemFlags[3] is set. A pickup can later raise it to 30.
      if (canvas.itemFlags[3]) scoreBonusPct = 20;
      reeling = false;
    }

    /**
     * Sets only canvas. level, random, spawnThreshold and the lists stay at their defaults (0,
     * null, 0, null), so reset, spawning and update cannot run on an object built this way until
     * those are set.
     */
    public FishTank(FishCanvas fishcanvas) {
      canvas = fishcanvas;
    }

    /**
     * Must run before render or update, because it creates fishes, sets goal and builds the spawn
     * sequence. Worked: level 2 gives target 1000 whatever the score, level 7 with score 4000
     * gives 6200, and level 20 with score 4000 gives 7400.
     */
    public final void reset() {
      fishes = new Vector(10);
      // Replaces the 100000 initializer, so that value matters only before reset.
      goal   = scoreGoal(100);
      int score = FishCanvas.score;
      int target;
      switch(level) {
        case 1: target = 500; break;
        case 2: target = 1000; break;
        case 3: target = 2059; break;
        case 4: target = 3050; break;
        default: target = 500; break;
      }
      if (level >= 5) target = score + 2200;
      // Checked after the level-5 rule, so it wins for 10, 20 and so on. Level 0 also lands here.
      if (level % 10 == 0) target = score + 3400;
      levelTarget = target;
      // Needs goal to be set first, because buildSequence reads it.
      buildSequence();
    }

    /**
     * Creates boat and bubbles, which render and update both read.
     */
    public final void prepare() {
      boat = new Player2(FishCanvas.sizeLevel);
      boat.step = canvas.speedLevel;
      bubbles = new Vector(10);
    }

    /**
     * Builds the opening pickups and a queue of pending ones. pickups must exist before
     * spawnEnemies appends to it, and pendingPickups is replaced right after.
     */
    public final void start() {
      pickups = new Vector(10);
      spawnEnemies();
      pendingPickups = new Vector(10);
      // abs(nextInt() % 4) is 0..3, so waveCount is 3..6. From mission 6 a second roll adds 3..6
      // more, for 6..12.
      waveCount = Math.abs(random.nextInt() % 4) + 3;
      if (canvas.mission >= 6) waveCount += Math.abs(random.nextInt() % 4) + 3;
      int index1 = 0;
      // side is always 0 or 1, so every pass adds exactly one pending pickup, and index1 is its
      // position. The cast just after each add sets that pickup's direction.
      while (index1 < waveCount) {
        side  = Math.abs(random.nextInt() % 2);
        if (canvas.mission >= 6) {
          // From mission 6 the stage is 0..2, otherwise 0..1. The shared index field carries the
          // stage number.
          index = Math.abs(random.nextInt() % 3);
          if (side == 0) {
            // Left-side pickups start at x -15 and move by +2. Right-side ones start at 191 and
            // move by -2. The rows are 80 + 25k, so y is one of 80, 105, 130, 155 or 180.
            pendingPickups.addElement(new Enemy(index, -15, 80 + 25 * Math.abs(random.nextInt() % 5)));
            ((Enemy)pendingPickups.elementAt(index1)).direction = 2;
            index1++;
          }
          if (side == 1) {
            pendingPickups.addElement(new Enemy(index, 191, 80 + 25 * Math.abs(random.nextInt() % 5)));
            ((Enemy)pendingPickups.elementAt(index1)).direction = -2;
            index1++;
          }
        } else {
          index = Math.abs(random.nextInt() % 2);
          if (side == 0) {
            pendingPickups.addElement(new Enemy(index, -15, 80 + 25 * Math.abs(random.nextInt() % 5)));
            ((Enemy)pendingPickups.elementAt(index1)).direction = 2;
            index1++;
          }
          if (side == 1) {
            pendingPickups.addElement(new Enemy(index, 191, 80 + 25 * Math.abs(random.nextInt() % 5)));
            ((Enemy)pendingPickups.elementAt(index1)).direction = -2;
            index1++;
          }
        }
      }
    }

    /**
     * Follows the same steps as start's early-mission path, but queues only 1..3 pending pickups
     * of stage 0 or 1 at any mission.
     */
    public final void spawnAll() {
      pickups = new Vector(10);
      spawnEnemies();
      pendingPickups = new Vector(10);
      waveCount = Math.abs(random.nextInt() % 3) + 1;
      int index1 = 0;
      while (index1 < waveCount) {
        side  = Math.abs(random.nextInt() % 2);
        index = Math.abs(random.nextInt() % 2);
        if (side == 0) {
          pendingPickups.addElement(new Enemy(index, -15, 80 + 25 * Math.abs(random.nextInt() % 5)));
          ((Enemy)pendingPickups.elementAt(index1)).direction = 2;
          index1++;
        }
        if (side == 1) {
          pendingPickups.addElement(new Enemy(index, 191, 80 + 25 * Math.abs(random.nextInt() % 5)));
          ((Enemy)pendingPickups.elementAt(index1)).direction = -2;
          index1++;
        }
      }
    }

    /**
     * Maps level to a goal. Levels 1..4 give 700, 1000, 1300 and 1600, level 5 gives 1800, levels
     * above 5 give 2300, and any multiple of ten, level 0 included, gives 3500.
     */
    public final int scoreGoal(int keyLevel) {
      int i;
      switch(level) {
        case 1: i = 700; break;
        case 2: i = 1000; break;
        case 3: i = 1300; break;
        case 4: i = 1600; break;
        default: i = 1800; break;
      }
      if (level > 5) i = 2300;
      if (level % 10 == 0) i = 3500;
      return i;
    }

    // ── Build fish spawn sequence using weighted probability ─────────────────
    private void buildSequence() {
      int countA = goal * 4 / 10 / sliceA;
      int countB = goal * 3 / 10 / sliceB;
      int countC = goal * 2 / 10 / sliceC;
      int countD = goal     / 10  / sliceD;
      int total  = countA + countB + countC + countD;
      int rollValue;
      // There is one extra entry. slot is increased before each write, so entries 1..total are
      // filled and entry 0 keeps 0.
      spawnSequence = new int[total + 1];
      sequenceIndex = 0;
      // slot advances only when a roll lands in a band whose count is still positive. Other rolls
      // are retried, and the loop ends when every count has reached zero.
      for (int slot = 0; slot < total; ) {
        // Java's % keeps the sign, so the roll is -99..99. Negative rolls, about half, pick band
        // A, 0..49 picks band B, 50..79 band C and 80..99 band D.
        rollValue = random.nextInt() % 100;
        if (rollValue < 0 && countA > 0) {
          countA--;
          slot++;
          // Band A gives types 0..2, band B types 4..6, band C types 8..9, and band D always type
          // 3.
          spawnSequence[slot] = Math.abs(random.nextInt() % 3);
        } else if (rollValue >= 0 && rollValue < 50 && countB > 0) {
          countB--;
          slot++;
          spawnSequence[slot] = Math.abs(random.nextInt() % 3) + 4;
        } else if (50 <= rollValue && rollValue < 80 && countC > 0) {
          countC--;
          slot++;
          spawnSequence[slot] = Math.abs(random.nextInt() % 2) + 8;
        } else if (80 <= rollValue && rollValue < 100 && countD > 0) {
          countD--;
          slot++;
          spawnSequence[slot] = 3;
        }
      }
    }

    /**
     * Works like buildSequence but with fixed counts chosen by one rng roll. A roll of 1..99 gives
     * 10, 5, 3 and 2 (20 slots), and a roll of -99..0 gives 2, 6, 5 and 4 (17 slots).
     */
    public final void buildRandomSequence() {
      int countA = 0;
      int countB = 0;
      int countC = 0;
      int countD = 0;
      int rollValue = rng.nextInt() % 100;
      if (rollValue > 0) {
        countA = 10;
        countB = 5;
        countC = 3;
        countD = 2;
      } else {
        countA = 2;
        countB = 6;
        countC = 5;
        countD = 4;
      }
      int total = countA + countB + countC + countD;
      spawnSequence = new int[total + 1];
      sequenceIndex = 0;
      for (int slot = 0; slot < total; ) {
        rollValue = random.nextInt() % 100;
        if (rollValue < 0 && countA > 0) {
          countA--;
          slot++;
          spawnSequence[slot] = Math.abs(random.nextInt() % 3);
        } else if (rollValue >= 0 && rollValue < 50 && countB > 0) {
          countB--;
          slot++;
          // Band B here gives only types 4 and 5.
          spawnSequence[slot] = Math.abs(random.nextInt() % 2) + 4;
        } else if (50 <= rollValue && rollValue < 80 && countC > 0) {
          countC--;
          slot++;
          spawnSequence[slot] = Math.abs(random.nextInt() % 2) + 8;
        } else if (80 <= rollValue && rollValue < 100 && countD > 0) {
          countD--;
          slot++;
          spawnSequence[slot] = 3;
        }
      }
    }

    // ── Spawn a fish ─────────────────────────────────────────────────────────
    private void spawnFish(int fishType) {
      // Appends one Monster. With -1 the type comes from the sequence and the fish starts
      // mid-screen. Otherwise the given type enters from a screen edge.
      int type;
      if(fishType == -1)
        type = spawnSequence[sequenceIndex];
      else type = fishType;

      // The roll is -1, 0 or 1. Only 0 picks the left side, so -1 and 1 both pick the right.
      int randomSide = random.nextInt() % 2;
      if (fishType == -1) {
        if(randomSide == 0) {
          // x is 88 plus -57..57, i.e. 31..145. With spawnThreshold 6 the row step is 150 / 9 = 16
          // and abs(2 + (-5..5)) is 0..7, so y is 70..182.
          Monster myFish = new Monster(type, true, random.nextInt() % 58 + 88, 70 + (150 / (spawnThreshold + 3)) * (Math.abs(2 + rng.nextInt() % spawnThreshold)));
          fishes.addElement(myFish);
          sequenceIndex++;
        } else {
          Monster myFish = new Monster(type, false, random.nextInt() % 58 + 88, 70 + (150 / (spawnThreshold + 3)) * (Math.abs(2 + rng.nextInt() % spawnThreshold)));
          fishes.addElement(myFish);
          sequenceIndex++;
        }
      } else if(randomSide == 0) {
        // Edge entries use rows abs(0..5) + 2 = 2..7, so y is 70 + 16 * (2..7) = 102..182 when
        // spawnThreshold is 6.
        Monster fish2 = new Monster(type, true, -15, 70 + (150 / (spawnThreshold + 3)) * (Math.abs(random.nextInt() % spawnThreshold) + 2));
        // While the timer's seconds within the minute are 26..28, a left entry becomes type 7. For
        // right entries the window is 15..17.
        if(26 <= (canvas.timer / 1000) % 60 && (canvas.timer / 1000) % 60 <= 28) fish2.type = 7;
        fishes.addElement(fish2);
      } else {
        Monster fish2 = new Monster(type, false, 191, 70 + (150 / (spawnThreshold + 3)) * (Math.abs(random.nextInt() % spawnThreshold) + 2));
        if(15 <= (canvas.timer / 1000) % 60 && (canvas.timer / 1000) % 60 <= 17) fish2.type = 7;
        fishes.addElement(fish2);
      }
    }

    /**
     * Draws in layers: free fish, boat and hook, HUD, pickups, slot cursor, caught fish, bottom
     * pieces, flash effect and bubbles. It also calls update and move on fish and move on pickups,
     * so each call advances the animation by one frame.
     */
    public final void render() {
      for (index = 0; index < fishes.size(); index++) {
        ((Monster)fishes.elementAt(index)).clampTop();

        // Only uncaught fish are drawn in this pass. Caught ones are drawn in the later pass, so
        // they appear above the HUD and the line.
        if(!((Monster)fishes.elementAt(index)).captured) {
          ((Monster)fishes.elementAt(index)).draw(fishSheet, bigFishSheet, bigFish2Sheet);
          if(((Monster)fishes.elementAt(index)).type == 3)
            drawBubbleBurst(FishCanvas.images[4], FishCanvas.extraRects, ((Monster)fishes.elementAt(index)).getX(), ((Monster)fishes.elementAt(index)).getY(), 1, 1);

          ((Monster)fishes.elementAt(index)).update();
          ((Monster)fishes.elementAt(index)).move();
        }
      }
      // The boat and hook are clipped to the full 176x220 screen. The HUD below uses 176x208.
      FishCanvas.graphics.setClip(0, 0, 176, 220);
      if(FishCanvas.images[1] != null) boat.draw(FishCanvas.images[1], FishCanvas.spriteRects);
      boat.hook.draw(FishCanvas.images[1], FishCanvas.spriteRects);

      // ── HUD ────────────────────────────────────────────────────────────────
      FishCanvas.graphics.setClip(0, 0, 176, 208);
      FishCanvas.graphics.setColor(0);
      FishCanvas.drawSprite(FishCanvas.images[3],
          FishCanvas.digitRects[21][0],  FishCanvas.digitRects[21][1],
          FishCanvas.digitRects[21][2],  FishCanvas.digitRects[21][3], 136, 5, 0);
      // The HUD frame is drawn from frameRects 12 to 15, starting at (134, 3), 30 wide and 10
      // high, with top corners only.
      drawPanel(true, FishCanvas.images[2], FishCanvas.frameRects, 12, 30, 10, 134, 3);
      // The item icons sit at x 138, 145, 152 and 159, y 7. A purchased item uses frameRects[5..8]
      // and a missing one frameRects[1..4].
      for (index = 0; index <= 3; index++) {
        if (canvas.isPurchased(index))
          FishCanvas.drawSprite(FishCanvas.images[2],
              FishCanvas.frameRects[index+5][0], FishCanvas.frameRects[index+5][1],
              FishCanvas.frameRects[index+5][2], FishCanvas.frameRects[index+5][3],
              panelOffsetX + 136 + index * 7, 5 + panelOffsetY, 0);
        else
          FishCanvas.drawSprite(FishCanvas.images[2],
              FishCanvas.frameRects[index+1][0], FishCanvas.frameRects[index+1][1],
              FishCanvas.frameRects[index+1][2], FishCanvas.frameRects[index+1][3],
              panelOffsetX + 136 + index * 7, 5 + panelOffsetY, 0);
      }
      // Slot state 2 draws frameRects[0], state 1 draws frameRects[9], and state 0 draws nothing.
      // The marks sit at x 148 + 7i, y 22.
      for (index = 0; index <= 3; index++) {
        if (canvas.getItemState(index) == 2)
          FishCanvas.drawSprite(FishCanvas.images[2],
              FishCanvas.frameRects[0][0], FishCanvas.frameRects[0][1],
              FishCanvas.frameRects[0][2], FishCanvas.frameRects[0][3],
              panelOffsetX + 146 + index * 7, 20 + panelOffsetY, 0);
        else if (canvas.getItemState(index) == 1)
          FishCanvas.drawSprite(FishCanvas.images[2],
              FishCanvas.frameRects[9][0], FishCanvas.frameRects[9][1],
              FishCanvas.frameRects[9][2], FishCanvas.frameRects[9][3],
              panelOffsetX + 146 + index * 7, 20 + panelOffsetY, 0);
      }

      // Five digits from the 10000 place, so score 1234 shows as 01234.
      drawNumber(FishCanvas.score, 13, 15,
          FishCanvas.images[3], FishCanvas.digitRects, 7, 5);
      FishCanvas.drawSprite(FishCanvas.images[2],
          FishCanvas.frameRects[10][0], FishCanvas.frameRects[10][1],
          FishCanvas.frameRects[10][2], FishCanvas.frameRects[10][3], 0, 13, 0);
      drawNumber(levelTarget, 13, 5,
          FishCanvas.images[3], FishCanvas.digitRects, 7, 5);
      // Two digits from the 10000 place show ten-thousands and thousands. Worked: timer 45000
      // shows 45.
      drawNumber(canvas.timer, 88, 5,
          FishCanvas.images[3], FishCanvas.digitRects, 7, 2);

      FishCanvas.drawSprite(FishCanvas.images[4],
          111, 46, 10, 13, 78, 2, 0);
      FishCanvas.drawSprite(FishCanvas.images[2],
          FishCanvas.frameRects[11][0], FishCanvas.frameRects[11][1],
          FishCanvas.frameRects[11][2], FishCanvas.frameRects[11][3], 146, 35, 0);
      // Worked: mission 7 becomes 7000, which is drawn as 07.
      drawNumber(canvas.mission * 1000, 161, 35,
          FishCanvas.images[3], FishCanvas.digitRects, 7, 2);

      // Draws the fishing line from the boat to the hook. drawLine takes both x values before both
      // y values.
      drawLine(boat.getX(), boat.hook.getX(),
          boat.getY(), boat.hook.getY());

      // Pickups are drawn and moved here each frame, not in update.
      if (pickups.size() > 0) {
        for (index = 0; index < pickups.size(); index++) {
          ((Enemy)pickups.elementAt(index)).draw(
              FishCanvas.images[4], FishCanvas.images[1], FishCanvas.images[3],
              FishCanvas.extraRects, FishCanvas.spriteRects, FishCanvas.digitRects);
          ((Enemy)pickups.elementAt(index)).move();
        }
      }
      // ── Selected item corner marks ─────────────────────────────────────────
      FishCanvas.graphics.setColor(0x2b10ff);
      FishCanvas.graphics.setClip(0, 0, 176, 220);
      for (int i = 1; i < 5; i++) {
        // The box spans x to x + 8. For slot 0 it sits at (146, 21).
        int x = ((slotX + (selectedSlot * 7)) - 4);
        int y = (slotY - 9);
        Graphics gr = FishCanvas.graphics;
        gr.setClip(0, 0, 176, 220);
        gr.setColor(0x2b10ff);
        // one 3-pixel corner of an 8x8 box per pass
        switch (i) {
          case 1:
            gr.fillRect(x, y, 1, 1);
            gr.fillRect(x + 1, y, 1, 1);
            gr.fillRect(x, y + 1, 1, 1);
            break;
          case 2:
            gr.fillRect(x + 8, y, 1, 1);
            gr.fillRect(x + 7, y, 1, 1);
            gr.fillRect(x + 8, y + 1, 1, 1);
            break;
          case 3:
            gr.fillRect(x, y + 8, 1, 1);
            gr.fillRect(x, y + 7, 1, 1);
            gr.fillRect(x + 1, y + 8, 1, 1);
            break;
          case 4:
            gr.fillRect(x + 8, y + 8, 1, 1);
            gr.fillRect(x + 7, y + 8, 1, 1);
            gr.fillRect(x + 8, y + 7, 1, 1);
            break;
          default:
            break;
        }
      }

      // Second pass, for caught fish only. Each one is still animated and moved as in the first
      // pass.
      for (index = 0; index < fishes.size(); index++) {
        ((Monster)fishes.elementAt(index)).clampTop();

        if(((Monster)fishes.elementAt(index)).captured) {
          ((Monster)fishes.elementAt(index)).draw(fishSheet, bigFishSheet, bigFish2Sheet);
          if(((Monster)fishes.elementAt(index)).type == 3)
            drawBubbleBurst(FishCanvas.images[4], FishCanvas.extraRects, ((Monster)fishes.elementAt(index)).getX(), ((Monster)fishes.elementAt(index)).getY(), 1, 1);

          ((Monster)fishes.elementAt(index)).update();

          ((Monster)fishes.elementAt(index)).move();
        }
      }

      // ── Decorative corner brackets ─────────────────────────────────────────
      FishCanvas.drawSprite(FishCanvas.images[3],
          FishCanvas.digitRects[4][0],  FishCanvas.digitRects[4][1],
          FishCanvas.digitRects[4][2],  FishCanvas.digitRects[4][3],
          0,  220 - FishCanvas.digitRects[4][3], 0);
      // These pieces are placed up from the bottom edge 220 using the rects' own heights, so
      // resizing a rect moves its piece. Rects 5 and 6 sit on top of rect 4's height at x 15 and
      // 22.
      FishCanvas.drawSprite(FishCanvas.images[3],
          FishCanvas.digitRects[5][0],  FishCanvas.digitRects[5][1],
          FishCanvas.digitRects[5][2],  FishCanvas.digitRects[5][3],
          15, 220 - FishCanvas.digitRects[4][3] - FishCanvas.digitRects[5][3], 0);
      FishCanvas.drawSprite(FishCanvas.images[3],
          FishCanvas.digitRects[6][0],  FishCanvas.digitRects[6][1],
          FishCanvas.digitRects[6][2],  FishCanvas.digitRects[6][3],
          22, 220 - FishCanvas.digitRects[4][3] - FishCanvas.digitRects[6][3], 0);
      // The right group anchors rect 1 in the bottom-right corner. Rects 7 and 8 sit above it,
      // offset from its left edge.
      FishCanvas.drawSprite(FishCanvas.images[3],
          FishCanvas.digitRects[1][0],  FishCanvas.digitRects[1][1],
          FishCanvas.digitRects[1][2],  FishCanvas.digitRects[1][3],
          176 - FishCanvas.digitRects[1][2], 220 - FishCanvas.digitRects[1][3], 0);
      FishCanvas.drawSprite(FishCanvas.images[3],
          FishCanvas.digitRects[7][0],  FishCanvas.digitRects[7][1],
          FishCanvas.digitRects[7][2],  FishCanvas.digitRects[7][3],
          176 - FishCanvas.digitRects[1][2] + 1, 220 - FishCanvas.digitRects[1][3] - FishCanvas.digitRects[7][3] + 1, 0);
      FishCanvas.drawSprite(FishCanvas.images[3],
          FishCanvas.digitRects[8][0],  FishCanvas.digitRects[8][1],
          FishCanvas.digitRects[8][2],  FishCanvas.digitRects[8][3],
          176 - FishCanvas.digitRects[1][2] + 21 - 3, 220 - FishCanvas.digitRects[1][3] - FishCanvas.digitRects[8][3], 0);

      // Item flash effect
      if(showingEffect) {
        // The effect ends after 18 sparks have been drawn, and the spread is put back to 80.
        if(effectCounter[0] > 17) {
          effectCounter[0] = 0;
          showingEffect    = false;
          effectMaxX       = 80;
          effectMaxY       = 80;
        } else if(effectY + (rng.nextInt() % 40) > 70) {
          // The spark frame is spriteRects[5] or [6]. It lands up to effectMaxX - 1 and effectMaxY
          // - 1 from the hook on either side.
          int rndFrame = Math.abs(rng.nextInt() % 2);
          FishCanvas.drawSprite(FishCanvas.images[1],
              FishCanvas.spriteRects[rndFrame + 5][0], FishCanvas.spriteRects[rndFrame + 5][1],
              FishCanvas.spriteRects[rndFrame + 5][2], FishCanvas.spriteRects[rndFrame + 5][3],
              effectX + rng.nextInt() % effectMaxX,
              effectY + rng.nextInt() % effectMaxY, 0);
          effectCounter[0]++;
        }
      }

      // Background bubble effects
      for (index = 0; index < bubbles.size(); index++)
        ((Cloud)bubbles.elementAt(index)).draw(FishCanvas.images[1], FishCanvas.spriteRects);

      // After a hit, every caught fish and pickup (state 3) takes the hook's speed on each
      // frame.
      if(reeling) {
        for (index = 0; index < fishes.size(); index++)
          if(((Monster)fishes.elementAt(index)).state == 3)
            ((Monster)fishes.elementAt(index)).speed = boat.hook.speed;
        for (index = 0; index < pickups.size(); index++)
          if(((Enemy)pickups.elementAt(index)).hitState == 3)
            ((Enemy)pickups.elementAt(index)).speed = boat.hook.speed;
      }
    }

    /**
     * One game step. It refills the fish list, manages bubbles, replaces fish that left the
     * screen, handles the item keys, moves the boat and tests hook hits. It then scores anything
     * lifted above the boat, bounces fish pairs every 30 frames when there are three or more fish,
     * and releases queued pickups.
     */
    public final void update(int pressedKeys, int heldKeys) {
      // Tops fishes up to spawnThreshold, taking types from the sequence in order and wrapping its
      // index.
      for(; !isFull(); sequenceIndex++) {
        if(sequenceIndex >= spawnSequence.length) sequenceIndex = 0;
        spawnFish(spawnSequence[sequenceIndex]);
      }

      // A bubble is added at x 50, 100 or 150 on every call made while timer / 100 is a multiple
      // of 25, e.g. timer 2500..2599.
      if((canvas.timer / 100) % 25 == 0)
        bubbles.addElement(new Cloud(Math.abs(random.nextInt() % 3) * 50 + 50, 220));
      if(bubbles.size() > 0) {
        for (index = 0; index < bubbles.size(); index++) {
          ((Cloud)bubbles.elementAt(index)).drift(random);
          if(((Cloud)bubbles.elementAt(index)).isOffscreen()) bubbles.removeElementAt(index);
        }
      }
      // A fish that has left the screen is replaced by an edge entry of the same type at the same
      // y. The replacement is appended first and read from the end of the list, and then the old
      // fish is removed.
      for (index = 0; index < fishes.size(); index++) {
        if(!((Monster)fishes.elementAt(index)).isOnScreen()) {
          spawnFish(((Monster)fishes.elementAt(index)).type);
          ((Monster)fishes.elementAt(fishes.size() - 1)).setY(((Monster)fishes.elementAt(index)).getY());
          fishes.removeElementAt(index);
        }
      }

      // Cycle item slot cursor (key 8)
      if(pressedKeys == 8) {
        // The slot cycles 0, 1, 2, 3, then back to 0.
        if(++selectedSlot > 3) selectedSlot = 0;
      }

      // Fire selected item (key 2)
      if(pressedKeys == 2) {
        // Only one of the two checks can fire per press, because the first sets the slot state to
        // 0 before the second reads it.
        if(canvas.getItemState(selectedSlot) == 1) {
          useItem(1);
          canvas.setItemState(selectedSlot, 0);
        }
        if(canvas.getItemState(selectedSlot) == 2) {
          useItem(2);
          canvas.setItemState(selectedSlot, 0);
        }
      }

      // Player movement
      boat.onKey(pressedKeys, heldKeys);
      // The boat gets this tank, so its update can reach the fish and pickups.
      boat.update(this);

      // Cursor vs fish collision
      if(boat.hook.getState() == 1 || boat.hook.getState() == 2)
        for (index = 0; index < fishes.size(); index++)
          boat.hook.checkHitTarget((Monster)fishes.elementAt(index));

      // Only fish already caught (state 3) and no faster than the hook are sped up. The hook
      // keeps the result of the last such fish.
      if(boat.hook.hit) {
        reeling = true;
        for (index = 0; index < fishes.size(); index++) {
          if(((Monster)fishes.elementAt(index)).state == 3
              && ((Monster)fishes.elementAt(index)).speed <= boat.hook.speed) {
            int speedProduct = ((Monster)fishes.elementAt(index)).getSize() * (100 + scoreBonusPct);
            int remainderVal = speedProduct % 100;
            // Rounds size * (100 + scoreBonusPct) / 100 up. Worked: size 13 with a 20% bonus
            // gives 1560, remainder 60, so 15 + 1 = 16.
            int newSpeed     = (remainderVal != 0) ? speedProduct / 100 + 1 : speedProduct / 100;
            boat.hook.speed = newSpeed;
            ((Monster)fishes.elementAt(index)).speed = newSpeed;
          }
        }
      }

      // Cursor vs power-up collision
      if(boat.hook.getState() == 1 || boat.hook.getState() == 2)
        for (index = 0; index < pickups.size(); index++)
          boat.hook.checkHitEnemy((Enemy)pickups.elementAt(index), this);

      // Player captures a pickup
      for (index = 0; index < pickups.size(); index++) {
        // A pickup counts as landed once it is caught (hitState 3) and above the boat's y. With
        // itemFlags[1] the reward gains 10%, rounded down. Worked: reward 55 gives 60.
        if(((Enemy)pickups.elementAt(index)).getY() < boat.getY()
            && ((Enemy)pickups.elementAt(index)).hitState == 3) {
          if(canvas.itemFlags[1])
            FishCanvas.score += ((Enemy)pickups.elementAt(index)).getReward() * 11 / 10;
          else FishCanvas.score += ((Enemy)pickups.elementAt(index)).getReward();

          // Stage 0 adds 10000 to the timer and stage 1 rolls a random prize. Other stages give
          // only the reward.
          switch(((Enemy)pickups.elementAt(index)).stage) {
            default: break;
            case 0:
              canvas.timer += 10000;
              break;
            case 1:
              if(canvas.itemFlags[0]) {
                int rollResult = Math.abs(rng.nextInt() % 100);
                // With itemFlags[0] the bands are 12% item 1, 6% item 2, 12% unlock 3 (raising
                // scoreBonusPct to 30), 6% each for unlocks 0, 2 and 1, nothing on 48..51, 4% time
                // and 44% score. An item is set only when findFreeSlot returns 0..3.
                if(0 <= rollResult && rollResult < 12 && canvas.findFreeSlot() >= 0 && canvas.findFreeSlot() < 4)
                  canvas.setItemState(canvas.findFreeSlot(), 1);
                if(12 <= rollResult && rollResult < 18 && canvas.findFreeSlot() >= 0 && canvas.findFreeSlot() < 4)
                  canvas.setItemState(canvas.findFreeSlot(), 2);
                if(18 <= rollResult && rollResult < 30 && !canvas.isPurchased(3)) {
                  canvas.setPurchased(3);
                  scoreBonusPct = 30;
                }
                if(30 <= rollResult && rollResult < 36 && !canvas.isPurchased(0))
                  canvas.setPurchased(0);
                if(36 <= rollResult && rollResult < 42 && !canvas.isPurchased(2))
                  canvas.setPurchased(2);
                if(42 <= rollResult && rollResult < 48 && !canvas.isPurchased(1))
                  canvas.setPurchased(1);
                if(52 <= rollResult && rollResult < 56)
                  canvas.timer += 10000;
                // The score prize is abs(roll % 870) + 30, i.e. 30..899, and with this flag it is
                // doubled to 60..1798.
                if(56 <= rollResult && rollResult < 100)
                  FishCanvas.score += (Math.abs(rng.nextInt() % 870) + 30) << 1;
              } else {
                // Without itemFlags[0] the bands are 10% item 1, 5% item 2, 10% unlock 3, 5% each
                // for unlocks 0, 2 and 1, 10% time and 50% score.
                int rollResult = Math.abs(rng.nextInt() % 100);
                if(0 <= rollResult && rollResult < 10 && canvas.findFreeSlot() >= 0 && canvas.findFreeSlot() < 4)
                  canvas.setItemState(canvas.findFreeSlot(), 1);
                if(10 <= rollResult && rollResult < 15 && canvas.findFreeSlot() >= 0 && canvas.findFreeSlot() < 4)
                  canvas.setItemState(canvas.findFreeSlot(), 2);
                if(15 <= rollResult && rollResult < 25 && !canvas.isPurchased(3)) {
                  canvas.setPurchased(3);
                  scoreBonusPct = 30;
                }
                if(25 <= rollResult && rollResult < 30 && !canvas.isPurchased(0))
                  canvas.setPurchased(0);
                if(30 <= rollResult && rollResult < 35 && !canvas.isPurchased(2))
                  canvas.setPurchased(2);
                if(35 <= rollResult && rollResult < 40 && !canvas.isPurchased(1))
                  canvas.setPurchased(1);
                if(40 <= rollResult && rollResult < 50)
                  canvas.timer += 10000;
                // Without the flag the score prize stays at 30..899.
                if(50 <= rollResult && rollResult < 100)
                  FishCanvas.score += Math.abs(rng.nextInt() % 870) + 30;
              }
              break;
          }
          pickups.removeElementAt(index);
        }
      }

      // Player eats a fish
      for (index = 0; index < fishes.size(); index++) {
        if(((Monster)fishes.elementAt(index)).getY() < boat.getY()
            && ((Monster)fishes.elementAt(index)).state == 3) {
          // Type 10 sets hitSpecial. With itemFlags[2], type 3 fish are worth 200 extra.
          if(((Monster)fishes.elementAt(index)).type == 10)
            hitSpecial = true;
          if(canvas.itemFlags[2]
              && ((Monster)fishes.elementAt(index)).type == 3)
            FishCanvas.score += ((Monster)fishes.elementAt(index)).getPoints() + 200;
          else FishCanvas.score += ((Monster)fishes.elementAt(index)).getPoints();

          // The eaten fish's replacement comes from the sequence, with the index wrapped first.
          // sequenceIndex then moves past the type used.
          if(sequenceIndex >= spawnSequence.length) sequenceIndex = 0;
          spawnFish(spawnSequence[sequenceIndex]);
          sequenceIndex++;
          fishes.removeElementAt(index);
        }
      }

      // Fish-vs-fish interaction
      if(FishCanvas.frameCount % 30L == 0L && fishes.size() > 2)
        for (index = 0; index < fishes.size() - 1; index++)
          for (side = index + 1; side < fishes.size(); side++)
            ((Monster)fishes.elementAt(index)).bounce((Monster)fishes.elementAt(side));

      // Deploy next pending pickup
      if(pendingPickups.size() > 0
          && (canvas.timer / 100) % 150 == 0) {
        // Releases the head of the queue, at most one per call, on calls where timer / 100 is a
        // multiple of 150, e.g. timer 15000..15099.
        pickups.addElement(pendingPickups.elementAt(0));
        pendingPickups.removeElementAt(0);
      }
    }

    // ── Panel / frame renderer ────────────────────────────────────────────────
    public final void drawPanel(boolean topOnly, Image image,
                                short[][] spriteRects, int frameIndex,
                                int width, int height,
                                int startX, int startY) {
      // Draws a tiled frame: top and bottom edges from rect frameIndex, left and right sides from
      // frameIndex + 2, then the corner pieces.
      FishCanvas.graphics.setClip(0, 0, 176, 220);
      // Edge tiles overlap by one pixel. Worked: a 6-pixel edge tile steps by 5, so width 30
      // gives indices 0..5. The bottom edge is shifted 4 right and sits height + 4 below startY.
      for (index = 0; index <= width / (spriteRects[frameIndex][2] - 1) - 1; index++) {
        FishCanvas.drawSprite(image,
            spriteRects[frameIndex][0], spriteRects[frameIndex][1],
            spriteRects[frameIndex][2], spriteRects[frameIndex][3],
            startX + index * (spriteRects[frameIndex][2] - 1), startY, 0);
        FishCanvas.drawSprite(image,
            spriteRects[frameIndex][0], spriteRects[frameIndex][1],
            spriteRects[frameIndex][2], spriteRects[frameIndex][3],
            startX + 4 + index * (spriteRects[frameIndex][2] - 1),
            height + 4 + startY, 0);
      }
      // This bound is inclusive. Worked: a side tile 6 high with height 10 draws indices 0..2 at y
      // offsets 0, 5 and 10.
      for (index = 0; index <= height / (spriteRects[frameIndex + 2][3] - 1); index++) {
        FishCanvas.drawSprite(image,
            spriteRects[frameIndex + 2][0], spriteRects[frameIndex + 2][1],
            spriteRects[frameIndex + 2][2], spriteRects[frameIndex + 2][3],
            startX, startY + index * (spriteRects[frameIndex + 2][3] - 1), 0);
        FishCanvas.drawSprite(image,
            spriteRects[frameIndex + 2][0], spriteRects[frameIndex + 2][1],
            spriteRects[frameIndex + 2][2], spriteRects[frameIndex + 2][3],
            startX + width, startY + index * (spriteRects[frameIndex + 2][3] - 1), 0);
      }
      // With topOnly false, rects frameIndex + 3 and + 1 are placed as four corners, with the right
      // pair mirrored by FishCanvas.transform. With topOnly true only the top pair is drawn, flush at
      // startX and startX + width.
      if(!topOnly) {
        FishCanvas.drawSprite(image,
            spriteRects[frameIndex + 3][0], spriteRects[frameIndex + 3][1],
            spriteRects[frameIndex + 3][2], spriteRects[frameIndex + 3][3],
            startX - 3, startY - 1, 0);
        FishCanvas.drawSprite(image,
            spriteRects[frameIndex + 3][0], spriteRects[frameIndex + 3][1],
            spriteRects[frameIndex + 3][2], spriteRects[frameIndex + 3][3],
            startX + width - 4, startY - 1, FishCanvas.transform);
        FishCanvas.drawSprite(image,
            spriteRects[frameIndex + 1][0], spriteRects[frameIndex + 1][1],
            spriteRects[frameIndex + 1][2], spriteRects[frameIndex + 1][3],
            startX - 4, startY + height - 3, 0);
        FishCanvas.drawSprite(image,
            spriteRects[frameIndex + 1][0], spriteRects[frameIndex + 1][1],
            spriteRects[frameIndex + 1][2], spriteRects[frameIndex + 1][3],
            startX + width - 1, startY + height - 3, FishCanvas.transform);
      } else {
        FishCanvas.drawSprite(image,
            spriteRects[frameIndex + 3][0], spriteRects[frameIndex + 3][1],
            spriteRects[frameIndex + 3][2], spriteRects[frameIndex + 3][3],
            startX, startY, 0);
        FishCanvas.drawSprite(image,
            spriteRects[frameIndex + 3][0], spriteRects[frameIndex + 3][1],
            spriteRects[frameIndex + 3][2], spriteRects[frameIndex + 3][3],
            startX + width, startY, FishCanvas.transform);
      }
    }

    private boolean isFull() {
      return fishes.size() >= spawnThreshold;
    }

    // ── Bubble burst around a fish ────────────────────────────────────────────
    private void drawBubbleBurst(Image image, short[][] spriteRects,
                                 int bx, int by,
                                 int anchor0, int anchor1) {
      // Draws two bubbles at random offsets from the jitter table. Worked: jitterIndex 2 puts one
      // 10 pixels below (bx, by). side is the counter here, which leaves index free for render's
      // fish loops.
      for (side = 0; side < 2; side++) {
        jitterIndex = Math.abs(rng.nextInt() % 6);
        FishCanvas.drawSprite(image,
            spriteRects[0][0], spriteRects[0][1],
            spriteRects[0][2], spriteRects[0][3],
            bx + jitterX[jitterIndex],
            by + jitterY[jitterIndex], 0);
      }
    }

    /**
     * Takes x1, x2, y1, y2 and passes them to Graphics.drawLine as (x1, y1) to (x2, y2). The line
     * is light grey and clipped to 176x208.
     */
    public static void drawLine(int x1, int x2, int y1, int y2) {
      FishCanvas.graphics.setColor(0xf0f0f0);
      FishCanvas.graphics.setClip(0, 0, 176, 208);
      FishCanvas.graphics.drawLine(x1, y1, x2, y2);
    }

    // ── Number drawn as sprite digits ─────────────────────────────────────────
    public final void drawNumber(int numValue, int drawX,
                                 int drawY, Image fontImg, short[][] fontRects,
                                 int digitScale, int digitCount) {
      // Prints digitCount digits from the 10000 place. Each digit is looked up at fontRects[digit
      // + 11] and placed 7 pixels after the one before. With fewer than five digits the lower
      // places are dropped: 1234 with two digits shows 01.
      index = 10000;
      for (side = 0; side < digitCount; side++) {
        jitterIndex = numValue / index;
        FishCanvas.drawSprite(fontImg,
            fontRects[jitterIndex + 11][0], fontRects[jitterIndex + 11][1],
            fontRects[jitterIndex + 11][2], fontRects[jitterIndex + 11][3],
            drawX + 7 * side, drawY, 0);
        numValue -= jitterIndex * index;
        index    /= 10;
      }
    }

    // ── Item use: 1 clears caught fish and pickups with a flash,
    //    2 turns pickups into fish and fish into pickups ──────────────────────
    private void useItem(int kind) {
      switch(kind) {
        case 1:
          showingEffect = true;
          effectX = boat.hook.getX();
          effectY = boat.hook.getY();
          effectMaxX = 20;
          effectMaxY = 20;
          // Removes every caught fish and pickup. The hook is reset to speed 5 and the flash
          // spread to 20.
          if (fishes.size() > 0) {
            for (index = 0; index < fishes.size(); index++)
              if (((Monster)fishes.elementAt(index)).state == 3)
                fishes.removeElementAt(index--);
          }
          if (pickups.size() > 0) {
            for (index = 0; index < pickups.size(); index++)
              if (((Enemy)pickups.elementAt(index)).hitState == 3)
                pickups.removeElementAt(index--);
          }
          boat.hook.speed = 5;
          return;
        case 2: {
          // Pickups become fish by band: stages 1, 3 and 4 give types 0..3, stages 2, 6 and 7 give
          // types 4..7, and stage 5 gives types 8..10. Other stages add nothing.
          Vector converted = new Vector(10);
          for (index = 0; index < pickups.size(); index++) {
            switch (((Enemy)pickups.elementAt(index)).stage) {
              case 1:
              case 3:
              case 4:
                side = rng.nextInt() % 10;
                // side is rng % 10, i.e. -9..9, so only 1..9 pick direction true. 0 and negative
                // rolls pick false.
                if (side > 0) {
                  converted.addElement(new Monster(Math.abs(rng.nextInt() % 4), true,
                      ((Enemy)pickups.elementAt(index)).getX(), ((Enemy)pickups.elementAt(index)).getY()));
                  break;
                }
                converted.addElement(new Monster(Math.abs(rng.nextInt() % 4), false,
                    ((Enemy)pickups.elementAt(index)).getX(), ((Enemy)pickups.elementAt(index)).getY()));
                break;
              case 2:
              case 6:
              case 7:
                side = rng.nextInt() % 10;
                if (side > 0) {
                  converted.addElement(new Monster(Math.abs(rng.nextInt() % 4) + 4, true,
                      ((Enemy)pickups.elementAt(index)).getX(), ((Enemy)pickups.elementAt(index)).getY()));
                  break;
                }
                converted.addElement(new Monster(Math.abs(rng.nextInt() % 4) + 4, false,
                    ((Enemy)pickups.elementAt(index)).getX(), ((Enemy)pickups.elementAt(index)).getY()));
                break;
              case 5:
                side = rng.nextInt() % 10;
                if (side > 0) {
                  converted.addElement(new Monster(Math.abs(rng.nextInt() % 3) + 8, true,
                      ((Enemy)pickups.elementAt(index)).getX(), ((Enemy)pickups.elementAt(index)).getY()));
                  break;
                }
                converted.addElement(new Monster(Math.abs(rng.nextInt() % 3) + 8, false,
                    ((Enemy)pickups.elementAt(index)).getX(), ((Enemy)pickups.elementAt(index)).getY()));
                break;
              default:
                break;
            }
          }
          // The converted pickups are dropped; the clock (stage 0) has no fish form and stays.
          for (index = 0; index < pickups.size(); index++)
            if (((Enemy)pickups.elementAt(index)).stage != 0)
              pickups.removeElementAt(index--);
          // Fish become pickups. Types 0..3 turn into stage 1, 3 or 4 on a roll of -1, 0 or 1,
          // types 4..7 into 2, 6 or 7, and types 8..10 into stage 5. Other types leave no pickup.
          for (index = 0; index < fishes.size(); index++) {
            switch (((Monster)fishes.elementAt(index)).type) {
              case 0:
              case 1:
              case 2:
              case 3:
                side = rng.nextInt() % 2;
                switch (side) {
                  case -1:
                    pickups.addElement(new Enemy(1, ((Monster)fishes.elementAt(index)).getX(), ((Monster)fishes.elementAt(index)).getY()));
                    break;
                  case 0:
                    pickups.addElement(new Enemy(3, ((Monster)fishes.elementAt(index)).getX(), ((Monster)fishes.elementAt(index)).getY()));
                    break;
                  case 1:
                    pickups.addElement(new Enemy(4, ((Monster)fishes.elementAt(index)).getX(), ((Monster)fishes.elementAt(index)).getY()));
                    break;
                  default:
                    break;
                }
                break;
              case 4:
              case 5:
              case 6:
              case 7:
                side = rng.nextInt() % 2;
                switch (side) {
                  case -1:
                    pickups.addElement(new Enemy(2, ((Monster)fishes.elementAt(index)).getX(), ((Monster)fishes.elementAt(index)).getY()));
                    break;
                  case 0:
                    pickups.addElement(new Enemy(6, ((Monster)fishes.elementAt(index)).getX(), ((Monster)fishes.elementAt(index)).getY()));
                    break;
                  case 1:
                    pickups.addElement(new Enemy(7, ((Monster)fishes.elementAt(index)).getX(), ((Monster)fishes.elementAt(index)).getY()));
                    break;
                  default:
                    break;
                }
                break;
              case 8:
              case 9:
              case 10:
                pickups.addElement(new Enemy(5, ((Monster)fishes.elementAt(index)).getX(), ((Monster)fishes.elementAt(index)).getY()));
                break;
              default:
                break;
            }
          }
          // The converted fish replace the list, which may then hold more than spawnThreshold. The
          // loop below adds fish only while the list is below it.
          fishes.removeAllElements();
          fishes = converted;
          // The refill takes types in sequence order and wraps the index, as update does.
          while (!isFull()) {
            if (sequenceIndex >= spawnSequence.length) sequenceIndex = 0;
            spawnFish(spawnSequence[sequenceIndex]);
            sequenceIndex++;
          }
          break;
        }
        default:
          break;
      }
    }

    /**
     * Adds 1..3 pickups of stage 3..7 at x 0..124 on y 195. Callers must create pickups first.
     */
    private void spawnEnemies() {
      for (index = Math.abs(rng.nextInt() % 3) + 1; index > 0; index--) {
        side = Math.abs(rng.nextInt() % 5) + 3;
        pickups.addElement(new Enemy(side, Math.abs(rng.nextInt() % 125), 195));
      }
    }

}
