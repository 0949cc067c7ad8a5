/**
 * A mover that, on reaching each cell, slides as far as the engine allows and stops when it cannot
 * move.
 */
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
		// E.g. moveVector (1,0) with d of 3 puts the destination three tiles to the right.
		destination.setXY(getX() + moveVector.x * TileMap.TILE_SIZE * d, getY() + moveVector.y * TileMap.TILE_SIZE * d);
		currentSpeed = maxSpeed ;
		Game.tileMap.markActive(destination.x / TileMap.TILE_SIZE, destination.y / TileMap.TILE_SIZE) ;
	}
}
