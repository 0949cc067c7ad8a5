/**
 * A basic class to represent a rectangle.
 */
public final class Rect {
    public int x, y, width, height;

    /**
     * Default constructor to allocate the rect.
     */
    public Rect() {
        clear();
    }

    /**
     * Construct the rect from a position and size.
     */
    public Rect(int x0, int y0, int w, int h) {
        x = x0;
        y = y0;
        width = w;
        height = h;
    }

    /**
     * Initialize with different values.
     */
    public final void set(int rx, int ry, int rw, int rh) {
        x = rx;
        y = ry;
        width = rw;
        height = rh;
    }

    /**
     * Set the coordinates.
     */
    public final void setPosition(int xx, int yy) {
        x = xx;
        y = yy;
    }

    /**
     * Method to determine collision.
     * @return true if there is collision (overlap).
     */
    public final boolean intersects(Rect other) {
        if ((x <= other.x + other.width) && (x + width >= other.x)
                && (y <= other.y + other.height) && (y + height >= other.y)) {
            return true;
        }
        return false;
    }

    /**
     * A similar collision method, except with the other rect given as raw
     * values.
     */
    public final boolean overlaps(int ox, int oy, int w, int h) {
        if ((x <= ox + w) && (x + width >= ox)
                && (y <= oy + h) && (y + height >= oy)) {
            return true;
        }
        return false;
    }

    /**
     * Grow this rect to expand and take on the area described (if necessary).
     */
    public final Rect expandTo(int ox, int oy, int w, int h) {
        if (isEmpty()) {
            x = ox;
            y = oy;
            width = w;
            height = h;
        } else {
            int xRight = Math.max(x + width, ox + w);
            int yBottom = Math.max(y + height, oy + h);
            x = Math.min(x, ox);
            y = Math.min(y, oy);
            width = xRight - x;
            height = yBottom - y;
        }
        return this;
    }

    /**
     * Determine if this rect contains no dimensions.
     */
    private boolean isEmpty() {
        return (width <= 0 && height <= 0);
    }

    /**
     * Reset this rect to 0 dimensions.
     */
    public final void clear() {
        x = 0;
        y = 0;
        width = 0;
        height = 0;
    }
}
