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
        int nextSpace = GameEngine.countFreeSteps(getX(), getY(), moveVector);
        if (nextSpace == 0)
        {
            setDirectionCode(0);
            return;
        }
        int nextX = getX() + (moveVector.x * 18) * nextSpace;
        int nextY = getY() + (moveVector.y * 18) * nextSpace;
        destination.setXY(nextX, nextY);
        currentSpeed = maxSpeed;
        Game.tileMap.vacate(getX() / 18, getY() / 18);
        Game.tileMap.occupy(nextX / 18, nextY / 18);
        Globals.world.player.clearPath();
        finishMove();
        Globals.world.player.frozen = true;
    }

    public final void register()
    {
        super.register();
        Game.tileMap.occupy(getX() / 18, getY() / 18);
    }

    public final void unregister()
    {
        super.unregister();
        Game.tileMap.vacate(getX() / 18, getY() / 18);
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
