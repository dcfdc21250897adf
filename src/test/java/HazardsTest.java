/*
 * Checks two stage hazards. Stage 0's rock lands on a ledge, rolls left 3 px a frame while moving
 * 1 px up or down, and hits a player in its path for 15 with a flinch. Stage 1's first pillar
 * sinks by obstacles[0][2] and carries the player down with it. It also fires bows that move 11 px
 * left a frame, and it rises back to 0 once the player leaves.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class HazardsTest {

    @Test
    public void theFallingRockOfStageZeroLandsRollsAndHurts() {
        GameHarness.newGame();
        StageView stage = GameHarness.engine.stage;
        Player2 player = GameHarness.player;
        assertTrue(stage.rockRolling);
        GameHarness.frames(10);
        // it has landed on a ledge and rolls to the left
        int x = stage.rockX, y = stage.rockY;
        GameHarness.frames(1);
        assertEquals(x - 3, stage.rockX);
        assertEquals(1, Math.abs(stage.rockY - y));
        // Addition binds tighter than shifting, so the floor is (rockY+1) rounded down to a
        // multiple of 16, a tile row; e.g. rockY 380 gives 381, then 368.
        GameHarness.placePlayer(stage.rockX - 40, stage.rockY + 1 >> 4 << 4);
        for (int i = 0; i < 20 && player.health == 100; i++) {
            GameHarness.frames(1);
        }
        assertEquals(85, player.health);
        assertEquals(Player2.STATE_FLINCH, player.state);
    }

    @Test
    public void aPillarSinksUnderThePlayerAndFiresBows() {
        GameHarness.startStage(1);
        StageView stage = GameHarness.engine.stage;
        Player2 player = GameHarness.player;
        // pillar 0 stands at column 22, its top at row 22
        GameHarness.placePlayer(22 * 32, 22 * 16);
        assertTrue(stage.obstacles[0][2] > 0);
        // The player's y follows the pillar's top down by exactly the amount it has sunk.
        assertEquals(22 * 16 + stage.obstacles[0][2], player.worldY);
        GameHarness.frames(5);
        assertTrue(stage.projectiles.size() > 0);
        short[] bow = (short[]) stage.projectiles.elementAt(0);
        int x = bow[0];
        GameHarness.frames(1);
        assertEquals(x - 11, bow[0]);
        // left alone, it rises again
        GameHarness.placePlayer(10 * 32, 25 * 16);
        GameHarness.frames(20);
        assertEquals(0, stage.obstacles[0][2]);
    }
}
