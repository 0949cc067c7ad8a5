/**
 * Base for timed sprites: while running, tick calls onFrame at most once per 100 ms of wall-clock
 * time, and subclasses supply drawing, movement and bounds.
 */
public abstract class Animation
{
    public int layer;
    public boolean running;
    private long lastTick;
    public boolean looping;

    public Animation(int layer)
    {
        lastTick = System.currentTimeMillis();
        this.layer = layer;
        running = false;
        looping = true;
    }

    public final void start()
    {
        running = true;
    }

    public final void stop()
    {
        running = false;
    }

    public final void pause()
    {
        // Turns lastTick into the time elapsed since the last frame; resume turns it back into a
        // timestamp, so calls must alternate pause then resume.
        lastTick = System.currentTimeMillis() - lastTick;
    }

    public final void resume()
    {
        lastTick = System.currentTimeMillis() - lastTick;
    }

    public final void tick()
    {
        if (!running)
        {
            return;
        }

        long now = System.currentTimeMillis();
        // Strictly more than 100 ms must have passed since the last frame.
        if (lastTick + 100L < now)
        {
            lastTick = now;
            onFrame();
        }
    }

    public final void moveToLayer(int layer)
    {
        Game.engine.removeSprite(this);
        this.layer = layer;
        Game.engine.addSprite(this);
    }

    public abstract void draw(int i, int j);

    public abstract void onFrame();

    public abstract void moveBy(int i, int j);

    public abstract int getX();

    public abstract int getY();

    public abstract int getWidth();

    public abstract int getHeight();
}
