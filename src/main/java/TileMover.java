/**
 * A mover that slides one tile (18 pixels) at a time.
 */
public final class TileMover extends Mover {
  public TileMover(String path, DataReader dataReader) {
    super(path, dataReader);
  }

  public final void onArrive() {
    // Stops if Game.engine.slideSprite returns 0. Otherwise it aims one 18-unit cell along
    // moveVector at full speed and marks that cell active.
    if (Game.engine.slideSprite(controller, getX(), getY(), 
    moveVector, 1) == 0) {       
      setDirectionCode(0);
      return;
    }
    
    destination.setXY(getX() + moveVector.x*TileMap.TILE_SIZE,
        getY() + moveVector.y*TileMap.TILE_SIZE);
    currentSpeed = maxSpeed;
    
    Game.tileMap.markActive(destination.x/TileMap.TILE_SIZE,
        destination.y/TileMap.TILE_SIZE);
  }
}
