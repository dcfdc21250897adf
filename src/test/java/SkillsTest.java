import static org.junit.Assert.*;

import org.junit.Test;

public class SkillsTest {

    @Test
    public void skillsCycleAndSpendEnergyWhenThereIsEnough() {
        GameHarness.newGame();
        Player2 player = GameHarness.player;
        GameHarness.placePlayer(700, 368);
        // flying fire sword: 10 energy and a sword that flies off
        GameHarness.tap(51);
        assertTrue(player.energy == 40 || player.energy == 41);
        GameHarness.frames(1);
        assertEquals(1, player.effects.size());
        GameHarness.frames(20);
        assertEquals(0, player.effects.size());
        // the fire-bird sweep needs 50: too little energy does nothing
        GameHarness.tap(49);
        assertEquals(1, Player2.weaponIndex);
        GameHarness.tap(51);
        assertEquals(Player2.STATE_IDLE, player.state);
        // energy refills one point every eighth frame
        GameHarness.frames(8 * 10);
        assertEquals(50, player.energy);
        GameHarness.tap(51);
        assertEquals(0, player.energy);
        assertTrue(player.showOverlay);
        GameHarness.frames(60);
        assertFalse(player.showOverlay);
        // heal 20 for 25, up to the maximum
        player.health = 70;
        player.energy = 30;
        GameHarness.tap(49);
        GameHarness.tap(51);
        assertTrue(player.energy == 5 || player.energy == 6);
        GameHarness.frames(8);
        assertEquals(90, player.health);
        // three skills until the book is carried
        GameHarness.tap(49);
        assertEquals(0, Player2.weaponIndex);
    }
}
