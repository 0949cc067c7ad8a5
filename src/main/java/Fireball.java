/**
 * Runs a periodic trap. Once the clock passes nextTime plus period, it jumps from its recorded
 * home point 15 units along moveVector and moves at maxSpeed with a looping animation, until a
 * tile collision puts it back home and stops it. Touching the player deals damage with no push.
 * Pause and resume shift nextTime so the wait does not run out while paused.
 */
public final class Fireball
extends Actor
{

    private Point home;
    private int period;
    private long nextTime;
    private int damage;

    public Fireball(String str, DataReader datareader)
    {
        super(str, datareader);
        home = new Point();
        ((TileSprite)view).load(datareader);
        damage = datareader.readShort();
        period = datareader.readShort();
        setLayer(datareader.readUnsignedByte());
        // The first shot waits for this random start plus period, since think compares nextTime +
        // period with the clock.
        nextTime = System.currentTimeMillis() + Game.randomInt(period, 0);
        view.looping = false;
    }

    public final Animation createView()
    {
        return new TileSprite(1000);
    }

    public final void register()
    {
        super.register();
        home.setXY(getX(), getY());
    }

    public final void pause()
    {
        super.pause();
        nextTime = System.currentTimeMillis() - nextTime;
    }

    public final void resume()
    {
        super.resume();
        nextTime = System.currentTimeMillis() - nextTime;
    }

    public final void think()
    {
        if(nextTime + period < System.currentTimeMillis())
        {
            moveForward();
            nextTime = System.currentTimeMillis();
        }
    }

    // The trap's speed is set by moveForward and moveBack alone, not by a heading code.
    public final void updateMovement()
    {
    }

    private void moveForward()
    {
        view.looping = true;
        view.start();
        currentSpeed = maxSpeed;
        // For example, home (100, 40) and moveVector (1, 0) place it at (115, 40).
        setPosition(home.x + 15 * moveVector.x, home.y + 15 * moveVector.y);
    }

    private void moveBack()
    {
        view.looping = false;
        view.stop();
        currentSpeed = 0;
        setPosition(home.x, home.y);
    }

    public final int tileCollision(int i, int j, Point point)
    {
        if(super.tileCollision(i, j, point) < 0)
        {
            // Any blocked step from the base check ends the run: position resets to home and speed
            // drops to 0 until the next period.
            moveBack();
            return -1;
        } else
        {
            return 0;
        }
    }

    public final int interact(GameObject other)
    {
        if(other instanceof PlayerCharacter)
        {
            ((PlayerCharacter)other).takeDamage(damage, null);
            return 0;
        }
        // A Wall that is on gives 0, and any other object gives -1.
        return other instanceof Wall && ((Wall)other).isOn() ? 0 : -1;
    }

    public final boolean isBlockedBy(GameObject other)
    {
        if(other instanceof Platform)
            return false;
        return (other instanceof Mover) || (other instanceof PlayerCharacter) || (other instanceof Wall);
    }

    public final void onSelect()
    {
    }

    public final boolean canCrossOpenTiles()
    {
        return true;
    }
}
