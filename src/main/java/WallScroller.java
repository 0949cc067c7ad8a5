/**
 * Scrolls the camera to a wall, passing 1000, and toggles that wall as the move starts.
 */
public final class WallScroller extends CameraScroller
{
    private Wall target;

    public WallScroller(Wall target)
    {
        super.setTarget(target.getX(), target.getY(), 1000);
        this.target = target;
    }

    public final void onStartMove()
    {
        target.toggle();
    }

    public final void onFinishMove()
    {
    }
}
