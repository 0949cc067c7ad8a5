/**
 * Basic object with an animated sprite.
 */
public final class StaticObject extends GameObject {
    public StaticObject(String key, DataReader in) {
        super(key, in);
        AnimatedSprite sprite = (AnimatedSprite) view;
        // Loads the sprite strip under this object's key with a count of one, then selects and
        // starts animation 1.
        sprite.load(key, 1, in);
        sprite.setAnimation(1);
        view.start();
    }

    /**
     * The constructor casts view to AnimatedSprite, so view must be one when it runs.
     */
    public final Animation createView() {
        return new AnimatedSprite(100);
    }
}
