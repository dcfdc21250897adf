import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Stage enemy of types 0, 1, 3, 5, 6 and 8; it patrols from its origin over its distance and
 * back, shows a hurt pose while hitTimer counts down, and a short death pose once dead.
 */
public class Enemy {

    GameScreen world;
    boolean active;
    boolean dead;
    boolean facingLeft;
    boolean hit;
    boolean knocked;
    short posX;
    short posY;
    short originX;
    short distance;
    short health;
    byte damage;
    byte type;
    /**
     * Walk step 0 or 1; selects the hit box x offset in frameOffsetsRight or frameOffsetsLeft.
     */
    byte frame;
    /**
     * Index into frameBoxes[type]: 0 and 1 walk, 2 hurt, 3 dead, 4 attack (in the _add image).
     */
    byte pose;
    byte hitTimer;
    byte deathTimer;

    /**
     * Per type: slot in GameScreen.enemyImages; types 1, 5 and 8 keep their attack pose in the
     * slot after it.
     */
    static final byte[] imageSlots = {0, 1, 0, 5, 0, 8, 10, 0, 13};
    /**
     * Indexed by type, as damages is; types 2, 4 and 7 hold 0 here and have empty rows in the
     * tables below.
     */
    static final short[] healths = {40, 60, 0, 80, 0, 100, 120, 0, 140};
    static final byte[] damages = {6, 8, 0, 10, 0, 12, 14, 0, 16};

    /**
     * Indexed by type, then by frame; every type used has one offset per walk step.
     */
    short[][] frameOffsetsRight = {{2, 2}, {2, 2}, {}, {3, 3}, {}, {3, 3}, {2, 4}, {}, {2, 4}};
    short[][] frameOffsetsLeft = {{0, 0}, {0, 0}, {}, {1, 1}, {}, {1, 1}, {0, 2}, {}, {0, 2}};
    /**
     * {x, y, w, h} per type and pose; types 0 and 1 share enemy_0.png, 3 and 5 enemy_1.png, 6 and
     * 8 enemy_2.png.
     */
    short[][][] frameBoxes = {
        {{0, 0, 24, 32}, {24, 0, 24, 32}, {48, 0, 24, 32}, {72, 16, 32, 16}},
        {{0, 0, 24, 32}, {24, 0, 24, 32}, {48, 0, 24, 32}, {72, 16, 32, 16}, {0, 0, 40, 32}},
        {},
        {{0, 0, 26, 34}, {26, 0, 26, 34}, {52, 0, 26, 34}, {78, 18, 34, 16}},
        {},
        {{0, 0, 26, 34}, {26, 0, 26, 34}, {52, 0, 26, 34}, {78, 18, 34, 16}, {0, 0, 44, 34}},
        {{0, 0, 28, 36}, {28, 0, 28, 36}, {56, 0, 28, 36}, {84, 20, 36, 16}},
        {},
        {{0, 0, 28, 36}, {28, 0, 28, 36}, {56, 0, 28, 36}, {84, 20, 36, 16}, {0, 0, 48, 36}}};

    public Enemy(GameScreen world) {
        this.world = world;
    }

    /**
     * Starts the enemy from a row of GameScreen.enemySpawns: x, y, type, patrol distance.
     */
    public void spawn(short[] row) {
        // Every flag, timer and pose is reset, because a respawn reuses this same object.
        posX = originX = row[0];
        posY = row[1];
        type = (byte) row[2];
        distance = row[3];
        health = healths[type];
        damage = damages[type];
        active = true;
        dead = false;
        hit = false;
        knocked = false;
        facingLeft = false;
        hitTimer = 0;
        deathTimer = 0;
        frame = 0;
        pose = 0;
    }

    public void draw(Graphics g) {
        // Picked before the branches; only the attack branch swaps it for the next slot's image.
        Image image = world.enemyImages[imageSlots[type]];
        if (dead) {
            pose = 3;
            // The death pose stays for five frames, then respawnEnemies may bring the enemy back.
            if (++deathTimer > 5) {
                active = false;
            }
        } else if (hitTimer > 0) {
            hitTimer--;
            pose = 2;
            // Pushed back away from the player while the hurt pose lasts.
            if (knocked) {
                posX += world.player.worldX < posX ? 3 : -3;
            }
            // hit and knocked clear on the same draw that hitTimer reaches 0, not on a later one.
            if (hitTimer == 0) {
                hit = false;
                knocked = false;
            }
        } else if (frameBoxes[type].length > 4 && Math.abs(world.player.worldX - posX) < 40
                && Math.abs(world.player.worldY - posY) < 24) {
            // Within reach the enemy turns to the player and shows its attack pose.
            facingLeft = world.player.worldX < posX;
            // Only rows with a fifth box (types 1, 5 and 8) get here, and pose 4 indexes that box.
            pose = 4;
            image = world.enemyImages[imageSlots[type] + 1];
        } else {
            // Two px per draw; with originX 164 and distance 80 the walk spans 164 to 244 and
            // back.
            posX += facingLeft ? -2 : 2;
            // originX + distance is computed as an int, so the sum cannot wrap as a short would.
            if (posX >= originX + distance) {
                facingLeft = true;
            } else if (posX <= originX) {
                facingLeft = false;
            }
            // The step flips every 8 px: posX 164 gives 164 >> 3 = 20, so frame 0; posX 168 gives
            // 21, so frame 1.
            frame = (byte) ((posX >> 3) & 1);
            pose = frame;
        }
        // Both calls use the same box, anchored at the bottom left, so posY is the foot line in
        // either direction.
        if (!facingLeft) {
            world.drawFrameShort(g, image, posX, posY, frameBoxes[type][pose], Graphics.BOTTOM | Graphics.LEFT);
        } else {
            world.drawFrameShortMirrored(g, image, posX, posY, frameBoxes[type][pose], Graphics.BOTTOM | Graphics.LEFT);
        }
    }
}
