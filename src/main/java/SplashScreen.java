/*
 * Shows a single image centered on a black screen and dispatches message 32 on any key press; the
 * other lifecycle callbacks are empty.
 */
import javax.microedition.lcdui.Graphics;

public final class SplashScreen implements Scene, KeyHandler {

	public final void destroy() {
	}

	public final void enter() {
	}	
	
	public final void exit() {
	}

	public final void pause() {
	}

	public final void resume() {
	}

	public final void update() {
	}

	public final void render() {
		Game.graphics.setColor(0, 0, 0);
		Game.graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
		// Shifting right by one halves each screen dimension to find the center.
		Game.graphics.drawImage(Game.engine.getImage(40), Game.screenWidth >> 1, Game.screenHeight >> 1, Graphics.HCENTER|Graphics.VCENTER);
	}

	public final boolean handleKeyPress(int k) {
		Game.engine.dispatchEvent(new Message(32, null));
		return true;
	}

	public final boolean handleKeyRelease(int k) {
		return false;
	}
}
