/*
 * Checks the stage bosses: a boss that stays inactive until the book is taken, then cycles modes 1
 * to 3, moves, hurts the player and pays gold on death. Other cases check that a charge ends back
 * at its starting x, that a touch with the healing skill does no harm, that swords hurt a later
 * stage's boss, and that markers react after a game over during the fight. Every test begins by
 * starting the MIDlet anew through the harness, and the helpers work on the harness's shared
 * static game.
 */
import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class BossTest {

    /** Fires flying swords at the boss until one hurts it: 5 in a frame, more than a touch does. */
    static boolean swordHurts(Boss boss) {
        // Each of up to 50 tries puts the player 40 px left of the boss, turns it right with one
        // frame of key 6, refills energy and fires the skill with key 3.
        for (int i = 0; i < 50; i++) {
            GameHarness.placePlayer(boss.posX - 40, boss.posY);
            GameHarness.hold(54, 1);
            GameHarness.frames(1);
            // Energy is set after the turning frame so the 25 the skill costs is there when the
            // key is read.
            GameHarness.player.energy = 50;
            GameHarness.press(51);
            GameHarness.release(51);
            for (int frame = 0; frame < 10; frame++) {
                // Health is sampled before each frame, so a drop is measured within a single frame
                // and not summed over the ten.
                int health = boss.health;
                GameHarness.frames(1);
                if (health - boss.health >= 5) {
                    return true;
                }
            }
        }
        // Reaching here means no single frame in the 50 tries took 5 or more.
        return false;
    }

    /** Stage 1 with its book taken and the player at its boss, with health to spare. */
    static Boss stageOneBoss() {
        GameHarness.startStage(1);
        // A wide health margin keeps the player alive through the hits taken on the way and in the
        // fight.
        GameHarness.player.health = 10000;
        // The boss only becomes active once the book is carried, as the first test shows.
        GameHarness.takeBook();
        return GameHarness.meetBoss();
    }

    /**
     * Keeps the player 16 px left of the boss and taps key 5 (melee) until its health is gone or
     * 3000 taps pass, then paints 20 frames so the death plays out.
     */
    static void killBoss(Boss boss) {
        for (int i = 0; i < 3000 && boss.health > 0; i++) {
            GameHarness.placePlayer(boss.posX - 16, boss.posY);
            GameHarness.tap(53);
        }
        GameHarness.frames(20);
    }

    @Test
    public void theBossAppearsWithTheBookFightsTeleportsAndDiesForGold() {
        GameHarness.startStage(1);
        Player2 player = GameHarness.player;
        Boss boss = GameHarness.meetBoss();
        // Met before the book is taken, the boss stays inactive.
        assertFalse(boss.active);
        GameHarness.takeBook();
        assertFalse(GameHarness.engine.stage.bookAtSpawn);
        boss = GameHarness.meetBoss();
        assertTrue(boss.active);
        assertEquals(100, boss.health);
        player.health = 10000;
        // Modes and places are gathered over 400 frames; a place is packed as x*1000+y, which
        // keeps pairs apart while y is below 1000, e.g. (3100, 368) gives 3100368.
        Set<Integer> modes = new HashSet<Integer>();
        Set<Integer> places = new HashSet<Integer>();
        for (int i = 0; i < 400; i++) {
            GameHarness.frames(1);
            modes.add((int) boss.mode);
            places.add(boss.posX * 1000 + boss.posY);
        }
        assertTrue(modes.contains(1) && modes.contains(2) && modes.contains(3));
        assertTrue(places.size() > 1);
        assertTrue(player.health < 10000);
        // The boss must still be alive here for swordHurts to see a drop.
        assertTrue(swordHurts(boss));
        int gold = player.gold;
        killBoss(boss);
        assertTrue(boss.finished);
        assertFalse(boss.active);
        assertTrue(player.gold >= gold + 50);
        // The stage's wipe must begin within two frames of the boss's end.
        GameHarness.framesUntilState(MainCanvas.STATE_WIPE, 2);
    }

    @Test
    public void theFirstBossKeepsItsPlaceThroughACharge() {
        Boss boss = stageOneBoss();
        GameHarness.placePlayer(boss.posX - 100, 400);
        int charges = 0;
        int start = 0;
        for (int i = 0; i < 3000 && charges < 2; i++) {
            int mode = boss.mode;
            GameHarness.frames(1);
            // Entering mode 1 records the boss's x. Leaving it while facing left must find that
            // same x again, and two such charges must happen within 3000 frames.
            if (mode != 1 && boss.mode == 1) {
                start = boss.posX;
            } else if (mode == 1 && boss.mode != 1 && boss.facingLeft) {
                assertEquals(start, boss.posX);
                charges++;
            }
        }
        assertEquals(2, charges);
    }

    @Test
    public void aTouchWithoutAnAttackLeavesTheBossUnhurt() {
        Boss boss = stageOneBoss();
        GameHarness.placePlayer(boss.posX - 16, boss.posY);
        // the healing skill, used while standing on the boss
        GameHarness.tap(49);
        GameHarness.tap(49);
        GameHarness.press(51);
        GameHarness.release(51);
        GameHarness.frames(3);
        assertEquals(100, boss.health);
    }

    @Test
    public void aLaterBossIsHurtBySwordsAfterAnEarlierBossDied() {
        killBoss(stageOneBoss());
        // From the stage 1 kill, each pass goes through the upgrade screen and its soft-right into
        // the next stage, checks MainCanvas.stage, and drops the player at x 1140.
        for (int stage = 2; stage <= 3; stage++) {
            GameHarness.upgradeScreen();
            GameHarness.tap(GameHarness.SOFT_RIGHT);
            GameHarness.framesUntilState(MainCanvas.STATE_GAME, 30);
            assertEquals(stage, MainCanvas.stage);
            GameHarness.placePlayer(1140, 368);
        }
        GameHarness.player.health = 10000;
        GameHarness.takeBook();
        assertTrue(swordHurts(GameHarness.meetBoss()));
    }

    @Test
    public void markersCanBeStruckAgainAfterAGameOverInABossFight() {
        GameHarness.startStage(1);
        GameHarness.takeBook();
        assertTrue(GameHarness.meetBoss().active);
        // Zero health in the middle of the fight leads to the continue prompt.
        GameHarness.player.health = 0;
        GameHarness.framesUntilState(MainCanvas.STATE_CONTINUE, 30);
        // This is the same 23-frame wait that GameOverTest.continuePrompt makes before keys are
        // sent.
        GameHarness.frames(23);
        // Down and then soft-left pick the prompt's entry that leads to the title.
        GameHarness.tap(GameHarness.DOWN);
        GameHarness.tap(GameHarness.SOFT_LEFT);
        assertEquals(MainCanvas.STATE_MAIN_MENU, MainCanvas.state);
        GameHarness.pick(0);
        GameHarness.framesUntilState(MainCanvas.STATE_GAME, 60);
        // This is the spot where MarkersTest strikes the fifth marker; a nonzero markers[4][2]
        // shows the marker reacted to the strike.
        GameHarness.placePlayer(880, 368);
        GameHarness.tap(53);
        GameHarness.frames(5);
        assertTrue(GameHarness.engine.stage.markers[4][2] != 0);
    }
}
