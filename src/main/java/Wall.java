/*
 * A wall that opens and closes on messages naming its source id. Closed (state 0) it shows
 * sequence 0 on layer 100 and collides; open (state 1) it shows sequence 1 on layer 10, stops
 * colliding and plays track 8. Messages 11 and 16 reach it only while registered: 11 toggles at
 * once, 16 toggles only when the wall is visible and otherwise sends message 13 carrying the wall.
 */
import java.util.Vector;

public final class Wall extends GameObject
{
    private int sourceId;
    public int state;

    public Wall(String header, DataReader reader, int source)
    {
        super(header, reader);

        ((TileSprite)view).load(reader);
        ((TileSprite)view).addSequence(1, reader.readCountedString());
        view.start();

        state = 0;
        sourceId = source;
    }

    public final Animation createView()
    {
        return new TileSprite(100);
    }

    public final void register()
    {
        super.register();
        Game.engine.register(this, 11);
        Game.engine.register(this, 16);
    }

    public final void unregister()
    {
        super.unregister();
        // Drops every subscription this wall holds, 11 and 16 alike.
        Game.engine.unregister(this);
    }

    /**
     * A state other than 0 or 1 is left unchanged.
     */
    public final void toggle()
    {
        TileSprite tiles = (TileSprite)view;
        if (state == 0)
        {
            state = 1;
            tiles.setSequence(1);
            view.moveToLayer(10);
            controller.deactivate();
            Game.engine.playTrack(8);
        }
        else if (state == 1)
        {
            state = 0;
            tiles.setSequence(0);
            view.moveToLayer(100);
            controller.activate();
        }
    }

    public final boolean isOn()
    {
        return state == 1 ? true : false;
    }

    public final void think()
    {
        // The whole queue is cleared each frame, so messages for other source ids are discarded,
        // not kept.
        Vector events = Game.engine.getEventQueue(this);
        for (int i = 0; i < events.size(); i++)
        {
            Message m = (Message)events.elementAt(i);
            switch (m.type)
            {
                case 11: // '\013'
                    if (((Integer)m.payload).intValue() == sourceId)
                    {
                        toggle();
                    }
                    break;

                case 16: // '\020'
                    if (((Integer)m.payload).intValue() == sourceId)
                    {
                        if (Game.engine.isVisible(view))
                        {
                            toggle();
                        }
                        else
                        {
                            Game.engine.dispatchEvent(new Message(13, this));
                        }
                    }
                    break;
            }
        }
        events.removeAllElements();
    }
}
