import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The game's start: the root page goes into a GameCanvas, which becomes the display.
 */
public final class GameMIDlet extends MIDlet {

    private GameCanvas canvas;

    protected void startApp() {
        if (canvas != null)
            return;
        try {
            canvas = new GameCanvas(this, new RootPage());
        } catch (Exception e) {
            e.printStackTrace();
            notifyDestroyed();
            return;
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        if (canvas != null)
            canvas.shutdown();
    }
}
