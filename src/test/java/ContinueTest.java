/*
 * Checks the title's continue. With no save it starts stage 0. Clearing stage 0, buying in the
 * upgrade screen and loading stage 1 saves the game, and a later continue brings back that stage
 * and the player's stats, replacing the reset the title menu makes.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ContinueTest {

    @Test
    public void continueStartsStageZeroWithoutASaveAndLoadsTheSavedStageAndStats() {
        GameHarness.title();
        Player2 player = GameHarness.player;
        GameHarness.pick(1);
        GameHarness.framesUntilState(MainCanvas.STATE_GAME, 60);
        assertEquals(0, MainCanvas.stage);
        // clear stage 0, buy power and load stage 1, which saves
        GameHarness.placePlayer(1140, 368);
        GameHarness.upgradeScreen();
        // The asserts below expect 30 gold and power level 2, so the purchase takes 100 of the
        // 130.
        player.gold = 130;
        player.attackBonus = 14;
        GameHarness.tap(GameHarness.RIGHT);
        GameHarness.tap(GameHarness.SOFT_LEFT);
        GameHarness.tap(GameHarness.SOFT_RIGHT);
        GameHarness.framesUntilState(MainCanvas.STATE_GAME, 30);
        // to the title, whose menu resets the stats, and continue
        GameHarness.tap(GameHarness.SOFT_LEFT);
        GameHarness.pick(1);
        GameHarness.frames(1);
        assertEquals(1, player.gold);
        GameHarness.pick(1);
        GameHarness.framesUntilState(MainCanvas.STATE_GAME, 60);
        assertEquals(1, MainCanvas.stage);
        assertEquals(30, player.gold);
        assertEquals(2, player.powerLevel);
        assertEquals(14, player.attackBonus);
        // maxHealth and maxEnergy are never set by the test, so these values come from the loaded
        // save.
        assertEquals(110, player.maxHealth);
        assertEquals(57, player.maxEnergy);
    }
}
