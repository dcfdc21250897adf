/*
 * Runs one boss fight as a per-frame state machine: updateAndRender is called once per frame, lets
 * chooseAction pick a new mode while idle, then draws that mode through drawIdle, drawCharge,
 * stepSequence, drawAttack or drawDeath. The fields mode, phase, step, posX, posY and facingLeft
 * are shared by these methods, and each charge or attack counts phase down from 10 and hands
 * control back to mode 0 when it reaches 0. Art and motion differ by stage, with cases for 1, 3
 * and 5 in loadImages, initBoss, drawCharge and drawAttack. loadImages clears active, so calling
 * it after initBoss would leave the boss inactive.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Boss {

    GameScreen world;
    Image bossImage;
    Image shotImage;
    Image effectImageA;
    Image effectImageB;
    short posX;
    short posY;
    byte health;

    /**
     * Static, so the value is shared by every Boss instance; initBoss zeroes it and drawDeath
     * stores the current death-sequence entry in it.
     */
    static byte currentFrame = 0;
    short bulletX;
    short bulletY;
    short effectX;
    short effectY;

    /**
     * Three 17 by 38 cells side by side at x 0, 17 and 34, given as x, y, width, height; only the
     * stage 5 attack reads it, picking a cell with phase % 3.
     */
    byte[][] frameTable = {{0, 0, 17, 38},
        {17, 0, 17, 38},
        {34, 0, 17, 38}};

    /**
     * Rectangles into bossImage as x, y, width, height, filled per type in initBoss: index 0 is
     * drawn while idle, 1 in the stepping poses, 2 on wind-up frames, 3 while firing and 4 in the
     * stage 1 attack, with 2 and 3 also used by the death sequence.
     */
    short[][] sourceRects;
    /**
     * Countdown for charges and attacks, set to 10 when one starts and ending at 0; in mode 0 it
     * instead accumulates towards 40.
     */
    byte phase;
    /**
     * Index into actionSequence while stepping, counting down from 10; in mode 0 it accumulates
     * towards 35.
     */
    byte step;

    /**
     * 0 idle, 1 charge, 2 stepping, 3 attack, 4 death, as dispatched in updateAndRender.
     */
    byte mode;
    boolean facingLeft;
    boolean finished = false;
    boolean charging;
    boolean active = false;
    short[] xPositions;
    short[] yPositions;
    byte[] actionSequence;
    /**
     * Index into frameSequence for the death sequence; drawDeath puts it back to 0 after the last
     * entry, and initBoss does not touch it.
     */
    byte frame;
    byte[] frameSequence;

    public Boss(GameScreen world) {
        this.world = world;
        shotImage = null;
        effectImageA = null;

    }

    /**
     * Loads the shot and effect images for the current MainCanvas.stage; stage 3 fills
     * effectImageB while stages 1 and 5 fill effectImageA, which drawAttack reads. Other stages
     * load nothing and keep whatever the fields already held.
     */
    public void loadImages() {

        active = false;
        switch (MainCanvas.stage) {
            case 1:
                shotImage = world.loadImage("/image/boss_0_w.png");
                effectImageA = world.loadImage("/image/boss_0_w2.png");
                break;
            case 3:
                shotImage = world.loadImage("/image/boss_1_w.png");
                effectImageB = world.loadImage("/image/boss_1_w3.png");
                break;
            case 5:
                shotImage = world.loadImage("/image/boss_2_w.png");
                effectImageA = world.loadImage("/image/boss_2_w2.png");
                break;
            default:
                break;
        }

    }

    /**
     * Drops the per-fight image and arrays and marks the boss inactive with no health; initBoss
     * calls it first so an earlier fight's arrays are not reused.
     */
    public void reset() {
        bossImage = null;
        sourceRects = null;
        xPositions = null;
        yPositions = null;
        actionSequence = null;
        active = false;
        health = 0;
    }

    /**
     * Starts a fight at the first preset spot, facing left with 100 health. bossType 1, 3 or 5
     * picks the sprite sheet and rectangles; any other value leaves bossImage and sourceRects null
     * after reset.
     */
    public void initBoss(int bossType) {
        reset();
        phase = 0;
        step = 0;
        mode = 0;
        finished = false;
        charging = false;
        active = true;
        facingLeft = true;
        posX = 3174;
        posY = 400;
        health = 100;
        currentFrame = 0;

        // Three preset spots for the teleport in stepSequence; x and y are picked separately, so
        // any of nine combinations can occur, and index 0 is the starting point.
        xPositions = new short[]{3174, 3130, 3052};
        yPositions = new short[]{400, 320 - 16, 240 - 16};

        // Death sequence: entries index sourceRects and -1 means draw nothing that frame, so the
        // last eight frames blink.
        frameSequence = new byte[]{2, 2, 2, 2, 3, 3, 3, -1, 3, -1, 3, -1, 3, -1, 3};
        // Read backwards from index 10 by stepSequence: 0 to 3 are drawPose poses and -1
        // teleports, giving poses 0, 1, 1, 2, 2, 3, 3, two jumps, then 3, 3.
        actionSequence = new byte[]{3, 3, -1, -1, 3, 3, 2, 2, 1, 1, 0, 0};
        switch (bossType) {
            case 1:
                bossImage = world.loadImage("/image/boss_0.png");
                sourceRects = new short[][]{
                    {0, 0, 17, 44},
                    {17, 0, 17, 43},
                    {35, 0, 42, 28},
                    {34, 28, 54, 13},
                    {88, 0, 46, 41}};
                break;

            case 3:
                bossImage = world.loadImage("/image/boss_1.png");
                sourceRects = new short[][]{
                    {20 * 6 + 15, 0, 20, 47},
                    {20 * 7 + 14, 0, 21, 47},
                    {103, 0, 32, 41},
                    {54, 0, 48, 38},
                    {11, 13, 43, 30},
                    {0, 0, 54, 13}
                };
                break;

            case 5:
                bossImage = world.loadImage("/image/boss_2.png");
                sourceRects = new short[][]{
                    {96, 0, 14, 47},
                    {96 + 14, 0, 14, 47},
                    {96 + 7, 0, 32, 41},
                    {55, 0, 41, 40},
                    {55, 0, 41, 40},
                    {12, 0, 43, 30},
                    {0, 30, 55, 13}
                };
                break;
        }
    }

    /**
     * chooseAction runs before the switch, so a mode picked there is drawn in the same frame.
     * facingLeft is only refreshed in mode 0, which keeps it fixed during an attack, so posX
     * shifts made while facing left are undone in the same direction.
     */
    public void updateAndRender(Graphics g) {
        // Once finished is set, every call goes to the death branch whatever the current mode.
        if (finished) {
            mode = 4;
        }
        chooseAction(g);
        switch (mode) {
            case 0:
                if (posX > world.player.worldX) {
                    facingLeft = true;
                } else {
                    facingLeft = false;
                }
                drawIdle(g);
                break;

            case 1:

                drawCharge(g);
                // Stage 1's drawCharge only draws the falling shot, so it runs twice to advance
                // the shot two steps per frame, and drawIdle adds the boss body.
                if (MainCanvas.stage == 1) {
                    drawCharge(g);
                    drawIdle(g);
                }
                break;

            case 2:
                stepSequence(g);
                break;

            case 3:
                drawAttack(g);
                break;

            case 4:
                drawDeath(g);
                break;
        }
    }

    /**
     * Plays the 15-entry frameSequence one entry per call, then marks the fight finished and
     * inactive and adds 50 gold to the player.
     */
    private void drawDeath(Graphics g) {
        currentFrame = frameSequence[frame];

        // Frame 0 slows the game loop to 200 ms and lifts the boss 30 px; frames 0 to 4 each add 6
        // px back, 30 in all, so posY ends where it started while posX drifts 25 px in the
        // direction set by Player2.facingLeft.
        if (frame == 0) {
            GameMIDlet.frameDelay = 200;
            posY -= 30;
        }

        if (frame < 5) {
            if (!Player2.facingLeft) {
                posX += 5;
            } else {
                posX -= 5;
            }
            posY += 6;
        }

        // The first -1 entry, at index 7, restores the 100 ms delay, so the first seven frames run
        // at the slower pace.
        if (currentFrame == -1) {
            GameMIDlet.frameDelay = 100;
        }
        if (currentFrame != -1) {
            if (!facingLeft) {
                world.drawFrameShort(g, bossImage, posX, posY, sourceRects[currentFrame], Graphics.BOTTOM | Graphics.LEFT);
            } else {
                world.drawFrameShortMirrored(g, bossImage, posX, posY, sourceRects[currentFrame], Graphics.BOTTOM | Graphics.LEFT);
            }
        }
        frame++;
        if (frame >= frameSequence.length) {
            active = false;
            finished = true;
            world.player.gold += 50;
            frame = 0;
        }
    }

    /**
     * Only acts in mode 0. step grows by one plus a random remainder each frame and starts
     * stepping at 35; phase grows by 1 to 10 per frame and starts a charge or attack at 40, so
     * from 0 it needs at least four frames.
     */
    private void chooseAction(Graphics g) {
        if (mode == 0) {

            step += Math.abs(MainCanvas.random.nextInt()) % 10;
            step++;
            if (step >= 35) {
                mode = 2;
                step = 10;
            }

            phase += Math.abs(MainCanvas.random.nextInt() % 10);
            phase++;
            // This check runs after the step check, so when both thresholds are reached in one
            // frame the charge or attack overrides mode 2, though step has still been set to 10.
            if (phase >= 40) {
                // nextInt() % 2 is 0, 1 or -1, so even values pick a charge and odd ones of either
                // sign an attack.
                if (MainCanvas.random.nextInt() % 2 == 0) {
                    mode = 1;
                } else {
                    mode = 3;
                }
                // drawCharge and drawAttack set up their shot or effect when phase is 10, so both
                // depend on this start value.
                phase = 10;
            }
        }
    }

    /**
     * Uses the mirrored draw call when facingLeft is true; every draw in this class passes BOTTOM
     * | LEFT as the anchor for posX, posY.
     */
    private void drawIdle(Graphics g) {

        if (!facingLeft) {
            world.drawFrameShort(g, bossImage, posX, posY, sourceRects[0], Graphics.BOTTOM | Graphics.LEFT);
        } else {
            world.drawFrameShortMirrored(g, bossImage, posX, posY, sourceRects[0], Graphics.BOTTOM | Graphics.LEFT);
        }

    }

    /**
     * Draws one stepping pose: 0 adds two copies of rectangle 1 5 px either side of rectangle 0, 1
     * spreads them 10 px, 2 uses rectangle 1 for the centre too, and 3 is rectangle 1 alone; other
     * values draw nothing.
     */
    private void drawPose(Graphics g, int frameIndex) {
        switch (frameIndex) {
            case 0:
                if (!facingLeft) {

                    world.drawFrameShort(g, bossImage, posX, posY, sourceRects[0], Graphics.BOTTOM | Graphics.LEFT);
                    world.drawFrameShort(g, bossImage, posX - 5, posY, sourceRects[1], Graphics.BOTTOM | Graphics.LEFT);
                    world.drawFrameShort(g, bossImage, posX + 5, posY, sourceRects[1], Graphics.BOTTOM | Graphics.LEFT);
                } else {
                    world.drawFrameShortMirrored(g, bossImage, posX, posY, sourceRects[0], Graphics.BOTTOM | Graphics.LEFT);
                    world.drawFrameShortMirrored(g, bossImage, posX - 5, posY, sourceRects[1], Graphics.BOTTOM | Graphics.LEFT);
                    world.drawFrameShortMirrored(g, bossImage, posX + 5, posY, sourceRects[1], Graphics.BOTTOM | Graphics.LEFT);
                }
                break;
            case 1:
                if (!facingLeft) {
                    world.drawFrameShort(g, bossImage, posX, posY, sourceRects[0], Graphics.BOTTOM | Graphics.LEFT);
                    world.drawFrameShort(g, bossImage, posX - 10, posY, sourceRects[1], Graphics.BOTTOM | Graphics.LEFT);
                    world.drawFrameShort(g, bossImage, posX + 10, posY, sourceRects[1], Graphics.BOTTOM | Graphics.LEFT);
                } else {
                    world.drawFrameShortMirrored(g, bossImage, posX, posY, sourceRects[0], Graphics.BOTTOM | Graphics.LEFT);
                    world.drawFrameShortMirrored(g, bossImage, posX - 10, posY, sourceRects[1], Graphics.BOTTOM | Graphics.LEFT);
                    world.drawFrameShortMirrored(g, bossImage, posX + 10, posY, sourceRects[1], Graphics.BOTTOM | Graphics.LEFT);
                }
                break;
            case 2:
                if (!facingLeft) {
                    world.drawFrameShort(g, bossImage, posX, posY, sourceRects[1], Graphics.BOTTOM | Graphics.LEFT);
                    world.drawFrameShort(g, bossImage, posX - 10, posY, sourceRects[1], Graphics.BOTTOM | Graphics.LEFT);
                    world.drawFrameShort(g, bossImage, posX + 10, posY, sourceRects[1], Graphics.BOTTOM | Graphics.LEFT);
                } else {
                    world.drawFrameShortMirrored(g, bossImage, posX, posY, sourceRects[1], Graphics.BOTTOM | Graphics.LEFT);
                    world.drawFrameShortMirrored(g, bossImage, posX - 10, posY, sourceRects[1], Graphics.BOTTOM | Graphics.LEFT);
                    world.drawFrameShortMirrored(g, bossImage, posX + 10, posY, sourceRects[1], Graphics.BOTTOM | Graphics.LEFT);
                }
                break;
            case 3:
                if (!facingLeft) {
                    world.drawFrameShort(g, bossImage, posX, posY, sourceRects[1], Graphics.BOTTOM | Graphics.LEFT);
                } else {
                    world.drawFrameShortMirrored(g, bossImage, posX, posY, sourceRects[1], Graphics.BOTTOM | Graphics.LEFT);
                }
                break;
        }
    }

    /**
     * Runs one entry per frame from step 10 down to 0, then returns to mode 0; the final decrement
     * leaves step at -1, where chooseAction resumes counting.
     */
    private void stepSequence(Graphics g) {
        // -1 entries teleport the boss to a random preset position
        if (actionSequence[step] != -1) {
            drawPose(g, actionSequence[step]);
        } else {
            // Math.abs of nextInt() % 3 is 0, 1 or 2, a valid index for both three-entry arrays.
            posX = xPositions[Math.abs(MainCanvas.random.nextInt() % 3)];
            posY = yPositions[Math.abs(MainCanvas.random.nextInt() % 3)];
        }

        if (step == 0) {
            mode = 0;
        }
        step--;
    }

    private void drawCharge(Graphics g) {
        switch (MainCanvas.stage) {
            case 1:
                // Stage 1 drops a shot from the top of the camera view into one of four columns 44
                // px apart starting at cameraX; phase moves to 9 at once so this setup runs only
                // once.
                if (phase == 10) {
                    phase = 9;
                    bulletX = (short) (world.cameraX + (Math.abs(MainCanvas.random.nextInt() % 4) * 44));
                    bulletY = world.cameraY;
                } else {
                    // The shot falls 20 px per call until the next step would reach y 384, where
                    // it is clamped; phase only counts down after landing, and the shake starts on
                    // the second landed call, when phase is 8.
                    if (bulletY + 20 >= 384) {
                        if (phase == 8) {
                            world.shakeSteps = 4;
                        }
                        bulletY = 384;
                        phase--;
                    } else {
                        bulletY += 20;
                    }
                }
                // From phase 2 down the shot is hidden on even phases, so it blinks before the
                // charge ends.
                if (phase >= 3 || phase % 2 != 0) {
                    world.drawImage(g, shotImage, bulletX, bulletY, Graphics.BOTTOM | Graphics.LEFT);
                }
                break;
            case 3:
                if (phase == 10) {
                    // Stage 3 places the shot 60 px ahead of the boss in its facing direction, at
                    // the boss's height.
                    bulletX = (short) (posX + (facingLeft ? -60 : 60));
                    bulletY = posY;

                    if (!facingLeft) {
                        world.drawFrameShort(g, bossImage, posX, posY, sourceRects[0], Graphics.BOTTOM | Graphics.LEFT);
                    } else {
                        world.drawFrameShortMirrored(g, bossImage, posX, posY, sourceRects[0], Graphics.BOTTOM | Graphics.LEFT);
                    }
                } else if (phase == 9) {
                    if (!facingLeft) {
                        world.drawFrameShort(g, bossImage, posX, posY, sourceRects[2], Graphics.BOTTOM | Graphics.LEFT);
                    } else {
                        // The 18 px shift is kept on posX for the rest of the charge, not applied
                        // to this draw only.
                        world.drawFrameShortMirrored(g, bossImage, posX -= 18, posY, sourceRects[2], Graphics.BOTTOM | Graphics.LEFT);
                    }

                } else {

                    // Set on every firing frame, phases 8 to 1, so the shake lasts through the
                    // whole burst.
                    world.shakeSteps = 4;
                    if (!facingLeft) {
                        world.drawFrameShort(g, bossImage, posX, posY, sourceRects[3], Graphics.BOTTOM | Graphics.LEFT);
                    } else {
                        world.drawFrameShortMirrored(g, bossImage, posX -= (phase == 8 ? 15 : 0), posY, sourceRects[3], Graphics.BOTTOM | Graphics.LEFT);
                    }
                    // Phase picks the shot's look: a region 15 px shorter than the image on 8, 6,
                    // 4 and 2, the full image on 7, 5 and 3, nothing on 1; on 6 and 4 a second
                    // copy is drawn 30 px ahead and bulletX keeps that offset. Facing right from
                    // posX 3000, the shot starts at 3060 and ends at 3120.
                    switch (phase) {
                        case 2:
                            world.drawRegionAligned(g, shotImage, bulletX, bulletY, 0, 0, shotImage.getWidth(), shotImage.getHeight() - 15, Graphics.BOTTOM | Graphics.LEFT);
                            break;
                        case 3:
                        case 5:
                            world.drawRegionAligned(g, shotImage, bulletX, bulletY, 0, 0, shotImage.getWidth(), shotImage.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
                            // shot wave 

                            break;

                        case 4:
                        case 6:
                            world.drawRegionAligned(g, shotImage, bulletX, bulletY, 0, 0, shotImage.getWidth(), shotImage.getHeight() - 15, Graphics.BOTTOM | Graphics.LEFT);
                            bulletX += (facingLeft ? -30 : 30);
                            world.drawRegionAligned(g, shotImage, bulletX, bulletY, 0, 0, shotImage.getWidth(), shotImage.getHeight() - 15, Graphics.BOTTOM | Graphics.LEFT);
                            break;

                        case 7:
                            world.drawRegionAligned(g, shotImage, bulletX, bulletY, 0, 0, shotImage.getWidth(), shotImage.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
                            break;

                        case 8:
                            world.drawRegionAligned(g, shotImage, bulletX, bulletY, 0, 0, shotImage.getWidth(), shotImage.getHeight() - 15, Graphics.BOTTOM | Graphics.LEFT);
                            break;
                    }

                }
                phase--;
                break;

            case 5:
                if (phase == 10) {
                    // Stage 5 starts the shot 40 px ahead and 20 px above the boss; it then moves
                    // 10 px per frame over phases 8 to 1, 80 px in all.
                    bulletX = (short) (posX + (facingLeft ? -40 : 40));
                    bulletY = (short) (posY - 20);

                    if (!facingLeft) {
                        world.drawFrameShort(g, bossImage, posX, posY, sourceRects[0], Graphics.BOTTOM | Graphics.LEFT);
                    } else {
                        world.drawFrameShortMirrored(g, bossImage, posX, posY, sourceRects[0], Graphics.BOTTOM | Graphics.LEFT);
                    }
                } else if (phase == 9) {
                    if (!facingLeft) {
                        world.drawFrameShort(g, bossImage, posX, posY, sourceRects[2], Graphics.BOTTOM | Graphics.LEFT);

                    } else {
                        world.drawFrameShortMirrored(g, bossImage, posX -= 18, posY, sourceRects[2], Graphics.BOTTOM | Graphics.LEFT);
                    }

                } else {

                    if (!facingLeft) {
                        world.drawFrameShort(g, bossImage, posX, posY, sourceRects[3], Graphics.BOTTOM | Graphics.LEFT);
                        // shot wave 
                        world.drawImage(g, shotImage, bulletX, bulletY, Graphics.BOTTOM | Graphics.LEFT);
                    } else {
                        world.drawFrameShortMirrored(g, bossImage, posX -= (phase == 8 ? 15 : 0), posY, sourceRects[3], Graphics.BOTTOM | Graphics.LEFT);
                        world.drawImageMirrored(g, shotImage, bulletX, bulletY, Graphics.BOTTOM | Graphics.LEFT);
                    }
                    if (!facingLeft) {
                        bulletX += 10;
                    } else {
                        bulletX -= 10;
                    }

                }
                phase--;
                break;
        }
        // Shared exit for stages 3 and 5; the stage 1 branch reaches it through its own countdown.
        // The 33 added back undoes the 18 + 15 shift that stages 3 and 5 make while facing left.
        if (phase == 0) {
            posX += (facingLeft && MainCanvas.stage != 1 ? 33 : 0);
            mode = 0;
            phase = 0;
        }
    }

    /**
     * Like drawCharge, counts phase from 10 to 0 and then returns to mode 0, undoing any posX
     * shift made while facing left.
     */
    private void drawAttack(Graphics g) {
        switch (MainCanvas.stage) {
            case 1:
                // The effect's start is taken from posX before the 32 px shift below, so that
                // shift does not move it.
                if (phase == 10) {
                    if (!facingLeft) {
                        effectX = (short) (posX + 15);
                        effectY = (short) (posY - 15);
                    } else {
                        effectX = (short) (posX - 35);
                        effectY = (short) (posY - 15);
                    }
                }
                switch (phase) {
                    case 10:
                        if (!facingLeft) {
                            world.drawFrameShort(g, bossImage, posX, posY, sourceRects[0], Graphics.BOTTOM | Graphics.LEFT);
                            world.drawFrameShort(g, bossImage, posX - 10, posY, sourceRects[1], Graphics.BOTTOM | Graphics.LEFT);
                        } else {
                            world.drawFrameShortMirrored(g, bossImage, posX, posY, sourceRects[0], Graphics.BOTTOM | Graphics.LEFT);
                            world.drawFrameShort(g, bossImage, posX + 10, posY, sourceRects[1], Graphics.BOTTOM | Graphics.LEFT);
                            // Kept on posX until phase 0, where the matching += 32 restores it;
                            // the phase 9 draw at posX + 26 therefore sits 6 px left of the
                            // original spot.
                            posX -= 32;
                        }
                        break;
                    case 9:
                        if (!facingLeft) {
                            world.drawFrameShort(g, bossImage, posX, posY, sourceRects[1], Graphics.BOTTOM | Graphics.LEFT);
                        } else {
                            world.drawFrameShort(g, bossImage, posX + 26, posY, sourceRects[1], Graphics.BOTTOM | Graphics.LEFT);
                        }
                        break;
                }
                // From phase 9 to 1 the effect moves 12 px per frame, 108 px in all.
                if (phase <= 9) {
                    if (!facingLeft) {
                        world.drawFrameShort(g, bossImage, posX, posY, sourceRects[4], Graphics.BOTTOM | Graphics.LEFT);
                        world.drawImage(g, effectImageA, effectX, effectY, Graphics.BOTTOM | Graphics.LEFT);
                        effectX += 12;
                    } else {
                        world.drawFrameShortMirrored(g, bossImage, posX, posY, sourceRects[4], Graphics.BOTTOM | Graphics.LEFT);
                        world.drawImageMirrored(g, effectImageA, effectX, effectY, Graphics.BOTTOM | Graphics.LEFT);
                        effectX -= 12;
                    }
                }
                phase--;
                if (phase == 0) {
                    if (facingLeft) {
                        posX += 32;
                    }
                    mode = 0;
                }
                break;
            case 3:
                if (phase == 10) {
                    // Stage 3's effect starts 60 px ahead and 20 px above the boss and moves 10 px
                    // per frame over phases 8 to 1; it is the stage's shot image, drawn with a
                    // transform argument chosen by facing.
                    effectX = (short) (posX + (facingLeft ? -60 : 60));
                    effectY = (short) (posY - 20);

                    if (!facingLeft) {
                        world.drawFrameShort(g, bossImage, posX, posY, sourceRects[0], Graphics.BOTTOM | Graphics.LEFT);
                    } else {
                        world.drawFrameShortMirrored(g, bossImage, posX, posY, sourceRects[0], Graphics.BOTTOM | Graphics.LEFT);
                    }
                } else if (phase == 9) {

                    if (!facingLeft) {
                        world.drawFrameShort(g, bossImage, posX, posY, sourceRects[2], Graphics.BOTTOM | Graphics.LEFT);

                    } else {
                        world.drawFrameShortMirrored(g, bossImage, posX -= 18, posY, sourceRects[2], Graphics.BOTTOM | Graphics.LEFT);
                    }

                } else {

                    if (!facingLeft) {
                        world.drawFrameShort(g, bossImage, posX, posY, sourceRects[3], Graphics.BOTTOM | Graphics.LEFT);
                    } else {
                        world.drawFrameShortMirrored(g, bossImage, posX -= (phase == 8 ? 15 : 0), posY, sourceRects[3], Graphics.BOTTOM | Graphics.LEFT);
                    }
                    // shot wave 

                    world.drawSubImage(g, shotImage, effectX, effectY, 0, 0, shotImage.getWidth(), shotImage.getHeight(), (Graphics.BOTTOM | Graphics.LEFT), facingLeft ? 3 : 4);

                    if (!facingLeft) {
                        effectX += 10;
                    } else {
                        effectX -= 10;
                    }

                }
                phase--;
                if (phase == 0) {
                    posX += (facingLeft ? 33 : 0);
                    mode = 0;
                    phase = 0;
                }
                break;

            case 5:
                if (phase == 10) {
                    effectX = (short) (posX + (facingLeft ? -40 : 40));
                    effectY = (short) (posY - 20);

                    if (!facingLeft) {
                        world.drawFrameShort(g, bossImage, posX, posY, sourceRects[0], Graphics.BOTTOM | Graphics.LEFT);
                    } else {
                        world.drawFrameShortMirrored(g, bossImage, posX, posY, sourceRects[0], Graphics.BOTTOM | Graphics.LEFT);
                    }
                } else if (phase == 9) {

                    if (!facingLeft) {
                        world.drawFrameShort(g, bossImage, posX, posY, sourceRects[2], Graphics.BOTTOM | Graphics.LEFT);

                    } else {
                        world.drawFrameShortMirrored(g, bossImage, posX -= 18, posY, sourceRects[2], Graphics.BOTTOM | Graphics.LEFT);
                    }

                } else {

                    if (!facingLeft) {
                        world.drawFrameShort(g, bossImage, posX, posY, sourceRects[3], Graphics.BOTTOM | Graphics.LEFT);
                    } else {
                        world.drawFrameShortMirrored(g, bossImage, posX -= (phase == 8 ? 15 : 0), posY, sourceRects[3], Graphics.BOTTOM | Graphics.LEFT);
                    }
                    // shot wave 
                    world.drawFrame(g, effectImageA, effectX, effectY, frameTable[phase % 3], Graphics.BOTTOM | Graphics.LEFT);

                    if (!facingLeft) {
                        effectX += 10;
                    } else {
                        effectX -= 10;
                    }

                }
                phase--;
                if (phase == 0) {

                    posX += (facingLeft ? 33 : 0);
                    mode = 0;
                    phase = 0;
                }
                break;
        }
    }
}
