/**
 * The base of every level object. It holds the view the engine draws, the controller that
 * collides, the object's name in objects.dat, its position and the timer that Actor measures
 * movement with. register adds the view and the controller to the engine, unregister takes them
 * out again, and dispose retires both for good.
 */
public abstract class GameObject {

    public String name;
    public Animation view;
    public Controller controller;
    public long timer;
    private int x, y;
    private boolean registered = false;

    // The view comes first, then the controller reads its box from the stream; subclasses read
    // the rest of the record after this.
    public GameObject(String name, DataReader in) {
        this.name = name;
        view = createView();
        controller = new Controller(this, in);
        timer = System.currentTimeMillis();
    }

    public abstract Animation createView();

    public void register() {
        if (registered)
            return;
        registered = true;
        Game.engine.addSprite(view);
        Game.engine.addController(controller);
        timer = System.currentTimeMillis();
    }

    public void unregister() {
        if (!registered)
            return;
        registered = false;
        Game.engine.removeSprite(view);
        Game.engine.removeController(controller);
    }

    public void dispose() {
        view.stop();
        controller.deactivate();
    }

    // One frame: the object's own step, then the view's animation.
    public void update() {
        think();
        view.tick();
    }

    public void think() {
    }

    // The view is drawn by the engine's sprite layers; objects that draw more override this.
    public void draw() {
    }

    // The timer holds the elapsed time while paused, as Animation does.
    public void pause() {
        timer = System.currentTimeMillis() - timer;
        view.pause();
    }

    public void resume() {
        timer = System.currentTimeMillis() - timer;
        view.resume();
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        view.moveBy(x, y);
        controller.updateBounds(x, y);
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final void setLayer(int layer) {
        controller.layer = layer;
    }

    // The answer to a collision with other: 0 lets the move go on, -1 blocks it.
    public int interact(GameObject other) {
        return -1;
    }

    public boolean isBlockedBy(GameObject other) {
        return true;
    }

    // The three tile rules GameEngine.isPassable asks through the controller.
    public boolean canCrossOpenTiles() {
        return false;
    }

    public boolean canEnterSpecialTiles() {
        return false;
    }

    public boolean avoidsMarkedTiles() {
        return false;
    }
}
