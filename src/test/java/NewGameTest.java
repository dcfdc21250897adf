/*
 * Checks a new game from the title. Loading follows within two frames and the level transition
 * within four, by which time the first byte of record 1 in the game's record store is 0. The
 * transition holds for 22 more frames and hands over on the 23rd to stage 0, with 12 enemies and
 * 100 health.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class NewGameTest {

    @Test
    public void newGameLoadsSavesOpensTheCurtainAndPlaysStageZero() throws Exception {
        GameHarness.title();
        GameHarness.pick(0);
        GameHarness.framesUntilState(MainCanvas.STATE_LOADING, 2);
        GameHarness.framesUntilState(MainCanvas.STATE_LEVEL_TRANSITION, 4);
        RecordStore store = RecordStore.openRecordStore("cao", false);
        assertEquals(0, store.getRecord(1)[0]);
        store.closeRecordStore();
        GameHarness.frames(22);
        assertEquals(MainCanvas.STATE_LEVEL_TRANSITION, MainCanvas.state);
        GameHarness.frames(1);
        assertEquals(MainCanvas.STATE_GAME, MainCanvas.state);
        assertEquals(0, MainCanvas.stage);
        assertEquals(12, GameHarness.engine.enemies.length);
        assertEquals(100, GameHarness.player.health);
    }
}
