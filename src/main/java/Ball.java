public final class Ball extends Mover {

	public Ball(String cls, DataReader r) {
		super(cls, r) ;
	}
	
	public final void onArrive() {
		// d is the number of cells the ball can slide
		int d = Game.engine.slideSprite(controller, getX(), getY(), moveVector, 100);
		if (d == 0) {
			setDirectionCode(0);
			return;
		}
		destination.setXY(getX() + moveVector.x * 18 * d, getY() + moveVector.y * 18 * d);
		currentSpeed = maxSpeed ;
		Game.tileMap.markActive(destination.x / 18, destination.y / 18) ;
	}
}
