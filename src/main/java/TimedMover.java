/**
 * An actor that moves along its move vector for a time read from its data, then asks to be removed
 * by dispatching message 202 with itself, which the battle scene handles.
 */
public final class TimedMover extends Actor {

	private int duration;
	private long startTime;

	public TimedMover(final String id, final DataReader dataReader) {

		super(id, dataReader);
		((TileSprite) view).load(dataReader);
		view.start();
		setLayer(2);
		currentSpeed = maxSpeed;
		duration = dataReader.readShort();
		startTime = System.currentTimeMillis();
	}

	public final Animation createView() {
		return new TileSprite(1001);
	}

	public final void update() {

		// check if time to delete
		if (startTime + duration < System.currentTimeMillis()) {
			Game.engine.dispatchEvent(new Message(202, this));
			return;
		}

		final long ticks;
		final int elapsed = (int) ((ticks = System.currentTimeMillis()) - timer);

		// Displacement per axis is speed times elapsed ms, capped at Game.maxStep: direction 1,
		// speed 2 and 30 ms give 60, cut to maxStep if larger.
		int dx = moveVector.x * currentSpeed * elapsed;
		int dy = moveVector.y * currentSpeed * elapsed;
		if (Math.abs(dx) > Game.maxStep) {
			dx = Game.maxStep * moveVector.x;
		}
		if (Math.abs(dy) > Game.maxStep) {
			dy = Game.maxStep * moveVector.y;
		}

		moveBy(dx, dy);
		view.tick();
		timer = ticks;
	}

	public final void pause() {
		super.pause();
		// Pausing stores the elapsed time in startTime and resume turns it back into a start:
		// started at 1000 and paused at 1500 stores 500, and resumed at 3000 gives 2500, so the
		// time left is kept.
		startTime = System.currentTimeMillis() - startTime;
	}

	public final void resume() {
		super.resume();
		startTime = System.currentTimeMillis() - startTime;
	}
}
