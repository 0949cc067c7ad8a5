/**
 * A door whose record adds a second tile sequence; collect switches to it, deactivates the
 * controller and moves the view to layer 10.
 */
public final class KeyDoor extends GameObject
{

    public KeyDoor(String in, DataReader reader)
    {
        super(in, reader);
        ((TileSprite)view).load(reader);
        ((TileSprite)view).addSequence(1, reader.readCountedString());
        view.start();
    }

    public final Animation createView()
    {
        return new TileSprite(100);
    }

    public final void collect()
    {
        ((TileSprite)view).setSequence(1);
        controller.deactivate();
        view.moveToLayer(10);
    }
}
