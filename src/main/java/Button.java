import java.util.Vector;

/**
 * A class that watches its tile and sends events when something enters it or
 * when the tile is cleared again.
 */
public final class Button extends GameObject {
    private int linkId;
    public int state;
    /** Objects currently on the button's tile. */
    private Vector nearby = new Vector();

    private boolean alerted;
    private GameObject target = null;

    public Button(String key, DataReader in, int id) {
        super(key, in);
        TileSprite sprite = (TileSprite) view;
        sprite.load(in);
        sprite.addSequence(1, in.readCountedString());
        view.start();
        state = 0;
        linkId = id;
        alerted = false;
    }

    public final Animation createView() {
        return new TileSprite(10);
    }

    public final void register() {
        super.register();
        Game.engine.register(this, 202);
    }

    public final void unregister() {
        super.unregister();
        Game.engine.unregister(this);
    }

    public final void think() {
        Vector queue = Game.engine.getEventQueue(this);
        // Scan through the event queue for move messages.
        if (!nearby.isEmpty()) {
            int count = queue.size();
            int ncount;
            for (int i = 0; i < count; ++i) {
                Message m = (Message) queue.elementAt(i);
                ncount = nearby.size();
                for (int j = 0; j < ncount; ++j) {
                    if (nearby.elementAt(j) == m.payload) {
                        // This one is no longer nearby, we got a move event.
                        nearby.removeElementAt(j);
                        break;
                    }
                }
            }
        }
        // Clear the queue!
        queue.removeAllElements();
        // Resolve all the nearby items.
        int i = 0;
        while (i < nearby.size()) {
            GameObject obj = (GameObject) nearby.elementAt(i);
            if (!GameEngine.overlaps(controller, obj.controller)) {
                // You, sir, are no longer nearby.
                nearby.setElementAt(nearby.lastElement(), i);
                nearby.removeElementAt(nearby.size() - 1);
            } else {
                i++;
            }
        }
        if (nearby.isEmpty() && state != 0 &&
                target == null) {
            setState(0, null);
        }
    }

    private void setState(int newState, GameObject who) { 
        if (state != newState) {
            state = newState;
            TileSprite sprite = (TileSprite) view;
            sprite.setSequence(state);
            if (newState == 0) {
                Game.engine.dispatchEvent(
                        new Message(11,
                                new Integer(linkId)));
                return;
            }
            // The first alert by the player or a pushed object sends its own
            // event.
            if (!alerted && (who instanceof PlayerCharacter ||
                    who instanceof Mover)) {
                Game.engine.dispatchEvent(
                        new Message(16,
                                new Integer(linkId)));
                alerted = true;
            } else {
                Game.engine.dispatchEvent(
                        new Message(11,
                                new Integer(linkId)));
            }
        }
    }

    public final int interact(GameObject other) {
        if ((other.getX() / TileMap.TILE_SIZE) == (getX() / TileMap.TILE_SIZE) &&
                (other.getY() / TileMap.TILE_SIZE) == (getY() / TileMap.TILE_SIZE)) {
            if (other == target) {
                target = null;
            }
            if (!nearby.contains(other)) {
                nearby.addElement(other);
            }
            // Only react when currently idle.
            if (state == 0) {
                setState(1, other);
            }
        }
        return 0;
    }

    /**
     * Directly inform the button of a target in its area.
     */
    public final void setTarget(GameObject who) {
        if (state != 0) {
            return;
        }
        if (GameEngine.overlaps(controller, who.controller)) {
            target = who;
            setState(1, who);
        }
    }
}
