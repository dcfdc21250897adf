/*
 * Checks the in-game menu that soft-left opens. It has entries 0 to 4, where UP from 0 wraps to 4
 * and DOWN wraps back. Entry 0 resumes the game, help and options both return to this menu, and
 * entry 1 goes to the title, where a new game restores gold 1, power level 1, move speed 4 and
 * health 100.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class InGameMenuTest {

    @Test
    public void softLeftOpensAWrappingMenuOfResumeTitleHelpAndOptions() {
        GameHarness.newGame();
        MainCanvas canvas = GameHarness.canvas;
        Player2 player = GameHarness.player;
        GameHarness.tap(GameHarness.SOFT_LEFT);
        assertEquals(MainCanvas.STATE_GAME_MENU, MainCanvas.state);
        GameHarness.tap(GameHarness.UP);
        assertEquals(4, canvas.selection);
        GameHarness.tap(GameHarness.DOWN);
        assertEquals(0, canvas.selection);
        GameHarness.tap(GameHarness.SOFT_LEFT);
        assertEquals(MainCanvas.STATE_GAME, MainCanvas.state);
        // help and options each return to this menu
        GameHarness.tap(GameHarness.SOFT_LEFT);
        GameHarness.pick(2);
        assertEquals(MainCanvas.STATE_HELP, MainCanvas.state);
        // Help opened from this menu is left with soft-left, whereas the title's help is left with
        // soft-right.
        GameHarness.tap(GameHarness.SOFT_LEFT);
        assertEquals(MainCanvas.STATE_GAME_MENU, MainCanvas.state);
        GameHarness.pick(3);
        assertEquals(MainCanvas.STATE_OPTIONS, MainCanvas.state);
        // FIRE leaves the options screen.
        GameHarness.tap(GameHarness.FIRE);
        assertEquals(MainCanvas.STATE_GAME_MENU, MainCanvas.state);
        // back to the title, where a new game starts clean
        player.gold = 500;
        player.powerLevel = 3;
        Player2.moveSpeed = 6;
        GameHarness.pick(1);
        assertEquals(MainCanvas.STATE_MAIN_MENU, MainCanvas.state);
        GameHarness.pick(0);
        GameHarness.framesUntilState(MainCanvas.STATE_GAME, 60);
        assertEquals(0, MainCanvas.stage);
        assertEquals(1, player.gold);
        assertEquals(1, player.powerLevel);
        assertEquals(4, Player2.moveSpeed);
        assertEquals(100, player.health);
    }
}
