public final class Ball extends Mover2 {

	public Ball(String cls, DataReader r) {
		super(cls, r) ;
	}
	
	public final void onArrive() {
		// d is the number of cells the ball can slide
		int d = Game.engine.slideSprite(controller, getX(), getY(), direction, 100);
		if (d == 0) {
			stop(0);
			return;
		}
		target.setXY(getX() + direction.x * 18 * d, getY() + direction.y * 18 * d);
		mode = view ;
		Game.levelLoader.updateCell(target.x / 18, target.y / 18) ;
	}
}
