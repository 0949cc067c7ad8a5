import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;

/**
 * Starts the game in MicroEmulator without a window, once for all tests, then stops the canvas's
 * thread and runs its frames from the test: a frame is what GameCanvas.run does, a key goes in
 * through GameCanvas.keyPressed.
 */
final class Emu {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT = -21;

    static GameCanvas canvas;
    static Page root;
    static Image screen;

    static synchronized void start() throws Exception {
        if (canvas != null)
            return;
        System.setProperty("java.awt.headless", "true");
        org.microemu.app.Headless.main(new String[] { "--device", "org/microemu/device/default/game.xml",
                "--appclassloader", "system", "GameMIDlet" });
        for (int i = 0; i < 100 && canvas == null; i++) {
            Thread.sleep(50);
            if (MIDletBridge.getCurrentMIDlet() != null)
                canvas = (GameCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
        }
        stopThread();
        root = (Page) field("screen").get(canvas);
        screen = Image.createImage(176, 204);
        // The boot, frame by frame: what the screen shows on its way to the sound prompt.
        for (int i = 0; i < 600 && !(top() instanceof ConfirmDialog); i++) {
            frame();
            int corner = pixel(0, 0), middle = pixel(88, 102);
            if (corner == 0xffffff && middle != corner)
                firstPicture = middle;
            else if (corner == 0 && middle != 0 && Game.progress < 100)
                secondPicture = middle;
            if (pixel(10, 194) == 0x0000ff)
                barSeen = true;
        }
    }

    static int firstPicture = -1, secondPicture = -1;
    static boolean barSeen;

    static Field field(String name) throws Exception {
        Field f = GameCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    // hideNotify ends the canvas's loop; the test then plays the frames.
    static void stopThread() throws Exception {
        canvas.hideNotify();
        Thread.sleep(120);
        field("paused").setBoolean(canvas, false);
    }

    static void frame() {
        Game.engine.popKeyEvent();
        root.update();
        canvas.paint(screen.getGraphics());
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++)
            frame();
    }

    interface Check {
        boolean ok();
    }

    // Runs frames until the check holds, and fails after max frames.
    static void until(String what, int max, Check check) {
        for (int i = 0; i < max; i++) {
            if (check.ok())
                return;
            frame();
        }
        if (!check.ok())
            throw new AssertionError("never: " + what);
    }

    static void press(int code) {
        canvas.keyPressed(code);
    }

    static void release(int code) {
        canvas.keyReleased(code);
    }

    static void key(int code) {
        press(code);
        frame();
        release(code);
        frame();
    }

    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    // The scene on top of the page on top of the root.
    static Scene top() {
        Scene s = root.peek();
        while (s instanceof Page && ((Page) s).peek() != null)
            s = ((Page) s).peek();
        return s;
    }

    static void send(int type, Object payload) {
        Game.engine.dispatchEvent(new Message(type, payload));
    }

    // From the title's boot to its menu, as a new user gets there.
    static void toMenu() throws Exception {
        start();
        if (root.peek() instanceof TitleScreen && top() instanceof MainMenu)
            return;
        if (!(root.peek() instanceof TitleScreen))
            send(60, null);
        until("a title screen", 400, () -> top() instanceof ConfirmDialog || top() instanceof TitleScreen.IntroScreen || top() instanceof MainMenu);
        if (top() instanceof ConfirmDialog)
            key(FIRE);
        if (top() instanceof TitleScreen.IntroScreen)
            key(FIRE);
        until("the main menu", 20, () -> top() instanceof MainMenu);
    }

    // A level played from its start, with a new game's stats (100) or the ones it has (5).
    static void play(String level, boolean newGame) throws Exception {
        toMenu();
        send(newGame ? 100 : 5, level);
        until("the level", 400, () -> root.peek() instanceof BattleScene && top() instanceof GameLoop);
        if (newGame && !level.equals(Globals.currentLevel)) {
            send(5, level);
            until("the level", 400, () -> root.peek() instanceof BattleScene && top() instanceof GameLoop && level.equals(Globals.currentLevel));
        }
    }

    static PlayerCharacter player() {
        return Globals.world.player;
    }

    static GameObject find(Class<?> type, int n) {
        Vector objects = Globals.world.objects;
        for (int i = 0; i < objects.size(); i++)
            if (type.isInstance(objects.elementAt(i)) && n-- == 0)
                return (GameObject) objects.elementAt(i);
        return null;
    }

    static void put(GameObject o, int col, int row) {
        o.setPosition(col * 18 + 9, row * 18 + 9);
    }

    static int col(GameObject o) {
        return o.getX() / 18;
    }

    static int row(GameObject o) {
        return o.getY() / 18;
    }
}
