/*
 * Checks start-up: the splash shows through frame 18, the logo by frame 20, and a key skips the
 * logo to the title menu with music playing.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashAndLogoLeadToTheTitleMenuWithMusic() {
        GameHarness.start();
        GameHarness.frames(18);
        assertEquals(MainCanvas.STATE_SPLASH, MainCanvas.state);
        // The switch from splash to logo falls on frame 19 or 20.
        GameHarness.frames(2);
        assertEquals(MainCanvas.STATE_LOGO, MainCanvas.state);
        // a key skips the logo
        GameHarness.tap(GameHarness.FIRE);
        assertEquals(MainCanvas.STATE_MAIN_MENU, MainCanvas.state);
        assertEquals(Player.STARTED, MidiPlayer.player.getState());
    }
}
