/*
 * Runs the player character: each frame, render regenerates energy, applies falling, landing and
 * out-of-level death, moves the player and camera for the current state, and then draws a sprite
 * while advancing that state's counters and choosing the next state. The key handlers only change
 * state or queue actions, and the next render acts on them. Facing, key-held status, the selected
 * weapon, draw offsets, the current frame and gold and upgrade levels are static, so every
 * instance shares them. Call resetState before the first render, because the constructor sets
 * stats and images but leaves position, health and energy at zero.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Player2 {
    GameScreen context;
    /**
     * Holds int[7] effect records (x, y, weapon index, 0, direction flag, width, height), added
     * once at the start of skill 0 or skill 3.
     */
    Vector effects = new Vector();

    /**
     * State codes are not contiguous, so only these named values reach the switch statements in
     * applyStateMovement, drawState and onKeyPressed.
     */
    public static final byte STATE_WALK_LEFT = 0;
    public static final byte STATE_WALK_RIGHT = 1;
    public static final byte STATE_GUARD = 2;
    public static final byte STATE_STAND = 3;
    public static final byte STATE_JUMP = 5;
    public static final byte STATE_DYING = 7;
    public static final byte STATE_IDLE = 9;
    public static final byte STATE_COMBO = 10;
    public static final byte STATE_SKILL = 13;
    public static final byte STATE_FLY = 14;
    public static final byte STATE_FALL = 15;
    public static final byte STATE_FLINCH = 17;

    /**
     * Number of weapons that NUM1 cycles through; render resets it every frame to 4 when
     * stage.bookAtSpawn is false and to 3 when it is true.
     */
    byte weaponCount = 3;
    /**
     * Selects which skill STATE_SKILL runs and what energy NUM3 costs; values run from 0 to 3.
     */
    static byte weaponIndex = 0;
    /**
     * Picks the sprite mirroring, the dash table, the sword box table, the knockback direction and
     * the effect direction flag.
     */
    static boolean facingLeft;
    static boolean keyPressed = false;
    /**
     * Set to 3 on every flinch frame and counted down by one per idle frame.
     */
    static byte effectTimer = 0;
    /**
     * Horizontal shift added in drawSprite; drawState zeroes both offsets before each state draws,
     * so only the walk states ever shift the sprite.
     */
    public static byte drawOffsetX = 0;
    public static byte drawOffsetY = 0;
    public static byte moveSpeed = 4;
    /**
     * Index into frameRects of the frame most recently chosen for drawing.
     */
    public static byte currentFrame = 0;
    Image playerImage;
    Image fireswordImage;
    Image fireswordHighImage;
    Image effectImage;
    /**
     * Each row is x, y, width and height of a frame in player.png; rows 12 and 13 share one
     * rectangle, but drawSprite mirrors frame 13 the opposite way, so it shows the same pose
     * turned around.
     */
    static short[][] frameRects = new short[][]{{0, 0, 21, 36}, {21, 0, 19, 36}, {40, 0, 13, 36}, {54, 0, 21, 36}, {75, 0, 22, 37}, {0, 37, 23, 42}, {57, 37, 20, 46}, {39, 83, 29, 25}, {78, 37, 16, 41}, {0, 80, 38, 27}, {76, 78, 23, 28}, {93, 66, 38, 9}, {24, 37, 32, 43}, {24, 37, 32, 43}, {99, 0, 25, 36}, {94, 37, 43, 29}};
    /**
     * Set by skill 1; while it is true, render draws the context particles and NUM3 returns
     * without starting a skill.
     */
    boolean showOverlay;
    /**
     * Frame counter shared by the dying and skill states; each skill resets it to 0 when it
     * returns to idle.
     */
    byte stateTimer;
    /**
     * Position in the eight-entry walk cycle, wrapping from 7 back to 0.
     */
    byte walkStep;
    byte[] walkFrames;
    byte[] walkOffsetX;
    byte[] walkOffsetY;
    /**
     * Flinch counter, incremented in applyStateMovement; render draws only when it is even, so the
     * sprite blinks, and drawState ends the flinch once it reaches 6.
     */
    byte damageFrame;
    /**
     * Counts jump frames; drawState ends the jump at 10, and onKeyReleased can push it to 9.
     */
    byte jumpTimer;
    byte[] castOffsetX;
    byte[][] castOffsetY;
    byte castStep;
    byte[] castStates;
    byte castFrame;
    byte[] castFrameCounts;
    /**
     * Index of the frame within the current combo stage; it indexes comboFrames, both dash tables
     * and both attack box tables, so their rows must have equal lengths.
     */
    byte frameStep;
    /**
     * Row of the combo tables being played; it ranges from 0 up to maxCombo.
     */
    byte comboStage;
    /**
     * Sprite frames per combo stage, with lengths 5, 2 and 5.
     */
    byte[][] comboFrames;

    /**
     * Per-frame dx and dy while facing right; stage 2 moves y by -12, -12, +12 and +12, so the hop
     * ends at its starting height.
     */
    byte[][][] dashOffsetsRight;

    byte[][][] dashOffsetsLeft;

    /**
     * Each frame holds x offset, y offset and sword kind for drawFireSword, plus a second triple
     * when it has six entries; drawState checks the first value for -1 (no sword) only in
     * attackBoxesRight, so both tables must keep -1 in the same frames.
     */
    byte[][][] attackBoxesLeft;

    byte[][][] attackBoxesRight;

    byte fallFrame;
    byte gravityForce;
    byte[] deadOffsetX;

    byte[] deadOffsetY;
    /**
     * Set to true on every jump frame.
     */
    boolean attackHit;
    /**
     * When true, a blocked landing keeps worldY as it is instead of snapping it to the tile row.
     */
    boolean blocked;
    /**
     * Records an attack press; drawState reads it at the end of a combo stage to decide whether to
     * chain into the next stage.
     */
    boolean comboQueued;
    public byte state = STATE_IDLE;
    /**
     * worldX and worldY are the sprite's bottom-left anchor, since drawSprite uses BOTTOM | LEFT.
     */
    short worldX;
    short worldY;
    short health;
    short maxHealth;
    short energy;
    short maxEnergy;
    short defenceBonus;
    short attackBonus;
    byte maxCombo;
    /**
     * Starts at 1000, but the constructor calls resetStats, which sets it to 1.
     */
    static short gold = 1000;
    static byte powerLevel = 1;
    static byte attackLevel = 1;
    static byte defenceLevel = 1;
    byte[][] itemFrames;

    /**
     * Builds the animation tables, stores the context, loads images and sets base stats; position,
     * health and energy stay unset until resetState is called.
     */
    public Player2(GameScreen context) {
        showOverlay = false;
        stateTimer = 0;
        walkStep = 0;
        walkFrames = new byte[]{1, 1, 2, 2, 3, 3, 2, 2};
        walkOffsetX = new byte[]{-1, -1, 0, 0, -3, -3, 0, 0};
        walkOffsetY = new byte[]{-3, -3, 1, 1, -4, -4, 2, 2};
        damageFrame = 0;
        jumpTimer = 0;
        castOffsetX = new byte[0];
        castOffsetY = new byte[0][];
        castStates = new byte[0];
        castFrameCounts = new byte[0];
        frameStep = 0;
        comboStage = 0;
        comboFrames = new byte[][]{{1, 8, 8, 9, 7}, {6, 6}, {10, 12, 13, 12, 13}};


        dashOffsetsRight = new byte[][][]{{{2, 0}, {1, 0}, {0, 0}, {2, 0}, {1, 0}}, {{2, 0}, {0, 0}}, {{0, 0}, {1, -12}, {1, -12}, {1, 12}, {1, 12}}};

        dashOffsetsLeft = new byte[][][]{{{0, 0}, {0, 0}, {0, 0}, {-5, 0}, {0, 0}}, {{0, 0}, {0, 0}}, {{-2, 0}, {-1, -12}, {-1, -12}, {-1, 12}, {-1, 12}}};

        attackBoxesLeft = new byte[][][]{{{-1, -1, -1}, {-11, -41, 4}, {-11, -41, 4}, {0, 0, -1}, {-17, -16, 2}}, {{-12, -48, 4}, {-12, -48, 4}}, {{0, 0, -1}, {4, -41, 1, -6, -18, 2}, {-10, -41, 2, 0, -18, 1}, {4, -41, 1, -6, -18, 2}, {-10, -41, 2, 0, -18, 1}}};


        attackBoxesRight = new byte[][][]{{{-1, -1, -1}, {11, -41, 3}, {11, -41, 3}, {0, 0, -1}, {17, -16, 1}}, {{16, -50, 3}, {16, -50, 3}}, {{0, 0, -1}, {4, -41, 1, -6, -18, 2}, {-10, -41, 2, 0, -18, 1}, {4, -41, 1, -6, -18, 2}, {-10, -41, 2, 0, -18, 1}}};

        fallFrame = 0;
        gravityForce = 0;
        deadOffsetX = new byte[0];
        deadOffsetY = new byte[]{11};

        this.itemFrames = new byte[][]{{0, 0, 28, 15}, {0, 16, 28, 15}, {0, 32, 28, 13}};

        this.context = context;
        this.loadImages();
        this.resetStats();
    }

    /**
     * Sets the base stats; gold, speed and levels are static, so this resets them for every
     * instance.
     */
    public void resetStats() {
        gold = 1;
        moveSpeed = 4;
        powerLevel = 1;
        attackLevel = 1;
        defenceLevel = 1;
        this.maxHealth = 100;
        this.maxEnergy = 50;
        this.defenceBonus = 0;
        this.attackBonus = 10;
    }

    /**
     * System.gc runs after the four images load.
     */
    public void loadImages() {
        this.playerImage = GameScreen.loadImage("/image/player.png");
        this.fireswordImage = GameScreen.loadImage("/image/firesword.png");
        this.fireswordHighImage = GameScreen.loadImage("/image/firesword_h.png");
        this.effectImage = GameScreen.loadImage("/image/effect.png");
        System.gc();
    }

    /**
     * Sets up a new life: idle state, start x, full health and energy, facing right, weapon 0 and
     * cleared flags, with the spawn height chosen by stage.
     */
    public void resetState(boolean restart) {
        this.state = STATE_IDLE;
        this.stateTimer = 0;
        this.worldX = GameScreen.startX;
        this.health = this.maxHealth;
        this.energy = this.maxEnergy;
        facingLeft = false;
        // maxCombo 2 allows combo stages 0, 1 and 2, which covers all three rows of comboFrames.
        this.maxCombo = 2;
        weaponIndex = 0;
        this.showOverlay = false;
        this.attackHit = false;
        this.blocked = false;
        this.comboQueued = false;
        // Any stage outside 0 to 5 keeps the previous worldY.
        switch (MainCanvas.stage) {
            case 0:
                this.worldY = 364;
                break;
            case 1:
                this.worldY = 384;
                break;
            case 2:
                this.worldY = 10;
                break;
            case 3:
                this.worldY = 384;
                break;
            case 4:
                this.worldY = 576;
                break;
            case 5:
                this.worldY = 384;
                break;
            default:
                break;
        }
    }

    /**
     * Costs 100 gold; for example, with 150 gold it leaves 50, raises maxHealth from 100 to 110
     * and maxEnergy from 50 to 57, and refills both.
     */
    public boolean upgradePower() {
        if (gold - 100 >= 0) {
            gold -= 100;
            ++powerLevel;
            this.maxHealth += 10;
            this.health = this.maxHealth;
            this.maxEnergy += 7;
            this.energy = this.maxEnergy;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Costs 50 gold and adds 3 to attackBonus; with less than 50 gold nothing changes and it
     * returns false.
     */
    public boolean upgradeAttack() {

        if (gold - 50 >= 0) {
            gold -= 50;
            this.attackBonus += 3;
            ++attackLevel;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Costs 50 gold and adds 5 to defenceBonus, with the same gold check as upgradeAttack.
     */
    public boolean upgradeDefence() {

        if (gold - 50 >= 0) {
            gold -= 50;
            this.defenceBonus += 5;
            ++defenceLevel;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Per-frame update and draw: weapon count, energy regeneration, walk release, gravity, death
     * checks, movement, and then drawing unless the flinch blink skips this frame.
     */
    public void render(Graphics graphics) {
        if (!this.context.stage.bookAtSpawn) {
            this.weaponCount = 4;
        } else {
            this.weaponCount = 3;
        }

        // One point of energy every 8 frames, capped at maxEnergy; refilling from 0 to 50 takes
        // 400 frames.
        if ((MainCanvas.frameCount % 8) == 0) {
            ++this.energy;
            this.energy = (short) Math.min(this.energy, this.maxEnergy);
        }

        // Walking stops on the first frame the key-held flag is false.
        if (!keyPressed && (this.state == STATE_WALK_LEFT || this.state == STATE_WALK_RIGHT)) {
            this.state = STATE_IDLE;
        }

        // Falling and landing are skipped during jump, combo, flinch and dying, since those
        // states move the player themselves.
        if (this.state != STATE_JUMP && this.state != STATE_COMBO && (this.state != STATE_FLINCH && this.state != STATE_DYING)) {

            // Level height in pixels is tileDims[stage][0] rows times 16; above it, the code
            // probes a point 12 pixels below the feet (x + 10 when facing left, x + 15 when facing
            // right), and if tryMove allows it, the player falls 12 pixels and the camera follows.
            if (this.worldY <= (this.context.stage.tileDims[MainCanvas.stage][0] << 4)) {
                if (this.context.tryMove(this.worldX + (facingLeft ? 10 : 15), this.worldY + 12)) {
                    this.worldY = (short) (this.worldY + 12);
                    GameScreen.cameraY += 12;
                    this.state = STATE_FALL;
                } else if (!this.blocked) {
                    // snap down to the tile row
                    int row = this.worldY >> 4;
                    row <<= 4;
                    if (row < this.worldY) {
                        this.worldY = (short) row;
                        this.worldY = (short) (this.worldY + (MainCanvas.tileHeight));
                        this.state = STATE_IDLE;
                    }
                } else if (this.blocked) {
                    this.state = STATE_IDLE;
                }
            } else {
                // Below the level bottom there is no collision test, so the player keeps dropping
                // 10 pixels per frame.
                this.worldY += 10;
                this.state = STATE_FALL;
            }
        }

        // Falling more than 50 pixels past the level bottom forces STATE_DYING, overriding
        // whatever state the gravity step chose.
        if (this.worldY - 50 > this.context.stage.tileDims[MainCanvas.stage][0] << 4) {
            this.state = STATE_DYING;
        }

        // Reaching zero health also enters the dying state, which leads to the game-over transition
        // in drawState.
        if (this.health <= 0 && this.state != STATE_DYING) {
            this.state = STATE_DYING;
        }

        // Movement runs before drawing, so the sprite appears at this frame's new position; an odd
        // damageFrame skips the draw to make the flinch blink.
        this.applyStateMovement();
        if (this.damageFrame % 2 == 0) {
            this.drawState(graphics);
        }

        if (this.showOverlay) {
            this.context.drawParticles(graphics);
        }
    }

    /**
     * Moves the player, and sometimes the camera, by the current state's rule, then clamps worldX
     * to between 0 and tileDims[stage][1] columns times 32, minus 20.
     */
    private void applyStateMovement() {
        switch (this.state) {
            case STATE_WALK_LEFT: {
                facingLeft = true;
                this.worldX = (short) (this.worldX - (moveSpeed));
                // The camera scrolls left only while the player is within 88 pixels of cameraX,
                // and right only while more than 30 pixels away, which keeps the player inside a
                // band.
                if (Math.abs(GameScreen.cameraX - this.worldX) < 88) {
                    GameScreen.cameraX -= moveSpeed;
                }
                break;
            }
            case STATE_WALK_RIGHT: {
                facingLeft = false;
                this.worldX = (short) (this.worldX + (moveSpeed));
                if (Math.abs(GameScreen.cameraX - this.worldX) > 30) {
                    GameScreen.cameraX += moveSpeed;
                }
                break;
            }
            // A full 10-frame jump moves 80 pixels forward and 110 pixels up, with the camera
            // tracking horizontally only.
            case STATE_JUMP: {
                if (!facingLeft) {
                    this.worldX = (short) (this.worldX + (8));
                    GameScreen.cameraX += 8;
                } else {
                    this.worldX = (short) (this.worldX - 8);
                    GameScreen.cameraX -= 8;
                }
                this.worldY = (short) (this.worldY - (11));
                break;
            }
            // Rises 4 pixels for stateTimer values 1 to 3, then sinks 4 per frame, while being
            // pushed 4 pixels per frame away from the facing direction.
            case STATE_DYING: {
                ++this.stateTimer;
                if (this.stateTimer < 4) {
                    this.worldY = (short) (this.worldY - (4));
                } else {
                    this.worldY = (short) (this.worldY + (4));
                }

                if (!facingLeft) {
                    this.worldX = (short) (this.worldX - 4);
                    GameScreen.cameraX -= 4;
                } else {
                    this.worldX = (short) (this.worldX + 4);
                    GameScreen.cameraX += 4;
                }
                break;
            }
            // Uses frameStep before drawState increments it, so the dash offset and the drawn
            // frame come from the same table column.
            case STATE_COMBO: {
                if (!facingLeft) {
                    this.worldX = (short) (this.worldX + this.dashOffsetsRight[this.comboStage][this.frameStep][0]);
                    this.worldY = (short) (this.worldY + this.dashOffsetsRight[this.comboStage][this.frameStep][1]);
                } else {
                    this.worldX = (short) (this.worldX + this.dashOffsetsLeft[this.comboStage][this.frameStep][0]);
                    this.worldY = (short) (this.worldY + this.dashOffsetsLeft[this.comboStage][this.frameStep][1]);
                }
                break;
            }
            // Same rise-then-fall knockback as dying, but driven by damageFrame, which also gates
            // the blinking draw in render.
            case STATE_FLINCH: {
                effectTimer = 3;
                ++this.damageFrame;
                if (this.damageFrame < 4) {
                    this.worldY = (short) (this.worldY - (4));
                } else {
                    this.worldY = (short) (this.worldY + (4));
                }

                if (!facingLeft) {
                    this.worldX = (short) (this.worldX - (4));
                    GameScreen.cameraX -= 4;
                } else {
                    this.worldX = (short) (this.worldX + (4));
                    GameScreen.cameraX += 4;
                }
                break;
            }
            default:
                break;
        }
        // The clamp runs after every state, including idle, so positions set elsewhere are also
        // kept inside the level width.
        this.worldX = ((short) Math.max(this.worldX, 0));
        this.worldX = (short) Math.min(this.worldX, (this.context.stage.tileDims[MainCanvas.stage][1] << 5) - 20);
    }

    /**
     * Draws the current state and advances its counters, so a state's length in frames is decided
     * here, including the transitions to idle, fall and the continue screen.
     */
    private void drawState(Graphics graphics) {
        drawOffsetX = 0;
        drawOffsetY = 0;

        switch (this.state) {
            case STATE_WALK_LEFT: {
                // The left walk is drawn only while the key is held, and walkStep advances by one
                // table entry per drawn frame.
                if (keyPressed) {
                    drawOffsetX = this.walkOffsetY[this.walkStep];
                    currentFrame = this.walkFrames[this.walkStep];
                    this.drawSprite(graphics, this.worldX, this.worldY, currentFrame);
                    this.walkStep = (byte) (this.walkStep + 1 >= this.walkFrames.length ? 0 : this.walkStep + 1);
                }
                break;
            }
            case STATE_WALK_RIGHT: {
                if (keyPressed) {
                    currentFrame = this.walkFrames[this.walkStep];
                    drawOffsetX = this.walkOffsetX[this.walkStep];
                    this.drawSprite(graphics, this.worldX, this.worldY, this.walkFrames[this.walkStep]);
                    this.walkStep = (byte) (this.walkStep + 1 >= this.walkFrames.length ? 0 : this.walkStep + 1);
                }
                break;
            }
            case STATE_JUMP: {
                currentFrame = 4;
                this.drawSprite(graphics, this.worldX, this.worldY, 4);

                // Every jump frame increments jumpTimer, and the state becomes STATE_FALL at 10
                // frames, after which gravity in render takes over.
                this.attackHit = true;
                ++this.jumpTimer;
                // The jump lasts 10 frames; releasing the key sets the timer to 9 so it ends on
                // the next frame.
                if (this.jumpTimer >= 10) {
                    this.state = STATE_FALL;
                    this.jumpTimer = 0;
                }
                break;
            }
            case STATE_COMBO: {
                currentFrame = this.comboFrames[this.comboStage][this.frameStep];
                this.drawSprite(graphics, this.worldX, this.worldY, currentFrame);
                // A first value of -1 in the right-facing box means no sword on this frame for
                // either facing; the frames with first value 0 and kind -1 pass this check, but
                // drawFireSword draws nothing for kind -1.
                if (this.attackBoxesRight[this.comboStage][this.frameStep][0] != -1) {
                    if (!facingLeft) {
                        this.drawFireSword(graphics, this.worldX + this.attackBoxesRight[this.comboStage][this.frameStep][0], this.worldY + this.attackBoxesRight[this.comboStage][this.frameStep][1], this.attackBoxesRight[this.comboStage][this.frameStep][2]);
                    } else {
                        this.drawFireSword(graphics, this.worldX + this.attackBoxesLeft[this.comboStage][this.frameStep][0], this.worldY + this.attackBoxesLeft[this.comboStage][this.frameStep][1], this.attackBoxesLeft[this.comboStage][this.frameStep][2]);
                    }

                    // Six-entry boxes carry a second sword, drawn from the triple at positions 3
                    // to 5.
                    if (this.attackBoxesRight[this.comboStage][this.frameStep].length > 3) {
                        if (!facingLeft) {
                            this.drawFireSword(graphics, this.worldX + this.attackBoxesRight[this.comboStage][this.frameStep][3], this.worldY + this.attackBoxesRight[this.comboStage][this.frameStep][4], this.attackBoxesRight[this.comboStage][this.frameStep][5]);
                        } else {
                            this.drawFireSword(graphics, this.worldX + this.attackBoxesLeft[this.comboStage][this.frameStep][3], this.worldY + this.attackBoxesLeft[this.comboStage][this.frameStep][4], this.attackBoxesLeft[this.comboStage][this.frameStep][5]);
                        }
                    }
                }

                // At the end of a stage, a queued press chains into the next stage while
                // comboStage is below maxCombo; otherwise the combo returns to idle at stage 0.
                // Because the press that starts a combo also queues, a single press plays stage 0
                // and then stage 1 before stopping.
                ++this.frameStep;
                if (this.frameStep >= this.comboFrames[this.comboStage].length) {
                    if (this.comboQueued && this.comboStage < this.maxCombo) {
                        ++this.comboStage;
                    } else {
                        this.state = STATE_IDLE;
                        this.comboStage = 0;
                    }

                    this.comboQueued = false;
                    this.frameStep = 0;
                }
                break;
            }
            // damageFrame has already been incremented in applyStateMovement this frame, so the
            // flinch lasts 6 frames before returning to idle.
            case STATE_FLINCH: {
                this.drawSprite(graphics, this.worldX, this.worldY, 14);
                if (this.damageFrame >= 6) {
                    this.damageFrame = 0;
                    this.state = STATE_IDLE;
                }
                break;
            }
            case STATE_DYING: {
                if (this.stateTimer < 4) {
                    this.drawSprite(graphics, this.worldX, this.worldY, 14);
                } else {
                    this.drawSprite(graphics, this.worldX, this.worldY, 11);
                }

                // Because && binds tighter than ||, this ends the death after 6 frames once the
                // point 3 pixels below is blocked, or after 20 frames regardless, and then
                // switches MainCanvas to the continue state.
                if (!this.context.tryMove(this.worldX, this.worldY + 3) && this.stateTimer >= 6 || this.stateTimer >= 20) {
                    MainCanvas.state = MainCanvas.STATE_CONTINUE;
                    this.stateTimer = 0;
                }
                break;
            }
            // Idle always draws frame 0 and counts effectTimer down toward 0.
            case STATE_IDLE: {
                if (effectTimer > 0) {
                    --effectTimer;
                }

                this.drawSprite(graphics, this.worldX, this.worldY, currentFrame = 0);
                break;
            }
            case STATE_SKILL: {
                // Each skill runs its one-time action when stateTimer is 0 and then counts frames
                // until it returns to idle.
                switch (weaponIndex) {
                    case 0: {
                        this.drawSprite(graphics, this.worldX, this.worldY, currentFrame = 15);
                        if (this.stateTimer == 0) {
                            // effect record: x, y, weapon index, 0, direction flag, width, height
                            int[] effect = new int[7];
                            effect[0] = this.worldX + (facingLeft ? -10 : 10);
                            effect[1] = this.worldY - 30;
                            effect[2] = weaponIndex;
                            effect[3] = 0;
                            effect[4] = facingLeft ? 0 : 1;
                            effect[5] = this.fireswordImage.getWidth();
                            effect[6] = this.fireswordImage.getHeight();
                            this.effects.addElement(effect);
                        }

                        ++this.stateTimer;
                        // Skill 0 draws frame 15 for 4 frames (stateTimer 0 to 3) and spawns its
                        // effect only on the first.
                        if (this.stateTimer > 3) {
                            this.stateTimer = 0;
                            this.state = STATE_IDLE;
                        }
                        break;
                    }
                    case 1: {
                        currentFrame = 8;
                        // The item icon cycles through the three itemFrames rows as stateTimer
                        // modulo 3.
                        this.drawItemIcon(graphics, this.worldX - 4, this.worldY + 3, this.stateTimer % 3);
                        this.drawSprite(graphics, this.worldX, this.worldY, currentFrame);
                        if (this.stateTimer == 0) {
                            // Particles are set up once on the first frame; this skill sets
                            // showOverlay, which keeps render drawing them.
                            this.context.initParticles();
                        }

                        this.showOverlay = true;
                        ++this.stateTimer;
                        // This skill holds the player for 43 frames; showOverlay stays set and
                        // blocks further skill use while true.
                        if (this.stateTimer > 42) {
                            this.stateTimer = 0;
                            this.state = STATE_IDLE;
                        }
                        break;
                    }
                    case 2: {
                        currentFrame = 8;
                        this.drawItemIcon(graphics, this.worldX - 4, this.worldY + 3, this.stateTimer % 3);
                        this.drawSprite(graphics, this.worldX, this.worldY, currentFrame);
                        if (this.stateTimer == 0) {
                            // Heals 20 once on the first frame, capped; for example, 95 of 100
                            // becomes 100, and the skill then lasts 7 frames.
                            this.health += 20;
                            this.health = (short) Math.min(this.health, this.maxHealth);
                        }

                        ++this.stateTimer;
                        if (this.stateTimer > 6) {
                            this.stateTimer = 0;
                            this.context.particlePos = null;
                            this.state = STATE_IDLE;
                        }
                        break;
                    }
                    case 3: {
                        this.drawSprite(graphics, this.worldX, this.worldY, currentFrame = 8);
                        if (this.stateTimer == 0) {
                            int[] effect = new int[7];
                            effect[0] = this.worldX + (facingLeft ? -10 : 10);
                            effect[1] = this.worldY - 40;
                            effect[2] = weaponIndex;
                            effect[3] = 0;
                            effect[4] = facingLeft ? 0 : 1;
                            // The effect size is read from boss images, shotImage on stage 3 and
                            // effectImageA otherwise, so context.boss must exist when this skill
                            // starts.
                            if (MainCanvas.stage == 3) {
                                effect[5] = this.context.boss.shotImage.getWidth();
                                effect[6] = this.context.boss.shotImage.getHeight();
                            } else {
                                effect[5] = this.context.boss.effectImageA.getWidth();
                                effect[6] = this.context.boss.effectImageA.getHeight();
                            }

                            this.effects.addElement(effect);
                        }

                        ++this.stateTimer;
                        if (this.stateTimer > 6) {
                            this.stateTimer = 0;
                            this.context.particlePos = null;
                            this.state = STATE_IDLE;
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
            }

            case STATE_FALL:
                this.drawSprite(graphics, this.worldX, this.worldY, currentFrame = 5);
                break;
            default: {
                break;
            }
        }
    }

    /**
     * Sets the key-held flag and acts on the key; most actions start only from idle, and an attack
     * press during a combo only queues the next stage.
     */
    public void onKeyPressed(int keyCode) {
        keyPressed = true;
        switch (keyCode) {
            case MainCanvas.KEY_FIRE:
            case Canvas.KEY_NUM5:
                if (this.state == STATE_IDLE) {
                    this.comboQueued = true;
                    this.state = STATE_COMBO;
                } else if (this.state == STATE_COMBO) {
                    this.comboQueued = true;
                }
                break;
            case MainCanvas.KEY_RIGHT:
            case Canvas.KEY_NUM6:
                if (this.state == STATE_IDLE) {
                    this.state = STATE_WALK_RIGHT;
                }
                break;
            case MainCanvas.KEY_LEFT:
            case Canvas.KEY_NUM4:
                if (this.state == STATE_IDLE) {
                    this.state = STATE_WALK_LEFT;
                }
                break;
            case MainCanvas.KEY_DOWN:
            case Canvas.KEY_NUM8:
                if (this.state == STATE_IDLE) {
                    // Dropping down is allowed only when more than 10 pixels above the stage's
                    // floor value; for example, on stage 0 (364), worldY 300 falls to 310, but 360
                    // does not move.
                    int floorY = 0;
                    switch (MainCanvas.stage) {
                        case 0:
                            floorY = 364;
                            break;
                        case 1:
                            floorY = 400;
                            break;
                        case 2:
                            floorY = 112;
                            break;
                        case 3:
                            floorY = 400;
                            break;
                        case 4:
                            floorY = 576;
                            break;
                        case 5:
                            floorY = 400;
                            break;
                        default:
                            break;
                    }

                    if (this.worldY < floorY - 10) {
                        this.state = STATE_FALL;
                        this.worldY += 10;
                    }
                }
                break;
            case MainCanvas.KEY_UP:
            case Canvas.KEY_NUM2:
                if (this.state == STATE_IDLE) {
                    this.jumpTimer = 0;
                    this.state = STATE_JUMP;
                }
                break;
            case Canvas.KEY_NUM1:

                if (this.state == STATE_IDLE) {
                    // Cycles through the weapons; with weaponCount 3 the order is 0, 1, 2, 0.
                    weaponIndex = (byte) (weaponIndex + 1 >= this.weaponCount ? 0 : weaponIndex + 1);
                }
                break;
            case Canvas.KEY_NUM3:

                if (this.state == STATE_IDLE) {
                    // Skill use is blocked while the overlay effect runs.
                    if (this.showOverlay) {
                        return;
                    }

                    // Energy costs are 10, 50, 25 and 25; with the base maxEnergy of 50, skill 1
                    // needs a full bar, and with too little energy the key does nothing.
                    switch (weaponIndex) {
                        case 0:
                            if (this.energy - 10 >= 0) {
                                this.energy = (short) (this.energy - 10);
                                this.state = STATE_SKILL;
                            }
                            break;
                        case 1:
                            if (this.energy - 50 >= 0) {
                                this.energy = (short) (this.energy - 50);
                                this.state = STATE_SKILL;
                            }
                            break;
                        case 2:
                            if (this.energy - 25 >= 0) {
                                this.energy = (short) (this.energy - 25);
                                this.state = STATE_SKILL;
                            }
                            break;
                        case 3:
                            if (this.energy - 25 >= 0) {
                                this.energy = (short) (this.energy - 25);
                                this.state = STATE_SKILL;
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Releasing up during a jump sets the timer to 9, so the next drawState ends it; releasing it
     * in any other state has no effect.
     */
    public void onKeyReleased(int keyCode) {
        switch (keyCode) {
            case MainCanvas.KEY_UP:
            case Canvas.KEY_NUM2:
                if (this.state == STATE_JUMP) {
                    this.jumpTimer = 9;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Draws a frameRects frame anchored bottom-left at x and y plus the draw offsets; facing right
     * draws unmirrored and facing left draws mirrored, with frame 13 using the reverse.
     */
    private void drawSprite(Graphics graphics, int x, int y, int frame) {
        if (!facingLeft) {
            if (frame == 13) {
                GameScreen.drawFrameShortMirrored(graphics, this.playerImage, x + drawOffsetX, y + drawOffsetY, frameRects[frame], Graphics.BOTTOM | Graphics.LEFT);
            } else {
                GameScreen.drawFrameShort(graphics, this.playerImage, x + drawOffsetX, y + drawOffsetY, frameRects[frame], Graphics.BOTTOM | Graphics.LEFT);
            }
        } else if (frame == 13) {
            GameScreen.drawFrameShort(graphics, this.playerImage, x + drawOffsetX, y + drawOffsetY, frameRects[frame], Graphics.BOTTOM | Graphics.LEFT);
        } else {
            GameScreen.drawFrameShortMirrored(graphics, this.playerImage, x + drawOffsetX, y + drawOffsetY, frameRects[frame], Graphics.BOTTOM | Graphics.LEFT);
        }

    }

    /**
     * frame must be 0, 1 or 2 to index itemFrames.
     */
    private void drawItemIcon(Graphics graphics, int x, int y, int frame) {
        GameScreen.drawFrame(graphics, this.effectImage, x, y, this.itemFrames[frame], Graphics.BOTTOM | Graphics.LEFT);
    }

    /**
     * Kinds 1 and 2 draw the normal sword, plain and mirrored, and kinds 3 and 4 draw the high
     * sword, plain and mirrored; any other kind draws nothing.
     */
    private void drawFireSword(Graphics graphics, int x, int y, int kind) {
        if (kind == 1) {
            GameScreen.drawImage(graphics, this.fireswordImage, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (kind == 2) {
            GameScreen.drawImageMirrored(graphics, this.fireswordImage, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (kind == 3) {
            GameScreen.drawImage(graphics, this.fireswordHighImage, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (kind == 4) {
            GameScreen.drawImageMirrored(graphics, this.fireswordHighImage, x, y, Graphics.TOP | Graphics.LEFT);
        }

    }
}
