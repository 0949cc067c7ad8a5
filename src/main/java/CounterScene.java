/**
 * Scene with a tile sprite and a count value.
 */
public final class CounterScene extends GameState {

    /** Count read from the data */
    public int count;

    public CounterScene(String stateName, DataReader in) {
        super(stateName, in);

        ((TileSprite)view).load(in);
        view.start();

        count = in.readShort();
    }

    public final Animation createView() {
        return new TileSprite(100);
    }
    
}
