/*
 * Plays looping MIDI background music through a single static Player: playMusic releases and
 * closes the current player, builds a new one for the requested track and starts it. Every method
 * uses player, so loadMusic, through the constructor or playMusic, has to run first.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MidiPlayer {

    static String[] midFiles = {"menu.mid", "1.mid", "2.mid", "3.mid", "4.mid"};
    static String[] mimeTypes = {"audio/midi", "audio/midi", "audio/midi"};
    static Player player;
    static int playState = 0;
    static int playCount = 0;

    public MidiPlayer() {
        loadMusic(0);
    }

    /**
     * ID indexes midFiles, 0 to 4, read from /mid/; the player is realized and prefetched up front
     * and set to loop indefinitely. Failures are printed rather than thrown.
     */
    public static void loadMusic(int ID) {
        String name = "";
        InputStream is = name.getClass().getResourceAsStream("/mid/" + midFiles[ID]);
        try {
            player = Manager.createPlayer(is, mimeTypes[0]);
            player.realize();
            player.prefetch();
            player.setLoopCount(-1);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public static void playMusic(int ID) {

        // While playState is non-zero no track is changed or started.
        if (playState != 0) {
            return;
        }
        // The old player is stopped, deallocated and closed before a new one is created, so only one
        // holds audio resources.
        releasePlayer();
        closePlayer();
        loadMusic(ID);
        try {
            // The track is started only if it is not already running.
            if (player.getState() != Player.STARTED) {
                System.out.println("bbbbbbbbb");
                player.start();
            }
        } catch (MediaException ex) {
        } catch (Exception ex) {

        }
    }

    /**
     * ID is ignored; only the current player is stopped.
     */
    public static final void stopMusic(int ID) {
        try {
            player.stop();
        } catch (MediaException ex) {
        }
    }

    public static final void releasePlayer() {
        try {
            player.stop();
            player.deallocate();
        } catch (MediaException ex) {
        }
    }

    public static final void closePlayer() {
        player.close();
    }
}
