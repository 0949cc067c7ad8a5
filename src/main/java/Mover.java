/*
 * An Actor that slides to a set destination: tileCollision trims the last step to land exactly
 * there, stops, and tells each Button met on the way, then think hands over to the subclass's
 * onArrive. finePosition and step sizes are in thousandths of a pixel.
 */
import java.util.Vector;

public abstract class Mover extends Actor
{
    public Point destination;
    public Vector watchers;

    public Mover(String in, DataReader reader)
    {
        super(in, reader);
        destination = new Point();
        watchers = new Vector();
        ((TileSprite)view).load(reader);
        view.start();
    }

    public Animation createView()
    {
        return new TileSprite(100);
    }

    public void register()
    {
        super.register();
    }

    public void unregister()
    {
        super.unregister();
    }

    // Sets the heading code again, so updateMovement takes it as held: a push or a ride starts
    // at once instead of turning first.
    public final void finishMove()
    {
        setDirectionCode(direction);
    }

    /**
     * Sets facing which, then takes the heading code from moveVector and holds it through
     * finishMove.
     */
    public final void setSpeed(int which)
    {
        setFacing(which);
        setDirectionCode(directionCode(moveVector));
        finishMove();
    }

    public int tileCollision(int newX, int newY, Point possible)
    {
        newX = (finePosition.x + newX) / 1000;
        newY = (finePosition.y + newY) / 1000;

        Game.engine.resolveOverlaps(controller, newX, newY);

        // Reaching or passing the destination trims the step to end on it: from x 45 toward 81
        // along (1, 0), a step to 84 gives 39 ≥ 36, so possible becomes (36000, 0); the mover then
        // stops, marks the arrival tile, notifies watchers and returns -1.
        if (GameEngine.manhattanDistance(getX(), getY(), newX, newY) >=
                GameEngine.manhattanDistance(getX(), getY(), destination.x, destination.y))
        {
            possible.setXY(1000 * Math.abs(destination.x - getX()) * moveVector.x, 1000 * Math.abs(destination.y - getY()) * moveVector.y);
            setDirectionCode(0);
            currentSpeed = 0;

            Game.tileMap.arriveAt(destination.x / TileMap.TILE_SIZE, destination.y / TileMap.TILE_SIZE);
            notifyWatchers();
            return -1;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Acts only with a heading set and speed 0; the watcher list is replaced by an empty one
     * before onArrive.
     */
    public final void think()
    {
        if (direction == 0)
        {
            return;
        }
        if (currentSpeed != 0)
        {
            return;
        }
        else
        {
            watchers = new Vector();
            onArrive();
            return;
        }
    }

    public abstract void onArrive();

    /**
     * A Button is recorded once and pressed through its own interact, an Enemy takes 5 damage;
     * both let the move go on, anything else blocks.
     */
    public final int interact(GameObject target)
    {
        if (target instanceof Button)
        {
            if (!watchers.contains(target))
            {
                watchers.addElement(target);
            }
            target.interact(this);
            return 0;
        }
        if (target instanceof Enemy)
        {
            ((Enemy)target).takeDamage(5, null);
            return 0;
        }
        else
        {
            return -1;
        }
    }

    /**
     * DangerCell, Fireball and Monster never block; Button and Enemy block only while currentSpeed
     * is non-zero.
     */
    public boolean isBlockedBy(GameObject target)
    {
        if (target instanceof DangerCell)
        {
            return false;
        }
        if (target instanceof Fireball)
        {
            return false;
        }
        if (target instanceof Monster)
        {
            return false;
        }
        if (currentSpeed == 0)
        {
            if (target instanceof Button)
            {
                return false;
            }
            if (target instanceof Enemy)
            {
                return false;
            }
        }
        return true;
    }

    private void notifyWatchers()
    {
        for (int i = 0; i < watchers.size(); i++)
        {
            Button g = (Button)watchers.elementAt(i);
            g.setTarget(this);
        }

    }
}
