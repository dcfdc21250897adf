/*
 * Checks that the title-menu cursor wraps over six entries, that RIGHT and LEFT move like DOWN and
 * UP, and that entry 3 opens the about screen.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class TitleMenuTest {

    @Test
    public void cursorWrapsOverSixEntriesAndSoftLeftPicks() {
        GameHarness.title();
        MainCanvas canvas = GameHarness.canvas;
        GameHarness.tap(GameHarness.UP);
        // From entry 0, UP wraps to 5.
        assertEquals(5, canvas.selection);
        GameHarness.tap(GameHarness.RIGHT);
        assertEquals(0, canvas.selection);
        GameHarness.tap(GameHarness.LEFT);
        // LEFT wraps 0 to 5, then DOWN wraps 5 back to 0.
        GameHarness.tap(GameHarness.DOWN);
        assertEquals(0, canvas.selection);
        GameHarness.pick(3);
        assertEquals(MainCanvas.STATE_ABOUT, MainCanvas.state);
    }
}
