/**
 * A scene that pans the camera from where it is to centre on a point over the given time, calls
 * onStartMove there, holds the view a moment and calls onFinishMove. It dispatches 15 when it
 * ends; finish() ends it at once, without onFinishMove. While it is on top, BattleScene takes
 * getX and getY as the camera's top-left corner.
 */
public abstract class CameraScroller implements Scene {

    private static final int HOLD_TIME = 500;

    private int fromX, fromY, toX, toY, x, y, duration;
    // 0 panning, 1 holding at the point, 2 ended
    private int phase;
    private long startTime;

    public final void setTarget(int x, int y, int time) {
        toX = x - Game.engine.origin.width / 2;
        toY = y - Game.engine.origin.height / 2;
        duration = time;
    }

    public abstract void onStartMove();

    public abstract void onFinishMove();

    public final void enter() {
        fromX = x = Game.engine.viewport.x;
        fromY = y = Game.engine.viewport.y;
        phase = 0;
        startTime = System.currentTimeMillis();
    }

    public final void update() {
        long elapsed = System.currentTimeMillis() - startTime;
        if (phase == 0) {
            if (elapsed < duration) {
                x = fromX + (int)((toX - fromX) * elapsed / duration);
                y = fromY + (int)((toY - fromY) * elapsed / duration);
                return;
            }
            x = toX;
            y = toY;
            phase = 1;
            startTime = System.currentTimeMillis();
            onStartMove();
        } else if (phase == 1 && elapsed > HOLD_TIME) {
            onFinishMove();
            finish();
        }
    }

    public final void finish() {
        if (phase == 2)
            return;
        phase = 2;
        Game.engine.dispatchEvent(new Message(15, null));
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    // The world below is drawn by GameLoop; the scroller only moves the camera.
    public final void render() {
    }

    public final void exit() {
    }

    public final void destroy() {
    }

    public final void pause() {
    }

    public final void resume() {
    }
}
