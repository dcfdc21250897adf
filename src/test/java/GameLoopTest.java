/*
 * Starts the MIDlet without painting any frames itself, so only the game loop's own repaints can
 * move the canvas on, then waits about five seconds at most for it to leave the splash for the
 * logo.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.app.Headless;

public class GameLoopTest {

    @Test
    public void theGameLoopPaintsTheSplashOnToTheLogoByItself() throws InterruptedException {
        Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory", "GameMIDlet"});
        for (int i = 0; i < 500 && MainCanvas.state == MainCanvas.STATE_SPLASH; i++) {
            Thread.sleep(10);
        }
        assertEquals(MainCanvas.STATE_LOGO, MainCanvas.state);
    }
}
