import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashThenLogoThenTitleMenuWithMusic() {
        MainCanvas canvas = GameHarness.start();
        GameHarness.frames(1);
        assertEquals(MainCanvas.STATE_SPLASH, MainCanvas.state);
        GameHarness.framesUntilState(MainCanvas.STATE_LOGO, 25);
        GameHarness.framesUntilState(MainCanvas.STATE_MAIN_MENU, 25);
        assertNotNull(MidiPlayer.player);
    }
}
