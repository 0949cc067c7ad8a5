/**
 * This is a utility scroller that is used to verify that an actor can move to
 * a particular point.
 */
public final class MoveAttempt extends CameraScroller {
    /** The actor being moved. */
    private Actor actor;
    /** Intermediate target location for scrolling. */
    private int screenX, screenY;
    /** The actor's position before the move. */
    private int originX, originY;
    /** Actual target location for actor. */
    private int tileX, tileY;

    /**
     * Get the target camera position for a move task.
     * @param x The absolute position of the actor.
     * @param y The absolute position of the actor.
     * @param actor The actor we're trying to move.
     */
    public MoveAttempt(int x, int y, Actor actor) {
        this.actor = actor;
        tileX = x;
        tileY = y;
        // Calculate a screen position that we can move the camera to.
        Rect bounds = actor.controller.bounds;
        screenX = x + actor.moveVector.x * 
                (9 + bounds.width + 1);
        screenY = y + actor.moveVector.y * 
                (9 + bounds.height + 1);
        // Remember where the actor was so it can be put back.
        originX = actor.getX();
        originY = actor.getY();
        // Force scroll to the proper position.
        setTarget(screenX, screenY, 0);
    }

    /**
     * Move our actor and do a simple collision check.
     */
    public final void onStartMove() {
        actor.setPosition(tileX, tileY);
        if (Game.engine.checkCollision(actor.controller,
                screenX, screenY) >= 0) {
            finish();
        }
        // Put ourselves back in the correct screen position in order for the
        // positional test to work.
        actor.setPosition(screenX, screenY);
    }

    /**
     * Restore the actor's original position.
     */
    public final void onFinishMove() {
        actor.setPosition(originX, originY);
    }
}
