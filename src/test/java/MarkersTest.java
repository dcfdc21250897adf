/*
 * Checks a marker of stage 0. Striking it with key 5 sets markers[4][2] to -1 within ten frames
 * and switches on a buff chosen by engine.pendingBuff. Buffs 1 to 3 add 2 attack, 2 defence or 1
 * move speed, and buff 4 heals 20; buffActive clears again after ten frames.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MarkersTest {

    @Test
    public void aStruckMarkerBecomesAPickUpThatGivesItsBuff() {
        GameHarness.newGame();
        GameScreen engine = GameHarness.engine;
        Player2 player = GameHarness.player;
        // Starting at 50 health lets buff 4's heal show as exactly 70.
        player.health = 50;
        int attack = player.attackBonus, defend = player.defenceBonus, speed = Player2.moveSpeed;
        // the fifth marker stands at column 28 of row 23
        GameHarness.placePlayer(880, 368);
        GameHarness.tap(53);
        for (int i = 0; i < 10 && engine.stage.markers[4][2] != -1; i++) {
            GameHarness.frames(1);
        }
        assertEquals(-1, engine.stage.markers[4][2]);
        assertTrue(engine.buffActive);
        switch (engine.pendingBuff) {
            case 1:
                assertEquals(attack + 2, player.attackBonus);
                break;
            case 2:
                assertEquals(defend + 2, player.defenceBonus);
                break;
            case 3:
                assertEquals(speed + 1, Player2.moveSpeed);
                break;
            case 4:
                assertEquals(70, player.health);
                break;
            // Any pendingBuff outside 1 to 4 fails the test.
            default:
                fail("buff " + engine.pendingBuff);
        }
        GameHarness.frames(10);
        assertFalse(engine.buffActive);
    }
}
