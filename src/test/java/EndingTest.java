import static org.junit.Assert.*;

import org.junit.Test;

public class EndingTest {

    @Test
    public void clearingStageFiveScrollsTheEndingBackToTheTitle() {
        GameHarness.startStage(5);
        // a look at the in-game menu on the way
        GameHarness.tap(GameHarness.SOFT_LEFT);
        // The second soft-left picks resume, the first entry.
        GameHarness.tap(GameHarness.SOFT_LEFT);
        assertEquals(MainCanvas.STATE_GAME, MainCanvas.state);
        GameHarness.player.health = 10000;
        GameHarness.takeBook();
        BossTest.killBoss(GameHarness.meetBoss());
        GameHarness.framesUntilState(MainCanvas.STATE_ENDING, 30);
        // After 170 frames the ending still runs; within 10 more frames it gives way to the title.
        GameHarness.frames(170);
        assertEquals(MainCanvas.STATE_ENDING, MainCanvas.state);
        GameHarness.framesUntilState(MainCanvas.STATE_MAIN_MENU, 10);
        // the title's help leads back to the title
        GameHarness.pick(2);
        // In the help opened from the title, soft-right goes back.
        GameHarness.tap(GameHarness.SOFT_RIGHT);
        assertEquals(MainCanvas.STATE_MAIN_MENU, MainCanvas.state);
        // a new game's first stage ends with the whole wipe
        GameHarness.pick(0);
        GameHarness.framesUntilState(MainCanvas.STATE_GAME, 60);
        GameHarness.placePlayer(1140, 368);
        GameHarness.frames(2);
        // The wipe comes within two frames of reaching x 1140.
        assertEquals(MainCanvas.STATE_WIPE, MainCanvas.state);
    }
}
