/*
 * Models a swimming, catchable creature whose behaviour per type comes from parallel tables
 * indexed by type. Each tick the game calls update to step the animation frame and set speed from
 * state, move to shift position along a bobbing wave (or straight up once caught), and draw to
 * pick one of three animation sets. tryCapture switches the creature to state 3 and records its
 * facing in prevDirection. bounce and clampTop keep uncaught creatures apart from each other and
 * no higher than y 85.
 */
import java.util.Random;

public final class Monster {
    /**
     * 1 swims at base speed with random frame steps, 2 swims at double speed, and 3 is captured.
     * update and draw both switch on this value.
     */
    public int state;
    private int posX;
    private int posY;
    /**
     * Score per type, returned by getPoints.
     */
    private int[] points = {100, 100, 100, 800, 200, 200, 200, 2, 500, 500, 8};
    private int frame;
    /**
     * Entries 0 to 10 are right-facing sprite ids by type. The left-facing ids sit 11 places
     * further on, which is why draw reads spriteIndex[type + 11].
     */
    private int[] spriteIndex = {
        0, 1, 2, 3, 4, 
        5, 6, 7, 1, 0, 
        0, 8, 9, 10, 11, 
        12, 13, 14, 15, 2, 1, 0
    };
    /**
     * Frame count per type. update wraps frame modulo this count.
     */
    private int[] frameCounts = {
        2, 2, 2, 2, 2,
        4, 4, 2, 4, 7,
        2, 2, 2, 2, 2,
        2, 4, 4, 2, 4,
        7, 1
    };
    public int type;
    /**
     * 2 means right, -2 means left, and 1 means rising after capture. Halved with integer
     * division, this gives 1, -1 or 0, which tryCapture uses to sign the hit-box offset.
     */
    private int direction;
    public int speed;
    private int[] speeds = {3, 3, 3, 4, 2, 2, 2, 2, 2, 2, 1, 2};
    private int[] sizes = {4, 4, 3, 4, 3, 2, 2, 2, 2, 1, 3, 3};
    /**
     * Collision size per type, used both for the capture box and for the bounce distance.
     */
    private int[] hitRadius = {4, 4, 4, 2, 5, 5, 5, 3, 8, 13, 4, 5, 7, 7, 7, 7, 7};
    /**
     * Horizontal shift from posX to the centre of the capture box, applied toward the facing side.
     */
    private int[] offsets = {7, 3, 5, 7, 12, 4, 5, 0, 10, 32, 0, 8, 9, 8, 2};
    private int tick;
    private int period;
    private int altPeriod;
    private byte[] waveTable;
    private int wave;
    private Random random;
    public boolean captured;
    private int prevDirection;
    
    public Monster(int type, boolean direction, int posX, int posY) {
        period = 4;
        altPeriod = 2;
        // Vertical nudge per step. move reads the entry at wave / 2, so each value applies for two
        // steps, and the table wraps around.
        waveTable = new byte[]{0, 0, 0, 0, 1, 1, 1, 1, 0, 0, 0, 1, 1, 1, 0, 0, 
            0, 0, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, 0, 0, 0, 0, -1, -1, -1, 0, 
            0, 0, 0};
        this.random = new Random();
        // The wave starts at a random phase from 0 to 19, so monsters spawned together do not bob
        // in step.
        wave = Math.abs(random.nextInt() % 20);
        
        if (direction) {
            this.direction = 2;
        } else {
            this.direction = -2;
        }
        
        this.posX = posX;
        // Type 9 spawns 20 pixels below the given y. Every other type spawns 5 pixels below it.
        if (type == 9) {
            this.posY = posY + 20;
        } else {
            this.posY = posY + 5;
        }
        
        this.tick = 0;
        state = 1;
        this.type = type;
        if (random.nextInt() % 2 == 0) {
            this.captured = false;
        }
    }

    public final void update() {
        tick++;
        
        switch (state) {
            case 1:
                // Adds 0 or 1 at random to the frame each tick, so the idle animation advances
                // irregularly.
                frame = (frame + Math.abs(random.nextInt() % 2)) 
                    % frameCounts[type];
                speed = speeds[type];
                return;
            case 2:
                // With period 4, tick % 4 / 3 is 1 only when tick % 4 is 3, so the frame advances
                // every fourth tick.
                frame = (frame + (tick % period / (period - 1))) 
                    % frameCounts[type];
                speed = speeds[type] << 1;
                return;
            case 3:
                // With altPeriod 2, tick % 2 / 1 alternates between 0 and 1, so the frame advances
                // every other tick. Speed is left as it was, and move uses it to rise.
                frame = (frame + (tick % altPeriod / (altPeriod - 1)))
                    % frameCounts[type];
                return;
            default:
                return;
        }
    }

