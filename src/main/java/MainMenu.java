/**
 * Main menu listing new game, a continue entry shown only when a save exists, sound toggle, about
 * and exit, each dispatched as an engine message. enter sizes all labels to the widest text,
 * stacks them up from the bottom of the screen and places the shared menu arrow by the selected
 * index; up and down keys wrap that index around the visible entries.
 */
public final class MainMenu implements Scene, KeyHandler {

	private int selected;

	private boolean hasContinue = false ;

	private Label newGameItem;
	private Label continueItem;
	private Label soundItem ;
	private Label aboutItem, exitItem;

	private int maxItemWidth;
	
	public final void destroy() {
	}

	public final void enter() {
		hasContinue = PlayerStats.hasSave();
		int tmp ;
		// maxItemWidth covers both sound texts so the sound label keeps one width when it is
		// toggled.
		maxItemWidth = Globals.mapFont.stringWidth(Game.engine.lookupString("new_game"));
		if (hasContinue) {
			tmp = Globals.mapFont.stringWidth(Game.engine.lookupString("continue"));
			if (tmp > maxItemWidth)
				maxItemWidth = tmp ; 
		}
		tmp = Globals.mapFont.stringWidth(Game.engine.lookupString("snd_on"));
		if (tmp > maxItemWidth)
			maxItemWidth = tmp ;
		tmp = Globals.mapFont.stringWidth(Game.engine.lookupString("snd_off"));
		if (tmp > maxItemWidth)
			maxItemWidth = tmp ;
		tmp = Globals.mapFont.stringWidth(Game.engine.lookupString("about"));
		if (tmp > maxItemWidth)
			maxItemWidth = tmp ;
		tmp = Globals.mapFont.stringWidth(Game.engine.lookupString("exit"));
		if (tmp > maxItemWidth)
			maxItemWidth = tmp ;
		newGameItem = new Label(Game.engine.lookupString("new_game"), Globals.mapFont, maxItemWidth);
		if (hasContinue)
			continueItem = new Label(Game.engine.lookupString("continue"), Globals.mapFont, maxItemWidth);
		soundItem = new Label(Game.engine.lookupString(Game.soundEnabled ? "snd_on" : "snd_off"), Globals.mapFont, maxItemWidth);
		aboutItem = new Label(Game.engine.lookupString("about"), Globals.mapFont, maxItemWidth);
		exitItem = new Label(Game.engine.lookupString("exit"), Globals.mapFont, maxItemWidth);
		// Labels are right-aligned with a 5-pixel margin and spaced by label height plus 2, so the
		// last entry sits two steps above the bottom.
		int itemX = Game.screenWidth - newGameItem.bounds.getWidth() - 5;
		int step = newGameItem.bounds.getHeight();
		if (hasContinue) {
			newGameItem.placeAligned(itemX, Game.screenHeight - 6 * (step + 2), 0);
			continueItem.placeAligned(itemX, Game.screenHeight - 5 * (step + 2), 0);
		} else {
			newGameItem.placeAligned(itemX, Game.screenHeight - 5 * (step + 2), 0);
		}
		soundItem.placeAligned(itemX, Game.screenHeight - 4 * (step + 2), 0);
		aboutItem.placeAligned(itemX, Game.screenHeight - 3 * (step + 2), 0);
		exitItem.placeAligned(itemX, Game.screenHeight - 2 * (step + 2), 0);
		// selected counts visible rows, so the arrow's y is the first label's y plus 10 plus
		// selected steps; e.g. with height 12, row 2 is 28 pixels below row 0.
		Globals.menuArrow.setPosition(newGameItem.bounds.getX() + 8, newGameItem.bounds.getY() + 10 + selected * (newGameItem.bounds.getHeight() + 2));
	}

	public final void exit() {
	}


	public final void pause() {
	}

	/**
	 * Re-places the shared arrow, since other scenes such as the confirm dialog move it too.
	 */
	public final void resume() {
		Globals.menuArrow.setPosition(newGameItem.bounds.getX() + 8, newGameItem.bounds.getY() + 10 + selected * (newGameItem.bounds.getHeight() + 2));
	}

	public final void update() {
		Globals.menuArrow.update();
	}

	public final void render() {
		newGameItem.paint(Game.graphics);
		if (hasContinue)
			continueItem.paint(Game.graphics);
		soundItem.paint(Game.graphics);
		aboutItem.paint(Game.graphics);
		exitItem.paint(Game.graphics);
		Globals.menuArrow.draw();
	}

	public final boolean handleKeyPress(int k) {
		if (GameEngine.hasFlag(k, 1040)) {
			int selIdx = selected;
			// without a save the entries after the first skip the "continue" slot
			if (!hasContinue && selIdx > 0)
				selIdx++ ;
			// E.g. with no save, selected 1 (sound) becomes 2 and dispatches message 52, and the
			// sound label text is reset from the negated Game.soundEnabled.
			switch (selIdx) {
			case 0: Game.engine.dispatchEvent(new Message(56, null)); break ;
			case 1: Game.engine.dispatchEvent(new Message(50, null)); break ;
			case 2: Game.engine.dispatchEvent(new Message(52, null)); soundItem.setText(Game.engine.lookupString(!Game.soundEnabled ? "snd_on" : "snd_off"), maxItemWidth); break;
			case 3: Game.engine.dispatchEvent(new Message(20, null)); break;
			case 4: Game.engine.dispatchEvent(new Message(53, null)); break;
			}
		} else if (GameEngine.hasFlag(k, 8194)) {
			selected++;
			if (hasContinue) {
				if (selected > 4)
					selected = 0;				
			} else if (selected > 3)
				selected = 0;
			Globals.menuArrow.setPosition(newGameItem.bounds.getX() + 8, newGameItem.bounds.getY() + 10 + selected * (newGameItem.bounds.getHeight() + 2));				
		} else if (GameEngine.hasFlag(k, 129)) {
			selected--;
			if (selected < 0) {
				if (hasContinue)
					selected = 4 ;
				else
					selected = 3 ;
			}
			Globals.menuArrow.setPosition(newGameItem.bounds.getX() + 8, newGameItem.bounds.getY() + 10 + selected * (newGameItem.bounds.getHeight() + 2));				
		}
		return true;
	}

	public final boolean handleKeyRelease(int k) {
		return false;
	}
}
