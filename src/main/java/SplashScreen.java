import javax.microedition.lcdui.Graphics;

public final class SplashScreen implements Scene, KeyHandler {

	public final void onShow() {
	}

	public final void layout() {
	}	
	
	public final void release() {
	}

	public final void onPause() {
	}

	public final void onResume() {
	}

	public final void onUpdate() {
	}

	public final void paint() {
		Game.graphics.setColor(0, 0, 0);
		Game.graphics.fillRect(0, 0, Game.width, Game.height);
		Game.graphics.drawImage(Game.engine.getImage(40), Game.width >> 1, Game.height >> 1, Graphics.HCENTER|Graphics.VCENTER);
	}

	public final boolean handleKeyPress(int k) {
		Game.engine.dispatchEvent(new Message(32, null));
		return true;
	}

	public final boolean handleKeyRelease(int k) {
		return false;
	}
}
