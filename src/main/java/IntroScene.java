/**
 * Basic collectible object with a tile-based animation.
 */
public final class IntroScene extends GameState {
    public IntroScene(String key, DataReader in) {
        super(key, in);
        TileSprite sprite = (TileSprite) view;
        sprite.load(in);
        view.start();
    }

    public final Animation createView() {
        return new TileSprite(100);
    }
}
