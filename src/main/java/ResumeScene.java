/**
 * On enter resumes the player and starts the level-up display, then animates it on each update; a
 * key with flag 1040 pressed more than 800 ms after entering dispatches message 201, which the
 * battle scene answers by popping this scene. Earlier keys are ignored.
 */
public final class ResumeScene
implements Scene, KeyHandler
{

    private long lastKeyTime;

    public ResumeScene()
    {
    }

    public final void destroy()
    {
    }

    public final void enter()
    {
        Globals.world.player.resume();
        Globals.world.player.showLevelUp();
        lastKeyTime = System.currentTimeMillis();
    }

    public final void exit()
    {
    }

    public final void pause()
    {
    }

    public final void resume()
    {
    }

    public final void update()
    {
        Globals.world.player.animateLevelUp();
    }

    public final void render()
    {
    }

    public final boolean handleKeyPress(int i)
    {
        if(lastKeyTime + 800L < System.currentTimeMillis() && GameEngine.hasFlag(i, 1040))
        {
            Game.engine.dispatchEvent(new Message(201, null));
            return true;
        } else
        {
            return false;
        }
    }

    public final boolean handleKeyRelease(int i)
    {
        return false;
    }
}
