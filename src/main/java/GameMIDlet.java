/*
 * Starts the game: startApp shows a MainCanvas and starts one thread whose loop, whenever the
 * canvas reports painted, sleeps frameDelay milliseconds, runs the garbage collector and requests
 * a repaint. frameDelay is static, so other code can change the frame pace.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet implements Runnable {

    private MainCanvas mainMenuCanvas = new MainCanvas();
    public static short frameDelay = 100;
    public static GameMIDlet instance;
    Thread gameThread = new Thread(this);
    static int frameCount = 0;

    public GameMIDlet() {
        instance = this;

    }

    public void startApp() {
        Display.getDisplay(this).setCurrent(mainMenuCanvas);
        // startApp can run again after a pause, and starting a thread that is already running
        // would throw IllegalThreadStateException.
        if (!gameThread.isAlive()) {
            gameThread.start();
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public static void quit() {

        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;

    }

    public void run() {
        while (true) {
            if (mainMenuCanvas.painted) {
                try {
                    Thread.sleep(frameDelay);
                } catch (final Exception ex) {
                }
                System.gc();
                mainMenuCanvas.repaint();
            }

        }
    }
}
