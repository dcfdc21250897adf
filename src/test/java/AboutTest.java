/*
 * Checks the credits screen, entry 3 of the title menu: canvas.selection counts frames up to 200,
 * restarts at 0 on the next frame, and soft-left returns to the title.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class AboutTest {

    @Test
    public void theCreditsScrollAndStartAgainAndTheSoftKeyGoesBack() {
        GameHarness.title();
        MainCanvas canvas = GameHarness.canvas;
        GameHarness.pick(3);
        GameHarness.frames(50);
        // The tap inside pick already paints one frame, so 50 more frames leave the counter at 51.
        assertEquals(51, canvas.selection);
        GameHarness.frames(149);
        assertEquals(200, canvas.selection);
        GameHarness.frames(1);
        assertEquals(0, canvas.selection);
        GameHarness.tap(GameHarness.SOFT_LEFT);
        assertEquals(MainCanvas.STATE_MAIN_MENU, MainCanvas.state);
    }
}
