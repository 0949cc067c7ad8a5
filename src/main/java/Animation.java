public abstract class Animation
{
    public int layer;
    public boolean running;
    private long lastTick;
    public boolean looping;

    public Animation(int interval)
    {
        lastTick = System.currentTimeMillis();
        layer = interval;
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
        if (lastTick + 100L < now)
        {
            lastTick = now;
            onFrame();
        }
    }

    public final void setFrameDelay(int interval)
    {
        Game.engine.removeSprite(this);
        layer = interval;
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
