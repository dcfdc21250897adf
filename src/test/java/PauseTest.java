/*
 * Checks the two ways play pauses. One is SOFT_RIGHT toggling the pause. The other is the host
 * hiding the canvas or pausing and resuming the MIDlet through MicroEmulator's MIDletAccess.
 * MainCanvas.frameCount shows whether the game loop still advances.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class PauseTest {

    @Test
    public void softRightAndTheHostsHideNotifyPauseUntilResumed() {
        GameHarness.newGame();
        GameHarness.tap(GameHarness.SOFT_RIGHT);
        assertEquals(MainCanvas.STATE_PAUSE, MainCanvas.state);
        int frame = MainCanvas.frameCount;
        GameHarness.frames(10);
        // An unchanged count after ten frames proves the pause state stops frame counting.
        assertEquals(frame, MainCanvas.frameCount);
        GameHarness.tap(GameHarness.SOFT_RIGHT);
        assertEquals(MainCanvas.STATE_GAME, MainCanvas.state);
        // the host shows another screen, then the game again: one frame, then the pause
        Display display = Display.getDisplay(GameMIDlet.instance);
        // Showing a Form hides the canvas, and flush lets that change be handled before the state
        // is read.
        display.setCurrent(new Form("call"));
        GameHarness.flush();
        assertEquals(MainCanvas.STATE_PAUSE, MainCanvas.state);
        frame = MainCanvas.frameCount;
        display.setCurrent(GameHarness.canvas);
        GameHarness.flush();
        GameHarness.frames(3);
        // Exactly one frame runs after the canvas returns, and then the game sits in the pause
        // state.
        assertEquals(frame + 1, MainCanvas.frameCount);
        assertEquals(MainCanvas.STATE_PAUSE, MainCanvas.state);
        GameHarness.tap(GameHarness.SOFT_RIGHT);
        GameHarness.frames(1);
        // Counting from the saved value: one frame on return, then the unpause tap and one frame
        // add two more, giving frame + 3.
        assertEquals(frame + 3, MainCanvas.frameCount);
    }

    @Test
    public void theGameGoesOnWhenTheHostPausesAndResumesTheMidlet() throws Exception {
        GameHarness.newGame();
        MIDletAccess access = MIDletBridge.getMIDletAccess(GameMIDlet.instance);
        // Host pause and resume are expected to leave the game paused rather than running straight
        // on.
        access.pauseApp();
        access.startApp();
        GameHarness.flush();
        assertEquals(MainCanvas.STATE_PAUSE, MainCanvas.state);
        GameHarness.tap(GameHarness.SOFT_RIGHT);
        int frame = MainCanvas.frameCount;
        GameHarness.frames(2);
        assertEquals(frame + 2, MainCanvas.frameCount);
    }
}
