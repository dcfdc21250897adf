import static org.junit.Assert.*;

import org.junit.Test;

public class MovingTest {

    @Test
    public void walkJumpOntoALedgeDropThroughItAndLand() {
        GameHarness.newGame();
        Player2 player = GameHarness.player;
        GameHarness.frames(5);
        assertEquals(368, player.worldY);
        GameHarness.placePlayer(600, 368);
        // 4 px per frame for 20 frames takes x from 600 to 680, and the camera to 680 - 45 = 635.
        GameHarness.hold(54, 20);
        assertEquals(680, player.worldX);
        assertEquals(635, GameScreen.cameraX);
        GameHarness.frames(2);
        GameHarness.hold(GameHarness.LEFT, 5);
        // 5 frames at 4 px each, 20 px back to the left.
        assertEquals(660, player.worldX);
        GameHarness.frames(2);
        // a held jump rises 110 px while moving 80 px forward, then the player falls onto the
        // ledge of row 18 (y 288) over columns 21 to 23
        GameHarness.hold(GameHarness.UP, 10);
        assertEquals(258, player.worldY);
        assertEquals(580, player.worldX);
        GameHarness.placePlayer(600, 368);
        // Facing right first, the jump by key 2 goes right, to land on the ledge at y 288.
        GameHarness.hold(54, 1);
        GameHarness.frames(1);
        GameHarness.hold(50, 10);
        GameHarness.frames(8);
        assertEquals(684, player.worldX);
        assertEquals(288, player.worldY);
        // dropping through the ledge lands on the one below it, row 19
        GameHarness.tap(56);
        GameHarness.frames(10);
        assertEquals(304, player.worldY);
        assertEquals(Player2.STATE_IDLE, player.state);
    }
}
