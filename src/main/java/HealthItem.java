/**
 * A pickup with a tile sprite and the health it gives.
 */
public final class HealthItem extends GameObject {

    /** Count read from the data */
    public int count;

    public HealthItem(String stateName, DataReader in) {
        super(stateName, in);

        ((TileSprite)view).load(in);
        view.start();

        count = in.readShort();
    }

    public final Animation createView() {
        return new TileSprite(100);
    }
    
}
