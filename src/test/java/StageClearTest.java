/*
 * Checks the end of a stage. Reaching x 1140 starts a wipe, and on the upgrade screen buys spend
 * gold and raise stats. Leaving loads stage 1 and saves it to the record store "cao". A second
 * test buys energy past what a signed byte holds.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StageClearTest {

    @Test
    public void theEndOfAStageWipesToUpgradesThatCostGoldThenLoadsTheNext() throws Exception {
        GameHarness.newGame();
        Player2 player = GameHarness.player;
        // Placing the player at x 1140 on floor y 368 must end the stage at once.
        GameHarness.placePlayer(1140, 368);
        assertEquals(MainCanvas.STATE_WIPE, MainCanvas.state);
        GameHarness.upgradeScreen();
        player.gold = 120;
        // the second box buys power for 100
        GameHarness.tap(GameHarness.RIGHT);
        GameHarness.tap(GameHarness.SOFT_LEFT);
        // 120 gold minus the 100 price leaves 20; power level 2 comes with maximum health 110.
        assertEquals(20, player.gold);
        assertEquals(2, player.powerLevel);
        assertEquals(110, player.maxHealth);
        // a second one is refused for want of gold
        GameHarness.tap(GameHarness.SOFT_LEFT);
        assertEquals(20, player.gold);
        assertEquals(2, player.powerLevel);
        GameHarness.tap(GameHarness.SOFT_RIGHT);
        GameHarness.framesUntilState(MainCanvas.STATE_GAME, 30);
        assertEquals(1, MainCanvas.stage);
        // Entering the next stage refills health to the new maximum of 110.
        assertEquals(110, player.health);
        RecordStore store = RecordStore.openRecordStore("cao", false);
        // Record ids start at 1, and its first byte must hold the stage number 1.
        assertEquals(1, store.getRecord(1)[0]);
        store.closeRecordStore();
    }

    @Test
    public void energyRefillsToAMaximumAboveAByte() {
        GameHarness.newGame();
        Player2 player = GameHarness.player;
        GameHarness.placePlayer(1140, 368);
        GameHarness.upgradeScreen();
        player.gold = 1200;
        GameHarness.tap(GameHarness.RIGHT);
        // 1200 gold pays for twelve buys at 100 each.
        for (int i = 0; i < 12; i++) {
            GameHarness.tap(GameHarness.SOFT_LEFT);
        }
        // 134 is above 127, the largest signed byte.
        assertEquals(134, player.maxEnergy);
        GameHarness.tap(GameHarness.SOFT_RIGHT);
        GameHarness.framesUntilState(MainCanvas.STATE_GAME, 30);
        GameHarness.frames(16);
        // Sixteen frames into the stage, energy must have refilled to the full 134.
        assertEquals(134, player.energy);
    }
}
