import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in a headless MicroEmulator and drives the MainCanvas it shows: keys go
 * through the emulator's display as a phone's keypad sends them, and each frame is one repaint
 * served on the emulator's event thread, as the game loop asks for it.
 */
public class GameHarness {

    static MainCanvas canvas;

    static MainCanvas start() {
        if (canvas == null) {
            // The test paints every frame itself, so the game loop's own repaint is held back.
            GameMIDlet.frameDelay = Short.MAX_VALUE;
            Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory", "GameMIDlet"});
            // startApp runs on the emulator's MIDlet thread; wait until it has shown the canvas.
            for (int i = 0; i < 500 && canvas == null; i++) {
                if (GameMIDlet.instance != null) {
                    canvas = (MainCanvas) Display.getDisplay(GameMIDlet.instance).getCurrent();
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
            }
        }
        return canvas;
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            canvas.repaint();
            canvas.serviceRepaints();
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

    /** Paints frames until the canvas is in the given state; fails after the given count. */
    static void framesUntilState(int state, int max) {
        for (int i = 0; i < max && MainCanvas.state != state; i++) {
            frames(1);
        }
        if (MainCanvas.state != state) {
            throw new AssertionError("state " + MainCanvas.state + " after " + max + " frames, expected " + state);
        }
    }
}
