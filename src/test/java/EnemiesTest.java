import static org.junit.Assert.*;

import org.junit.Test;

public class EnemiesTest {

    @Test
    public void enemiesPatrolHurtOnContactFlinchFromHitsDieAndRespawnBehind() {
        GameHarness.newGame();
        GameScreen engine = GameHarness.engine;
        Player2 player = GameHarness.player;
        Enemy enemy = engine.enemies[0];
        // One Enemy per spawn row.
        assertEquals(engine.enemySpawns.length, engine.enemies.length);
        assertEquals(164, enemy.originX);
        // patrol over its distance of 80 and back
        int min = enemy.posX, max = enemy.posX;
        for (int i = 0; i < 100; i++) {
            GameHarness.frames(1);
            min = Math.min(min, enemy.posX);
            max = Math.max(max, enemy.posX);
        }
        assertEquals(164, min);
        assertEquals(244, max);
        // contact hurts the player, who flinches
        GameHarness.placePlayer(enemy.posX, 368);
        assertTrue(player.health < 100);
        assertEquals(Player2.STATE_FLINCH, player.state);
        GameHarness.frames(10);
        // a hit shows the hurt pose and pushes the enemy away from the player
        player.worldX = (short) (enemy.posX - 16);
        GameHarness.tap(53);
        int x = enemy.posX;
        GameHarness.frames(1);
        assertEquals(2, enemy.pose);
        assertTrue(enemy.posX > x);
        for (int i = 0; i < 100 && !enemy.dead; i++) {
            GameHarness.tap(53);
        }
        // Seven frames pass the death pose, which ends on its sixth draw.
        GameHarness.frames(7);
        assertFalse(enemy.active);
        // once its spot is behind the camera it comes back
        GameHarness.placePlayer(400, 368);
        assertTrue(enemy.active);
        assertFalse(enemy.dead);
        assertEquals(Enemy.healths[0], enemy.health);
    }
}
