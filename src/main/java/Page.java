/*
 * Keeps a stack of scenes and forwards scene calls and keys to the top one, while render draws
 * every scene bottom to top unless Game.showTopOnly is set. push pauses the old top before
 * entering the new one, and pop exits the top and resumes the one below; both clear pending keys.
 */
import java.util.Vector;

public class Page
implements Scene, KeyHandler
{
    private Vector stack;

    public Page()
    {
        stack = new Vector();
    }

    public void destroy()
    {
        // Destroys top down, then drops the stack, so the Page cannot be used afterward.
        for(int i = stack.size() - 1; i >= 0; i--)
            ((Scene)stack.elementAt(i)).destroy();

        stack.removeAllElements();
        stack = null;
    }

    public void enter()
    {
    }

    public void exit()
    {
    }

    /**
     * pause, resume and update need a non-empty stack; Vector.lastElement throws on an empty one.
     */
    public void pause()
    {
        ((Scene)stack.lastElement()).pause();
    }

    public void resume()
    {
        ((Scene)stack.lastElement()).resume();
    }

    public void update()
    {
        ((Scene)stack.lastElement()).update();
    }

    public void render()
    {
        if(Game.showTopOnly)
        {
            ((Scene)stack.lastElement()).render();
            return;
        }
        for(int i = 0; i < stack.size(); i++)
            ((Scene)stack.elementAt(i)).render();

    }

    public final void push(Scene scene)
    {
        if(!stack.isEmpty())
            ((Scene)stack.lastElement()).pause();
        stack.addElement(scene);
        // enter runs after the scene is on the stack, so peek already returns it.
        scene.enter();
        Game.engine.clearKeys();
    }

    public final void pop()
    {
        ((Scene)stack.lastElement()).exit();
        stack.removeElementAt(stack.size() - 1);
        if(!stack.isEmpty())
            ((Scene)stack.lastElement()).resume();
        Game.engine.clearKeys();
    }

    public final Scene peek()
    {
        if(!stack.isEmpty())
            return (Scene)stack.lastElement();
        else
            return null;
    }

    public boolean handleKeyPress(int i)
    {
        if(stack.isEmpty())
            return false;
        Scene top;
        // Keys go only to the top scene, and only if it handles keys; scenes below never see them.
        if((top = (Scene)stack.lastElement()) instanceof KeyHandler)
            return ((KeyHandler)top).handleKeyPress(i);
        else
            return false;
    }

    public final boolean handleKeyRelease(int i)
    {
        if(stack.isEmpty())
            return false;
        Scene top;
        if((top = (Scene)stack.lastElement()) instanceof KeyHandler)
            return ((KeyHandler)top).handleKeyRelease(i);
        else
            return false;
    }
}
