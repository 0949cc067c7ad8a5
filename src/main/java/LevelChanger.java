/**
 * An object that sends the player to the level named in its text.
 */
public final class LevelChanger extends GameObject {
    /**
     * String in message.
     */
    public String text;

    public LevelChanger(String key, DataReader in, Object data) {
        super(key, in);
        TileSprite sprite = (TileSprite) view;
        sprite.load(in);
        view.start();
        text = (String) data;
    }

    public final Animation createView() {
        return new TileSprite(100);
    }
}
