import static org.junit.Assert.*;

import org.junit.Test;

public class SkillsTest {

    @Test
    public void skillsCycleAndSpendEnergyWhenThereIsEnough() {
        GameHarness.newGame();
        Player2 player = GameHarness.player;
        // flying fire sword: 10 energy, and it hurts an enemy on the player's floor
        Enemy enemy = GameHarness.engine.enemies[2];
        GameHarness.placePlayer(enemy.posX + 68, 368);
        GameHarness.hold(52, 1);
        GameHarness.frames(1);
        GameHarness.tap(51);
        // 41 is allowed in case a refill tick lands before the cast.
        assertTrue(player.energy == 40 || player.energy == 41);
        GameHarness.frames(10);
        assertTrue(enemy.health < Enemy.healths[0]);
        assertEquals(0, player.effects.size());
        // heal 20 for 25, up to the maximum
        GameHarness.placePlayer(700, 368);
        player.health = 70;
        player.energy = 30;
        GameHarness.tap(49);
        GameHarness.tap(49);
        assertEquals(2, Player2.weaponIndex);
        GameHarness.tap(51);
        // 30 - 25 = 5, or 6 after a refill tick.
        assertTrue(player.energy == 5 || player.energy == 6);
        GameHarness.frames(8);
        assertEquals(90, player.health);
        // three skills until the book is carried
        GameHarness.tap(49);
        // A third press wraps back to the first skill.
        assertEquals(0, Player2.weaponIndex);
        // the fire-bird sweep needs 50: too little energy does nothing
        GameHarness.tap(49);
        player.energy = 49;
        GameHarness.tap(51);
        // 49 is one short of 50, so the player stays idle.
        assertEquals(Player2.STATE_IDLE, player.state);
        // energy refills one point every eighth frame
        GameHarness.frames(8);
        // Eight frames add one point, so 49 becomes 50.
        assertEquals(50, player.energy);
        GameHarness.tap(51);
        assertTrue(player.energy <= 1);
        assertTrue(player.showOverlay);
        // The overlay is gone within 80 frames.
        GameHarness.frames(80);
        assertFalse(player.showOverlay);
    }
}
