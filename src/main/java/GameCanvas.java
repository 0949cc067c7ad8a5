/*
 * Drives the game: a thread started from showNotify updates and repaints the current page about
 * every 50 ms, while key events are mapped by the engine and passed to the page. The constructor
 * sets up the shared Game fields and enters the first page. When the canvas is hidden the page is
 * paused and, unless the game already paused itself through Globals.paused, a pause screen is
 * shown until a key press resumes the page and restarts the loop.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas implements Runnable {

	private Thread gameThread;
	
	private Page screen;
	
	private boolean paused;

	public GameCanvas(MIDlet app, Page initial)
			throws Exception {
		Game.midlet = app;
		setFullScreenMode(true);
		Game.screenWidth = getWidth();
		Game.screenHeight = getHeight();
		Game.engine = new GameEngine();
		screen = initial;
		screen.enter();
		paused = false ;
	}

	public final void shutdown() {
		if (screen != null)
			screen.destroy();
		screen = null;
		gameThread = null;
	}

	public final int getWidth() {
		// The screen size is fixed at 176 by 204 whatever the device reports.
		return 176;
	}

	public final int getHeight() {
		return 204;
	}
	
	public final void paint(Graphics g) {
		if (paused && !Globals.paused) {
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
			Globals.mapFont.drawString(g, Game.engine.lookupString("pause"), Game.screenWidth / 2, Game.screenHeight / 2 - Globals.mapFont.charHeight, Graphics.TOP|Graphics.HCENTER);
			Globals.mapFont.drawString(g, Game.engine.lookupString("press_a_key"), Game.screenWidth / 2, Game.screenHeight / 2 + Globals.mapFont.charHeight / 2, Graphics.TOP|Graphics.HCENTER);
			return ;
		}
		Game.graphics = g;
		screen.render();
	}

	public final void showNotify() {
		gameThread = new Thread(this);
		gameThread.setPriority(Thread.MAX_PRIORITY);
		if (Globals.paused) {
			screen.resume();
			Game.engine.clearKeys();
		}
		if (!paused)
			gameThread.start();
	}

	public final void hideNotify() {
		gameThread = null;
		if (screen != null)
			screen.pause();
		if (!Globals.paused) 
			paused = true ;
		repaint();
		serviceRepaints();
	}

	public final void run() {
		Thread t = Thread.currentThread();
		// The loop ends once gameThread is cleared or replaced, as hideNotify and shutdown do.
		while (t == gameThread) {
			try {
				long time = System.currentTimeMillis();
				
				Game.engine.popKeyEvent();
				screen.update() ;
				repaint() ;
				serviceRepaints();
				int delta = (int)(System.currentTimeMillis() - time);
				// Sleeps off the rest of a 50 ms frame, e.g. 30 ms after a 20 ms update; slower
				// frames only yield.
				if (delta < 50) {
					try {
						Thread.sleep(50 - delta);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break ;
					}
				} else
					Thread.yield() ;
				if (Game.exitRequested) {
					GameEngine.saveSettings() ;
					Game.exitRequested = false;
					Game.midlet.notifyDestroyed();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				break ;
			}
		}		
	}
	
	public final void keyReleased(int c) {
		screen.handleKeyRelease(Game.engine.mapKeyUp(c, getGameAction(c)));
	}

	public final void keyPressed(int c) {
		if (paused) {
			screen.resume();
			paused = false ;
			Game.engine.clearKeys();
			gameThread.start();
			return ;
		}
		screen.handleKeyPress(Game.engine.mapKeyDown(c, getGameAction(c)));
	}
}
