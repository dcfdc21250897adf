/*
 * Checks the help screen, title entry 2: LEFT on page 0 stays at 0, RIGHT and LEFT step
 * canvas.helpPage, RIGHT past the last page returns to 0, and soft-right goes back to the title.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class HelpTest {

    @Test
    public void pagesTurnAndWrapAndTheSoftKeyGoesBack() {
        GameHarness.title();
        MainCanvas canvas = GameHarness.canvas;
        GameHarness.pick(2);
        assertEquals(MainCanvas.STATE_HELP, MainCanvas.state);
        GameHarness.tap(GameHarness.LEFT);
        assertEquals(0, canvas.helpPage);
        GameHarness.tap(GameHarness.RIGHT);
        GameHarness.tap(GameHarness.RIGHT);
        assertEquals(2, canvas.helpPage);
        GameHarness.tap(GameHarness.LEFT);
        assertEquals(1, canvas.helpPage);
        // six pages hold the 32 lines; past the last one the pages start again
        for (int i = 0; i < 5; i++) {
            // Starting from page 1, five RIGHTs pass pages 2 to 5 and then wrap to 0.
            GameHarness.tap(GameHarness.RIGHT);
        }
        assertEquals(0, canvas.helpPage);
        GameHarness.tap(GameHarness.SOFT_RIGHT);
        assertEquals(MainCanvas.STATE_MAIN_MENU, MainCanvas.state);
    }
}
