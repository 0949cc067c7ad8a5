/*
 * Runs the current world as a scene: each scene callback walks Globals.world.objects in list order
 * and forwards the matching call to every GameObject, so entering registers objects, exiting
 * unregisters them, and pause, resume and update pass straight through. Render draws the tile map,
 * updates sprites and draws popups before any object draws itself, and update expires popups after
 * all objects have updated.
 */
import java.util.Vector;

/**
 * A static scene object that handles main game loop.  The scene assumes all the
 * interactive objects in the current world require drawing.
 */
public final class GameLoop implements Scene {
    /**
     * Generic scene initializer.
     */
    public final void destroy() {
        
    }

    /**
     * Draw action for each frame.
     */
    public final void render() {
        // First, render the tile map.
        Game.tileMap.render();
        Game.engine.updateSprites();
        Globals.stats.drawPopups();
        Vector items = Globals.world.objects;
        // The size is read once before the loop, so objects appended to the list while drawing are
        // not visited this frame.
        int count = items.size();
        for (int i = 0; i < count; ++i) {
            GameObject obj = (GameObject) items.elementAt(i);
            obj.draw();
        }
    }

    public final void enter() {
        Vector items = Globals.world.objects;
        int count = items.size();
        for (int i = 0; i < count; ++i) {
            GameObject obj = (GameObject) items.elementAt(i);
            obj.register();
        }
    }

    public final void exit() {
        Vector items = Globals.world.objects;
        int count = items.size();
        for (int i = 0; i < count; ++i) {
            GameObject obj = (GameObject) items.elementAt(i);
            obj.unregister();
        }
    }

    public final void pause() {
        Vector items = Globals.world.objects;
        int count = items.size();
        for (int i = 0; i < count; ++i) {
            GameObject obj = (GameObject) items.elementAt(i);
            obj.pause();
        }
    }

    public final void resume() {
        Vector items = Globals.world.objects;
        int count = items.size();
        for (int i = 0; i < count; ++i) {
            GameObject obj = (GameObject) items.elementAt(i);
            obj.resume();
        }
    }

    public final void update() {
        Vector items = Globals.world.objects;
        int count = items.size();
        for (int i = 0; i < count; ++i) {
            GameObject obj = (GameObject) items.elementAt(i);
            obj.update();
        }
        // Popup expiry waits until every object has updated for this tick.
        Globals.stats.expirePopups();
    }
}
