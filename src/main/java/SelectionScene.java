/**
 * Scene with an animated sprite.
 */
public final class SelectionScene extends GameState {

    public SelectionScene(String stateName, DataReader in) {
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
