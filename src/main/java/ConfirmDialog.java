/*
 * Shows a yes/no prompt over a black fill or a tiled background image and reports the choice as an
 * engine message. enter builds and places the labels and must run before render or key handling,
 * since both use them; exit drops them again. Key presses move the shared menu arrow between the
 * two answers or dispatch the chosen one.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ConfirmDialog implements Scene, KeyHandler {

	private int selected;

	private String message ;
	
	private Image background;

	private Label yesItem, noItem, messageItem;
	
	private boolean plainBackground;

	public ConfirmDialog(String m, boolean bckgr) {
		message = m ;
		plainBackground = bckgr;
	}

	public final void destroy() {
	}

	public final void enter() {
		background = Game.engine.getImage(14) ;
		messageItem = new Label(message, Globals.mapFont);
		messageItem.placeAligned(Game.screenWidth / 2, Game.screenHeight / 2 - 20 - messageItem.bounds.getHeight(), 1);
		
		// Both answer labels get the wider of the two text widths so they come out the same size.
		int tmp = Globals.mapFont.stringWidth(Game.engine.lookupString("yes"));
		int aw = Globals.mapFont.stringWidth(Game.engine.lookupString("no"));
		if (aw > tmp)
			tmp = aw ;
		yesItem = new Label(Game.engine.lookupString("yes"), Globals.mapFont, tmp);
		noItem = new Label(Game.engine.lookupString("no"), Globals.mapFont, tmp);
		// Each answer is centered and then shifted a quarter of the screen width left or right,
		// e.g. by 44 pixels on a 176-wide screen.
		yesItem.placeAligned((Game.screenWidth - yesItem.bounds.getWidth()) / 2 - Game.screenWidth / 4, Game.screenHeight / 2 + 20 - messageItem.bounds.getHeight(), 0);
		noItem.placeAligned((Game.screenWidth - noItem.bounds.getWidth()) / 2 + Game.screenWidth / 4, Game.screenHeight / 2 + 20 - messageItem.bounds.getHeight(), 0);

		selected = 0;
		Globals.menuArrow.setPosition(yesItem.bounds.getX() + 8, yesItem.bounds.getY() + 10);
	}

	public final void exit() {
		yesItem = null;
		noItem = null;
		messageItem = null ;
	}

	public final void pause() {
	}

	public final void resume() {
	}

	public final void update() {
		Globals.menuArrow.update();
	}

	public final void render() {
		if (plainBackground) {
			Game.graphics.setColor(0, 0, 0);
			Game.graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
		} else {
			// The background image is tiled in 64-pixel steps until the whole screen is covered.
			for (int j = 0; j < Game.screenHeight; j += 64)
				for (int i = 0; i < Game.screenWidth; i += 64) {
					Game.graphics.drawImage(background, i, j, 
							Graphics.TOP|Graphics.LEFT);
				} 
		}
		
		yesItem.paint(Game.graphics);
		noItem.paint(Game.graphics);
		messageItem.paint(Game.graphics);
		Globals.menuArrow.draw();
	}

	public final boolean handleKeyPress(int k) {
		// Key flag 1040 dispatches message 54 for the first answer or 55 for the second; flags
		// 2056 or 516 flip the selection and move the arrow.
		if (GameEngine.hasFlag(k, 1040)) {
			switch (selected) {
				case 0: Game.engine.dispatchEvent(new Message(54, null)); break;
				case 1: Game.engine.dispatchEvent(new Message(55, null)); break;
			}
		} else if (GameEngine.hasFlag(k, 2056) || GameEngine.hasFlag(k, 516)) {
			if (selected == 0) {
				selected = 1 ;
				Globals.menuArrow.setPosition(noItem.bounds.getX() + 8, noItem.bounds.getY() + 10);				
			} else {
				selected = 0 ;
				Globals.menuArrow.setPosition(yesItem.bounds.getX() + 8, yesItem.bounds.getY() + 10);				
			}
		}
		return true;
	}

	public final boolean handleKeyRelease(int k) {
		return false;
	}
}
