public final class PathWalker extends Mover2
{

    public PathWalker(String in, DataReader reader)
    {
        super(in, reader);
    }

    public final Animation createView()
    {
        return new TileSprite(10);
    }

    public final void onArrive()
    {
        int nextSpace = GameEngine.countFreeSteps(getX(), getY(), velocity);
        if (nextSpace == 0)
        {
            setDelay(0);
            return;
        }
        int nextX = getX() + (velocity.x * 18) * nextSpace;
        int nextY = getY() + (velocity.y * 18) * nextSpace;
        destination.setXY(nextX, nextY);
        delay = stepDelay;
        Game.tileMap.vacate(getX() / 18, getY() / 18);
        Game.tileMap.occupy(nextX / 18, nextY / 18);
        Globals.world.player.clearPath();
        finishMove();
        Globals.world.player.moving = true;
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

    public final boolean canPass(GameState target)
    {
        return false;
    }

    public final int tryMove(int newX, int newY, Point possible)
    {
        newX = (subPosition.x + newX) / 1000;
        newY = (subPosition.y + newY) / 1000;

        if (GameEngine.manhattanDistance(getX(), getY(), newX, newY) >=
                GameEngine.manhattanDistance(getX(), getY(), destination.x, destination.y))
        {
            possible.setXY(1000 * Math.abs(destination.x - getX()) * velocity.x, 1000 * Math.abs(destination.y - getY()) * velocity.y);
            setDelay(0);
            delay = 0;
            Globals.world.player.moving = false;
            return -1;
        }
        else
        {
            return 0;
        }
    }
}
