/**
 * A Mover that carries the player: onArrive sends it as far as the free tiles along moveVector
 * allow, shifting its tile-map occupancy to the destination and freezing the player, and its own
 * tileCollision stops it there and unfreezes the player. setPosition and moveBy both put the
 * player on the platform's point. Registering occupies its tile, unregistering vacates it, and
 * nothing blocks it.
 */
public final class Platform extends Mover
{

    public Platform(String in, DataReader reader)
    {
        super(in, reader);
    }

    public final Animation createView()
    {
        return new TileSprite(10);
    }

    public final void onArrive()
    {
        // Zero free steps clears the heading; otherwise, with 3 free steps along (1, 0) from x 45
        // and tile size T, the destination x is 45 + 3T.
        int nextSpace = GameEngine.countFreeSteps(getX(), getY(), moveVector);
        if (nextSpace == 0)
        {
            setDirectionCode(0);
            return;
        }
        int nextX = getX() + (moveVector.x * TileMap.TILE_SIZE) * nextSpace;
        int nextY = getY() + (moveVector.y * TileMap.TILE_SIZE) * nextSpace;
        destination.setXY(nextX, nextY);
        currentSpeed = maxSpeed;
        Game.tileMap.vacate(getX() / TileMap.TILE_SIZE, getY() / TileMap.TILE_SIZE);
        Game.tileMap.occupy(nextX / TileMap.TILE_SIZE, nextY / TileMap.TILE_SIZE);
        Globals.world.player.clearPath();
        finishMove();
        Globals.world.player.frozen = true;
    }

    public final void register()
    {
        super.register();
        Game.tileMap.occupy(getX() / TileMap.TILE_SIZE, getY() / TileMap.TILE_SIZE);
    }

    public final void unregister()
    {
        super.unregister();
        Game.tileMap.vacate(getX() / TileMap.TILE_SIZE, getY() / TileMap.TILE_SIZE);
    }

    public final void setPosition(int newX, int newY)
    {
        super.setPosition(newX, newY);
        Globals.world.player.setPosition(newX, newY);
    }

    // The player riding the platform moves with it.
    public final void moveBy(int dx, int dy)
    {
        super.moveBy(dx, dy);
        Globals.world.player.setPosition(getX(), getY());
    }

    public final boolean isBlockedBy(GameObject target)
    {
        return false;
    }

    /**
     * Unlike Mover's, this neither resolves overlaps, marks the arrival tile nor notifies
     * watchers; arriving only releases the player.
     */
    public final int tileCollision(int newX, int newY, Point possible)
    {
        newX = (finePosition.x + newX) / 1000;
        newY = (finePosition.y + newY) / 1000;

        if (GameEngine.manhattanDistance(getX(), getY(), newX, newY) >=
                GameEngine.manhattanDistance(getX(), getY(), destination.x, destination.y))
        {
            possible.setXY(1000 * Math.abs(destination.x - getX()) * moveVector.x, 1000 * Math.abs(destination.y - getY()) * moveVector.y);
            setDirectionCode(0);
            currentSpeed = 0;
            Globals.world.player.frozen = false;
            return -1;
        }
        else
        {
            return 0;
        }
    }
}
