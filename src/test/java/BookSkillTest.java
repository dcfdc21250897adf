/*
 * Checks the skill the carried book adds. Key 1 (code 49) steps Player2.weaponIndex to 3 and then
 * wraps it to 0. Key 3 (code 51) starts the skill only with at least 25 energy, takes 25 from it,
 * and hurts enemy 5 within eight frames.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class BookSkillTest {

    @Test
    public void theCarriedBookGivesAFourthSkillThatCosts25AndHurts() {
        GameHarness.startStage(1);
        Player2 player = GameHarness.player;
        GameHarness.takeBook();
        Enemy enemy = GameHarness.engine.enemies[5];
        GameHarness.placePlayer(enemy.posX - 64, 400);
        GameHarness.hold(54, 1);
        GameHarness.frames(1);
        for (int i = 0; i < 3; i++) {
            GameHarness.tap(49);
        }
        assertEquals(3, Player2.weaponIndex);
        // 24 energy is one short of the cost, so the player must stay idle.
        player.energy = 24;
        GameHarness.tap(51);
        assertEquals(Player2.STATE_IDLE, player.state);
        player.energy = 50;
        GameHarness.tap(51);
        assertEquals(Player2.STATE_SKILL, player.state);
        assertTrue(player.energy == 25 || player.energy == 26);
        GameHarness.frames(8);
        assertTrue(enemy.health < Enemy.healths[1]);
        GameHarness.tap(49);
        assertEquals(0, Player2.weaponIndex);
    }
}
