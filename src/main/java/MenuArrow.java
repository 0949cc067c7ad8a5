/**
 * The menu arrow, an object with an animated sprite.
 */
public final class MenuArrow extends GameObject {

    public MenuArrow(String stateName, DataReader in) {
        super(stateName, in);

        ((AnimatedSprite)view).load(name, 1, in);
        ((AnimatedSprite)view).setAnimation(1);
        view.start();
    }

    public final Animation createView() {
        return new AnimatedSprite(100);
    }

    public final void draw() {
        view.draw(0, 0);
    }

}