    public final void draw(Animation main, Animation special, Animation large) {
        // After capture, direction is 1, so facing comes from prevDirection. A prevDirection of -2
        // selects the left-facing sprite.
        if (state == 3) {
            if (prevDirection == -2) {
                if (type == 8 || type == 10) {
                    large.drawAt(spriteIndex[type + 11], 
                                       frame, posX, posY, FishCanvas.graphics);
                }
                if (type == 9) {
                    special.drawAt(spriteIndex[type + 11], 
                                       frame, posX, posY, FishCanvas.graphics);
                }
                if (type < 8) {
                    main.drawAt(spriteIndex[type + 11], frame, 
                                      posX, posY, FishCanvas.graphics);
                    return;
                }
            } else {
                if (type == 8 || type == 10) {
                    large.drawAt(spriteIndex[type], frame, 
                                       posX, posY, FishCanvas.graphics);
                }
                if (type == 9) {
                    special.drawAt(spriteIndex[type], frame, 
                                       posX, posY, FishCanvas.graphics);
                }
                if (type < 8) {
                    main.drawAt(spriteIndex[type], frame, 
                                      posX, posY, FishCanvas.graphics);
                    return;
                }
            }
        } else if (direction == -2) {
            // Types 8 and 10 use the large set, type 9 uses the special set, and types below 8 use
            // the main set.
            if (type == 8 || type == 10) {
                large.drawAt(spriteIndex[type + 11], frame, 
                                   posX, posY, FishCanvas.graphics);
            }
            if (type == 9) {
                special.drawAt(spriteIndex[type + 11], frame, 
                                   posX, posY, FishCanvas.graphics);
            }
            if (type < 8) {
                main.drawAt(spriteIndex[type + 11], frame, 
                                  posX, posY, FishCanvas.graphics);
                return;
            }
        } else {
            if (type == 8 || type == 10) {
                large.drawAt(spriteIndex[type], frame, 
                                   posX, posY, FishCanvas.graphics);
            }
            if (type == 9) {
                special.drawAt(spriteIndex[type], frame, 
                                   posX, posY, FishCanvas.graphics);
            }
            if (type < 8) {
                main.drawAt(spriteIndex[type], frame, 
                                  posX, posY, FishCanvas.graphics);
                return;
            }
        }
    }
    
    public final boolean tryCapture(int pointX, int pointY) {
        // The box runs from -r/2 to r on both axes around the offset centre. For example, type 0
        // facing right (r 4, offset 7) accepts pointX - (posX + 7) from -2 to 4 and pointY - posY
        // from -2 to 4.
        if (((-1 * hitRadius[type]) / 2) <= (pointX 
                - (posX + (direction / 2) * offsets[type]))
                && (pointX - (posX + (direction / 2) * offsets[type])) 
                <= hitRadius[type] 
                && ((-1 * hitRadius[type]) / 2) <= (pointY - posY) 
                && (pointY - posY) <= hitRadius[type]) {
            // Keeps the facing for draw before direction becomes 1, which makes move carry the
            // creature upward.
            prevDirection = direction;
            direction = 1;
            state = 3;
            captured = true;
            return true;
        }
        return false;
    }
    
    public final int getPoints() {
        return points[type];
    }
    
    public final void move() {
        switch (direction) {
            case -2:
                wave++;
                posX -= speed;
                // Bobbing is applied only while the creature swims left or right.
                posY += waveTable[(wave / 2) % waveTable.length];
                if (type == 7) {
                    // Type 7 also jitters vertically by -3 to 3 each step.
                    posY += random.nextInt() % 4;
                }
                break;
            default:
                break;
            // A captured creature rises by speed each step and skips the wave.
            case 1:
                posY -= speed;
                return;
            case 2:
                wave++;
                posX += speed;
                posY += waveTable[(wave / 2) % waveTable.length];
                if (type == 7) {
                    posY += random.nextInt() % 4;
                    posX -= random.nextInt() % 2;
                    return;
                }
                break;
        }
    }
    
    private int getHitRadius() {
        return hitRadius[type];
    }
    
    public final void setY(int y) {
        posY = y;
    }
    
    public final int getY() {
        return posY;
    }
    
    public final int getX() {
        return posX;
    }
    
    public final boolean bounce(Monster mon) {
        if (mon != null) {
            int dx = mon.posX - posX;
            int dy = mon.posY - posY;
            // Each creature contributes the radius of its own type. For example, types 0 and 4
            // give 4 + 5 = 9.
            int minDist = mon.getHitRadius() + getHitRadius();
            
            // Captured creatures never reverse.
            if (state == 3) {
                return false;
            }
            
            // Compares squared distances, so no square root is needed. With the sum 9, the
            // direction reverses when dx² + dy² < 81.
            if (dx * dx + dy * dy < minDist * minDist) {
                direction = -direction;
                return true;
            }
        }
        return false;
    }
    
    public final boolean isOnScreen() {
        // The visible band for x is -20 < posX < 196, with both ends excluded.
        if (-20 < posX && posX < 196) {
            return true;
        }
        return false;
    }
    
    public final void clampTop() {
        // Any uncaught creature above y 85 is pushed down to exactly 85. For example, posY 60
        // becomes 60 + 70 - 60 + 15 = 85.
        if (posY - 15 < 70 && state != 3) {
            posY += 70 - posY + 15;
        }
    }
    
    public final int getSize() {
        return sizes[type];
    }
	}
