/**
 * Basic collectible object with a tile-based animation.
 */
public final class KeyItem extends GameObject {
    public KeyItem(String key, DataReader in) {
        super(key, in);
        TileSprite sprite = (TileSprite) view;
        sprite.load(in);
        view.start();
    }

    public final Animation createView() {
        return new TileSprite(100);
    }
}
