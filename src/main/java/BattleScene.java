/*
 * Runs the in-game battle screen as a scene stack with a GameLoop at the bottom, and dialogs,
 * menus, panels and confirmation prompts pushed on top. Each update first updates the top scene,
 * then drains this scene's engine event queue, pushing or popping scenes and removing expired
 * objects by message type. The confirmation flow keeps state: message 51 or 53 records
 * restartChoice and pushes a prompt over the menu, and 54 later pops both and dispatches 6 or 60
 * by that choice. Rendering moves the viewport to follow the player or an open dialog, draws the
 * stack, then paints the status bar, key icons and menu icon over it; static helpers resolve
 * creature attacks by hitbox overlap.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class BattleScene extends Page {

	/**
	 * Pushed as the bottom of the stack by enter and dropped by exit.
	 */
	private GameLoop world;

	/**
	 * The dialog pushed for message 13; render compares it with the top scene to decide whether
	 * the camera follows it, and message 15 clears it.
	 */
	private Scene currentDialog;

	/**
	 * Set to 0 by a restart prompt (51) and to 1 by an exit prompt (53); message 54 reads it to
	 * choose between dispatching 6 and 60.
	 */
	private int restartChoice = 0;

	/**
	 * Set when message 41 pushes the menu and cleared on 50, so the menu key dispatches 41 only
	 * while no menu is open.
	 */
	private boolean menuOpen;

	public BattleScene() {

		world = new GameLoop();
		Globals.stats.expirePopups();

		// The game area starts one pixel above the status bar's bottom edge and covers the rest of
		// the screen, e.g. a 20-pixel bar on a 208-pixel screen gives y 19 and height 189.
		Game.engine.origin.set(0,
				Globals.statusBarImage.getHeight() - 1,
				Game.screenWidth,
				Game.screenHeight - Globals.statusBarImage.getHeight() + 1);
	}

	public final void enter() {

		// The world goes first so it sits at the bottom and each later push pauses it rather than
		// replacing it.
		push(world);

		// Subscribes to each message type the switch in update handles.
		Game.engine.register(this, 203);
		Game.engine.register(this, 7);
		Game.engine.register(this, 8);
		Game.engine.register(this, 202);
		Game.engine.register(this, 50);
		Game.engine.register(this, 51);
		Game.engine.register(this, 41);
		Game.engine.register(this, 53);
		Game.engine.register(this, 54);
		Game.engine.register(this, 55);
		Game.engine.register(this, 200);
		Game.engine.register(this, 201);
		Game.engine.register(this, 13);
		Game.engine.register(this, 15);
		Game.engine.register(this, 20);
		menuOpen = false;
	}

	public final void exit() {
		Game.engine.unregister(this);
		world = null;
	}

	public final void update() {

		// The top scene updates before events are handled, so a scene pushed below first updates
		// on the next call.
		super.update();

		// Messages are handled in arrival order, and the whole queue is cleared after the loop, so
		// nothing carries over to the next frame.
		final Vector eventQ = Game.engine.getEventQueue(this);
		for (int i = 0; i < eventQ.size(); ++i) {

			final Message msg = (Message) eventQ.elementAt(i);
			switch (msg.type) {
			case 202:
				// A TimedMover that expires after the player has died swaps in the game-over menu
				// and leaves the switch before the object is removed; otherwise any pending text
				// is dispatched as message 5 before removal.
				if (msg.payload instanceof TimedMover) {
					if (!Globals.world.player.isAlive()) {
						// Sprite definitions are cleared and a collection requested before the
						// menu is built.
						Game.engine.clearSpriteDefs();
						System.gc();
						push(new GameMenu(true));
						break;
					} else if (Globals.pendingText != null) {
						Game.engine.dispatchEvent(new Message(5, Globals.pendingText));
					}
				}
				Globals.world.removeObject((GameObject) msg.payload);
				break;
			case 203:
				Globals.world.removeObject((GameObject) msg.payload);
				break;
			case 20:
				push(new Panel(Game.engine.lookupString("help1"), false));
				break;

			case 7:
				// alert
				final String label = (String) ((Object[]) msg.payload)[0];
				final String msgText = (String) ((Object[]) msg.payload)[1];
				push(new Panel(label, msgText, false));
				break;

			case 8:
				// hide panel
				pop();
				break;

			// Dialog create
			case 13:
				// A Wall payload opens a WallScroller; any other payload must be the Vector that
				// Portal.think dispatches, holding target x, target y and the actor.
				if (msg.payload instanceof Wall) {
					currentDialog = new WallScroller((Wall) msg.payload);
				} else {
					final Vector vec = (Vector) msg.payload;
					currentDialog = new MoveAttempt(
							(Integer) vec.elementAt(0),
							(Integer) vec.elementAt(1),
							(Actor) vec.elementAt(2));
				}
				push(currentDialog);
				break;

			case 15: // end dialog
				pop();
				currentDialog = null;
				break;

			// Scene interface
			case 200: // push resume
				push(new ResumeScene());
				break;

			case 201:
				// resume
				pop();
				break;

			// Menu interface
			case 41:
				// display menu
				push(new GameMenu(false));
				menuOpen = true;
				break;

			case 53:
				// display confirmation prompt
				push(new ConfirmDialog(Game.engine.lookupString("exit?"), false));
				restartChoice = 1;
				break;

			case 55: // cancel

				pop();

				break;

			case 50: // hide menu
				pop();
				menuOpen = false;
				break;

			case 51: // reload
				push(new ConfirmDialog(Game.engine.lookupString("restart?"), false));
				restartChoice = 0;
				break;

			case 54: // confirm action

				// hide dialog and menu
				pop();
				// The prompt and the menu under it must both be on the stack here; each pop
				// resumes the scene below it.
				pop();

				if (restartChoice == 0) {
					Game.engine.dispatchEvent(new Message(6, null));
				} else {
					Game.engine.dispatchEvent(new Message(60, null));
				}

				break;

			default:
				break;
			}
		}

		eventQ.removeAllElements();
	}

	public final void render() {
		// center view on player
		int dx = 0;
		int dy = 0;
		// While the open dialog is on top its own camera position is used, so each dialog pushed
		// for message 13 must be a CameraScroller.
		if (peek() == currentDialog) {
			dx = ((CameraScroller) currentDialog).getX();
			dy = ((CameraScroller) currentDialog).getY();
		} else {
			// Centers the player: on a 176-pixel-wide view, a player at x 300 gives dx 300 - 88 =
			// 212.
			dx = Globals.world.player.getX() - Game.engine.origin.width / 2;
			dy = Globals.world.player.getY() - Game.engine.origin.height / 2;
		}
		// Clamping keeps the view inside the map: with that 176-pixel view on a 320-pixel map, dx
		// 212 would reach 388, so it becomes 320 - 176 = 144; a map narrower than the view clamps
		// to 0.
		if (dx < 0) {
			dx = 0;
		} else if (dx + Game.engine.origin.width > Game.tileMap.width * TileMap.TILE_SIZE) {
			dx = Game.tileMap.width * TileMap.TILE_SIZE
					- Game.engine.origin.width;
			if (dx < 0) {
				dx = 0;
			}
		}
		if (dy < 0) {
			dy = 0;
		} else if (dy + Game.engine.origin.height > Game.tileMap.height * TileMap.TILE_SIZE) {
			dy = Game.tileMap.height * TileMap.TILE_SIZE
					- Game.engine.origin.height;
			if (dy < 0) {
				dy = 0;
			}
		}
		// The viewport keeps the origin's size and only moves.
		Game.engine.viewport.set(dx, dy, Game.engine.origin.width,
				Game.engine.origin.height);

		// The stack draws before the status bar so the bar lies over the world.
		super.render();

		// draw health and status information
		int barHeight = Globals.statusBarImage.getHeight();
		// The bar image is tiled left to right; the last copy may run past the screen edge.
		for (int i = 0; i < Game.screenWidth;
				i += Globals.statusBarImage.getWidth()) {
			Game.graphics.drawImage(Globals.statusBarImage, i, 0, Graphics.TOP
					| Graphics.LEFT);
		}
		// The three labels sit at x 5, half the width, and three quarters of the width plus 5;
		// each value is drawn one bold character width plus a small gap to the right of its label.
		Globals.boldFont.drawString(Game.graphics, "*", 5, barHeight / 2,
				Graphics.VCENTER | Graphics.LEFT);
		Globals.boldFont.drawString(Game.graphics, ">", Game.screenWidth / 2,
				barHeight / 2, Graphics.VCENTER | Graphics.LEFT);
		Globals.boldFont.drawString(Game.graphics, "L", Game.screenWidth / 2
				+ Game.screenWidth / 4 + 5, barHeight / 2, Graphics.VCENTER
				| Graphics.LEFT);

		String status = null;
		// While Globals.paused is set the current hit points show as ?? but the maximum still
		// shows.
		if (!Globals.paused) {
			status = Integer.toString(Globals.stats.hp);
		} else {
			status = "??";
		}

		Globals.mapFont.drawString(Game.graphics, status + "/"
				+ Integer.toString(Globals.stats.maxHp), 5
				+ Globals.boldFont.charWidth + 5, 0, Graphics.TOP
				| Graphics.LEFT);

		Globals.mapFont.drawString(Game.graphics,
				Integer.toString(Globals.stats.attack), Game.screenWidth / 2
						+ Globals.boldFont.charWidth + 2, 0, Graphics.TOP
						| Graphics.LEFT);

		Globals.mapFont.drawString(Game.graphics,
				Integer.toString(Globals.stats.level), Game.screenWidth / 2
						+ (Game.screenWidth / 4)
						+ Globals.boldFont.charWidth + 10, 0, Graphics.TOP
						| Graphics.LEFT);

		// One icon per key the player holds, in a row 4 pixels below the status bar with 1 pixel
		// between icons.
		for (int count = 0; count < Globals.world.player.keys; ++count) {
			Game.graphics.drawImage(Globals.keyIcon, 2 + (count * (Globals.keyIcon.getWidth() + 1)),
					Globals.statusBarImage.getHeight() + 4, Graphics.TOP
							| Graphics.LEFT);
		}

		// Anchored bottom-left, leaving a 2-pixel margin under the icon.
		Game.graphics.drawImage(Globals.menuKeyIcon, 3, Game.screenHeight
				- (1 + Globals.menuKeyIcon.getHeight() + 1), Graphics.TOP
				| Graphics.LEFT);
	}

	public static boolean canReachPlayer(final Creature creature) {
		// True when the player's controller bounds overlap the creature's refreshed hitbox.
		return Globals.world.player.controller.bounds.intersects(creature
				.updateHitbox());
	}

	public static void attack(final Creature creature) {
		// A non-player creature strikes only the player and only when in reach; the player's
		// attack plays track 5 and strikes every other creature in the world whose bounds overlap
		// the player's hitbox, so one swing can hit several.
		if (creature != Globals.world.player) {
			if (Globals.world.player.controller.bounds.intersects(
					creature.updateHitbox())) {
				creature.strikeTarget(Globals.world.player);
			}
		} else {
			// player's action
			Game.engine.playTrack(5);
			final Vector objects = Globals.world.objects;
			for (int len = objects.size(), i = 0; i < len; ++i) {
				final GameObject object = (GameObject) objects.elementAt(i);
				if (object != creature
						&& (object instanceof Creature)
						&& object.controller.bounds.intersects(
								creature.updateHitbox()))
					creature.strikeTarget((Creature) object);
			}
		}
	}

	public final boolean handleKeyPress(final int code) {

		String keys;
		// Ten-key sequences are checked before normal handling: the recent keys must begin 1133779
		// and have no blanks at positions 7 to 9, and the last two characters form val, e.g.
		// 1133779312 gives val 12.
		if ((keys = GameEngine.getRecentKeys()).length() == 10) {

			if (keys.startsWith("1133779") && (keys.charAt(7) != ' ')
					&& (keys.charAt(8) != ' ') && (keys.charAt(9) != ' ')) {
				// has valid modifier
				final String suffix = keys.substring(8);

				final int val = Integer.parseInt(suffix);
				// Digit 3 at position 7 levels up until the level reaches val, then refills hit
				// points; a level already at or above val only gets the refill.
				if (keys.startsWith("11337793")) {
					// sequence is: 1133779{3}{val}
					// keys gain:
					for (int i = Globals.stats.level; i < val; ++i) {
						Globals.stats.levelUp();
					}
					Globals.stats.hp = Globals.stats.maxHp;
				} else if (keys.startsWith("11337799")) {
					// sequence is: 1133779{9}{val}
					if (val == 55) {
						// Digit 9 with val 55 toggles Globals.paused, which render shows as ??;
						// val 2 to 33 dispatches message 5 with a resource path such as /12.xml.
						Globals.paused = !Globals.paused;
					} else if ((val >= 2) && (val <= 33)) {
						// load level
						Game.engine.dispatchEvent(new Message(5, "/" + suffix + ".xml"));
					}
				}
			}
		}

		// The top scene gets the key first; only an unhandled key with flag 0x8000 asks for the
		// menu, and that key is consumed even when a menu is already open.
		if (super.handleKeyPress(code)) {
			return true;
		} else if (GameEngine.hasFlag(code,
				0x8000)) {
			if (!menuOpen) {
				Game.engine.dispatchEvent(new Message(41, null));
			}
			return true;
		}

		return false;
	}
}
