/*
 * A tile-sprite object that links portals by side: sendEvent broadcasts message 12 with this
 * portal and the player, and each other registered portal on the same side answers in think with
 * message 13 carrying its own position and the player, which the battle scene turns into a move
 * dialog.
 */
import java.util.Vector;

public final class Portal
extends GameObject
{

    /**
     * Portals pair only when these values are equal.
     */
    public int side;

    public Portal(String str, DataReader datareader, int i)
    {
        super(str, datareader);
        ((TileSprite)view).load(datareader);
        view.start();
        side = i;
    }

    public final Animation createView()
    {
        return new TileSprite(100);
    }

    public final void register()
    {
        super.register();
        Game.engine.register(this, 12);
    }

    public final void unregister()
    {
        super.unregister();
        Game.engine.unregister(this);
    }

    public final void sendEvent(PlayerCharacter playercharacter)
    {
        Game.engine.dispatchEvent(new Message(12, new Object[] {
            this, playercharacter
        }));
    }

    // answers requests from other portals on the same side with this portal's position
    public final void think()
    {
        Vector vector = Game.engine.getEventQueue(this);
        for(int i = 0; i < vector.size(); i++)
        {
            Message message;
            Portal portal;
            // The sender skips its own request, and every matching portal answers, so several
            // portals on one side produce several replies.
            if((message = (Message)vector.elementAt(i)).type == 12 && (portal = (Portal)((Object[])message.payload)[0]) != this && portal.side == side)
            {
                Vector move = new Vector();
                move.addElement(new Integer(getX()));
                move.addElement(new Integer(getY()));
                move.addElement(((Object[])message.payload)[1]);
                Game.engine.dispatchEvent(new Message(13, move));
            }
        }

        // Clearing after the loop drops any other message types too.
        vector.removeAllElements();
    }
}
