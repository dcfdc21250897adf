import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in a headless MicroEmulator and drives the MainCanvas it shows: keys go
 * through the emulator's display as a phone's keypad sends them, and each frame is one repaint
 * served on the emulator's event thread, as the game loop asks for it.
 */
public class GameHarness {

    /**
     * Soft keys and arrows take the codes these negative values give; keypad digits are sent as
     * their character codes, such as 53 for '5'.
     */
    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    static GameMIDlet midlet;
    static MainCanvas canvas;
    static GameScreen engine;
    static Player2 player;

    static MainCanvas start() {
        // The test paints every frame itself, so the game loop's own repaint is held back.
        GameMIDlet.frameDelay = Short.MAX_VALUE;
        // Remembered, so that a MIDlet left over from an earlier start is never taken for the new
        // one.
        GameMIDlet previous = GameMIDlet.instance;
        // Cleared, so that the wait below ends only on this start's canvas.
        canvas = null;
        Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory", "GameMIDlet"});
        // startApp runs on the emulator's MIDlet thread; wait until it has shown the canvas.
        for (int i = 0; i < 500 && canvas == null; i++) {
            midlet = GameMIDlet.instance;
            if (midlet != null && midlet != previous) {
                canvas = (MainCanvas) Display.getDisplay(midlet).getCurrent();
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
            }
        }
        engine = canvas.engine;
        player = engine.player;
        return canvas;
    }

    static void title() {
        start();
        framesUntilState(MainCanvas.STATE_MAIN_MENU, 60);
    }

    /** Moves the cursor down from the first entry to the given one and picks it with soft-left. */
    static void pick(int entry) {
        for (int i = 0; i < entry; i++) {
            tap(DOWN);
        }
        tap(SOFT_LEFT);
    }

    static void newGame() {
        title();
        pick(0);
        framesUntilState(MainCanvas.STATE_GAME, 60);
    }

    /** Starts the given stage as the title's continue does when no game was saved yet. */
    static void startStage(int stage) {
        title();
        MainCanvas.stage = (byte) stage;
        pick(1);
        framesUntilState(MainCanvas.STATE_GAME, 60);
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            // serviceRepaints returns only after the pending paint has run, so each pass is
            // exactly one frame.
            canvas.repaint();
            canvas.serviceRepaints();
        }
    }

    /**
     * Waits until the emulator's event thread has served every event sent so far, and the events
     * those send in turn (a new current screen sends the old one's hide notification).
     */
    static void flush() {
        for (int round = 0; round < 2; round++) {
            final Object served = new Object();
            // The lock is held before callSerially, so notify cannot run before wait has begun.
            synchronized (served) {
                Display.getDisplay(midlet).callSerially(new Runnable() {
                    public void run() {
                        synchronized (served) {
                            served.notify();
                        }
                    }
                });
                try {
                    // After 5 s the wait gives up and the round simply ends, so a stalled event
                    // thread cannot hang the test.
                    served.wait(5000);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    static void press(int key) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
    }

    static void release(int key) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
    }

    /** A key pressed and released, then one frame. */
    static void tap(int key) {
        press(key);
        release(key);
        frames(1);
    }

    /** A key held for the given number of frames. */
    static void hold(int key, int count) {
        press(key);
        // The release gets no frame of its own; the next frame painted sees the key up.
        frames(count);
        release(key);
    }

    /** Paints frames until the canvas is in the given state; fails after the given count. */
    static void framesUntilState(int state, int max) {
        for (int i = 0; i < max && MainCanvas.state != state; i++) {
            frames(1);
        }
        if (MainCanvas.state != state) {
            throw new AssertionError("state " + MainCanvas.state + " after " + max + " frames, expected " + state);
        }
    }

    /** Plays on to the upgrade screen and paints it once, which moves the stage on. */
    static void upgradeScreen() {
        framesUntilState(MainCanvas.STATE_UPGRADE, 25);
        // One paint of the upgrade screen is what moves the stage on.
        frames(1);
    }

    /**
     * Drops the player onto the given place from a pixel above, with the camera that follows it;
     * a flinch runs out first, as it moves the player on its own.
     */
    static void placePlayer(int x, int y) {
        // Up to 10 frames for a flinch to end.
        for (int i = 0; i < 10 && player.state == Player2.STATE_FLINCH; i++) {
            frames(1);
        }
        player.worldX = (short) x;
        player.worldY = (short) (y - 1);
        // For x 600 the camera goes to 555, as MovingTest expects 635 for x 680.
        GameScreen.cameraX = (short) (x - 45);
        GameScreen.cameraY = (short) (y - 125);
        frames(3);
    }

    /** Walks onto the stage's book, so that the player carries it. */
    static void takeBook() {
        StageView stage = engine.stage;
        // Rounds to the nearest multiple of 16: a spawnY of 300 gives 308 >> 4 = 19, then 19 << 4
        // = 304.
        placePlayer(stage.spawnX, (stage.spawnY + 8) >> 4 << 4);
    }

    /** Goes past the point near the stage's end where the boss appears. */
    static Boss meetBoss() {
        // x 3070 at y 400 is past the boss's meeting point.
        placePlayer(3070, 400);
        return engine.boss;
    }
}
