/*
 * Checks the melee combo against stage 0's first enemy. Key 5 starts it at stage 0, five frames
 * take it to stage 1, and FIRE moves it to stage 2 after damage is done. Further strikes kill the
 * enemy for 5 to 9 gold.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MeleeTest {

    @Test
    public void fireStartsAComboThatChainsToThreeStagesAndKillsForGold() {
        GameHarness.newGame();
        Player2 player = GameHarness.player;
        Enemy enemy = GameHarness.engine.enemies[0];
        GameHarness.placePlayer(enemy.posX - 16, 368);
        GameHarness.tap(53);
        assertEquals(Player2.STATE_COMBO, player.state);
        assertEquals(0, player.comboStage);
        GameHarness.frames(5);
        assertEquals(1, player.comboStage);
        GameHarness.tap(GameHarness.FIRE);
        GameHarness.frames(1);
        assertEquals(2, player.comboStage);
        assertTrue(enemy.health < Enemy.healths[0]);
        int gold = player.gold;
        for (int i = 0; i < 100 && !enemy.dead; i++) {
            GameHarness.tap(53);
        }
        assertTrue(enemy.dead);
        assertTrue(player.gold >= gold + 5 && player.gold <= gold + 9);
        // The enemy's death pose lasts until its death timer passes 5, so seven frames are enough
        // for it to turn inactive.
        GameHarness.frames(7);
        assertFalse(enemy.active);
    }
}
