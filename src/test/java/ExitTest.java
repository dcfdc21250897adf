/*
 * Checks that the exit entry destroys the MIDlet: GameMIDlet.instance becomes null and the
 * emulator's current MIDlet is no longer the harness's one. The entry is reached with one UP from
 * the first entry of either the title menu or the in-game menu.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    /** Soft-left on the exit entry; the canvas is gone after it, so no frame follows. */
    static void exit() throws InterruptedException {
        GameHarness.press(GameHarness.SOFT_LEFT);
        // The key is served on the emulator's thread, so the test waits up to about a second, in
        // 10 ms steps, for the destruction.
        for (int i = 0; i < 100 && GameMIDlet.instance != null; i++) {
            Thread.sleep(10);
        }
        assertNotSame(GameHarness.midlet, MIDletBridge.getCurrentMIDlet());
        assertNull(GameMIDlet.instance);
    }

    @Test
    public void exitFromTheTitleDestroysTheMIDlet() throws InterruptedException {
        GameHarness.title();
        GameHarness.tap(GameHarness.UP);
        exit();
    }

    @Test
    public void exitFromTheInGameMenuDestroysTheMIDlet() throws InterruptedException {
        GameHarness.newGame();
        GameHarness.tap(GameHarness.SOFT_LEFT);
        GameHarness.tap(GameHarness.UP);
        exit();
    }
}
