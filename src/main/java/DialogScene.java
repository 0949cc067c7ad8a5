/**
 * Basic non-interacting object for a dialog status window, and for other text
 * generation.
 */
public final class DialogScene extends GameState {
    /**
     * String in message.
     */
    public String text;

    public DialogScene(String key, DataReader in, Object data) {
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
