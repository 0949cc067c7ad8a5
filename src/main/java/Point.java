/**
 * A point representing a location in (x, y) coordinate space,
 * specified in integer precision.
 *
 */
public final class Point {

    /**
     * The X coordinate of this <code>Point</code>.
     */
    public int x;

    /**
     * The Y coordinate of this <code>Point</code>.
     */
    public int y;

    /**
     * Constructs and initializes a point at the origin 
     * (0, 0) of the coordinate space. 
     */
    public Point() {
        this(0, 0);
    }

    /**
     * Constructs and initializes a point with the specified 
     * (x, y) location.
     */
    public Point(int x, int y) {
        this.x = x; this.y = y;
    }

    /**
     * Sets the location of this point to the specified 
     * (x, y) coordinates.
     * @param x the X coordinate of the new location
     * @param y the Y coordinate of the new location
     */
    public final void setXY(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Sets the location of this point to the location
     * of the specified point.
     * @param p the point specifying the location that 
     * this point is to be set to
     */
    public final void copyFrom(Point p) {
    	if (p != null)
    		this.setXY(p.x, p.y);
    }

    /**
     * Translates this point, at location (x, y), 
     * by dx along the X axis and dy along the Y 
     * axis so that it now represents the point 
     * (x + dx, y + dy).
     */
    public final void translate(int dx, int dy) {
        this.x += dx;
        this.y += dy;
    }
    
    /**
     * Determines whether or not two points are equal. Two 
     * instances of <code>Point</code> are equal if the values 
     * of their <code>x</code> and <code>y</code> member fields 
     * are the same.
     * @param obj an object to be compared with this <code>Point</code>
     * @return <code>true</code> if the object to be compared is 
     *         an instance of <code>Point</code> and has 
     *         the same values; <code>false</code> otherwise.
     */
    public final boolean equals(Object obj) {
    	if (obj == null) {
    		return false;
    	}
        if (obj == this) {
        	return true;
        }
        if (obj instanceof Point) {
            Point pt = (Point)obj;
            return (x == pt.x) && (y == pt.y);
        }
        return false;
    }
    
    public final boolean isAt(int px, int py) {
    	return (x == px && y == py);
    }
}
