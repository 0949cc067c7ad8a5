/**
 * Shows a level's idle animation centered on a black screen with a Panel drawn over it; the
 * animation is registered on construction, and unregistered and disposed on exit.
 */
public final class LevelScene extends Panel {
	private IdleAnimator scene;

	public LevelScene(final String level, String font) {
		super((String) null, font, false);
		scene = new IdleAnimator(level, Level.getObjectReader(level));
		scene.setPosition(Game.screenWidth / 2, Game.screenHeight / 2);
		scene.register();
	}

	public final void exit() {
		scene.unregister();
		scene.dispose();
		scene = null;
	}

	public final void update() {
		super.update();
		scene.update();
	}

	public final void render() {
		Game.graphics.setColor(0, 0, 0);
		Game.graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
		Game.engine.viewport.set(0, 0, Game.screenWidth, Game.screenHeight);
		Game.engine.updateSprites();
		super.render();
	}
}
