/*
 * Checks that switching sound off on the options screen keeps the music player from starting when
 * a game begins, and that switching it on from the in-game menu starts a new player.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;

public class OptionsTest {

    @Test
    public void soundOffKeepsMusicFromStartingAndOnLetsItStart() {
        GameHarness.title();
        GameHarness.pick(4);
        assertEquals(MainCanvas.STATE_OPTIONS, MainCanvas.state);
        // DOWN then SOFT_LEFT is expected to turn sound off and leave to the title menu.
        GameHarness.tap(GameHarness.DOWN);
        GameHarness.tap(GameHarness.SOFT_LEFT);
        assertEquals(MainCanvas.STATE_MAIN_MENU, MainCanvas.state);
        Player music = MidiPlayer.player;
        assertTrue(music.getState() != Player.STARTED);
        GameHarness.pick(0);
        GameHarness.framesUntilState(MainCanvas.STATE_GAME, 60);
        // The very same Player object must still be current, so starting a game with sound off
        // made no new player.
        assertSame(music, MidiPlayer.player);
        assertTrue(music.getState() != Player.STARTED);
        // on again, from the in-game menu: music starts with the game
        GameHarness.tap(GameHarness.SOFT_LEFT);
        GameHarness.pick(3);
        GameHarness.tap(GameHarness.UP);
        GameHarness.tap(GameHarness.UP);
        GameHarness.tap(GameHarness.FIRE);
        GameHarness.pick(0);
        // A different Player object shows that turning sound on built a new player, which must be
        // running.
        assertNotSame(music, MidiPlayer.player);
        assertEquals(Player.STARTED, MidiPlayer.player.getState());
    }
}
