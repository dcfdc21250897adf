/*
 * Checks the continue prompt that follows the player's end. Zero health passes through the dying
 * state, and a fall below the map also reaches the prompt. Soft-left on the first entry restarts
 * the stage with 100 health at x 0, while the other entry returns to the title. continuePrompt
 * waits for the prompt and then 23 more frames before any key is sent.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class GameOverTest {

    static void continuePrompt() {
        GameHarness.framesUntilState(MainCanvas.STATE_CONTINUE, 30);
        GameHarness.frames(23);
    }

    @Test
    public void noHealthAsksToContinueAndYesRestartsTheStage() {
        GameHarness.newGame();
        Player2 player = GameHarness.player;
        GameHarness.placePlayer(600, 368);
        player.health = 0;
        GameHarness.frames(1);
        assertEquals(Player2.STATE_DYING, player.state);
        continuePrompt();
        GameHarness.tap(GameHarness.SOFT_LEFT);
        GameHarness.framesUntilState(MainCanvas.STATE_GAME, 30);
        assertEquals(0, MainCanvas.stage);
        assertEquals(100, player.health);
        assertEquals(0, player.worldX);
    }

    @Test
    public void aFallOffTheMapAsksToContinueAndNoReturnsToTheTitle() {
        GameHarness.startStage(1);
        Player2 player = GameHarness.player;
        // the pillar of column 77 stands at floor level and sinks the player through the floor
        GameHarness.placePlayer(77 * 32, 400);
        continuePrompt();
        // Row 26 starts at y 416, so the player must be more than 50 px below it, e.g. at a y of
        // 467 or more.
        assertTrue(player.worldY - 50 > 26 * 16);
        // UP moves to the prompt's other entry, and soft-left on it leads to the title.
        GameHarness.tap(GameHarness.UP);
        GameHarness.tap(GameHarness.SOFT_LEFT);
        assertEquals(MainCanvas.STATE_MAIN_MENU, MainCanvas.state);
    }
}
