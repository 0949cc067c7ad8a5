/*
 * Draws bordered boxes from one nine-cell skin image: loadTiles cuts the image into a 3 by 3 grid
 * and keeps the four corner and four edge cells in static fields shared by every Frame. Each Frame
 * rounds its requested size down to whole tiles, is placed with setPosition, and paint draws the
 * corners, repeats edge tiles along each side and fills the interior with a flat color. loadTiles
 * must run before any Frame is built, since the constructor divides by the tile size.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Frame
{

    public static int tileWidth;
    public static int tileHeight;
    private static Image cornerTopLeft;
    private static Image cornerTopRight;
    private static Image cornerBottomLeft;
    private static Image cornerBottomRight;
    private static Image edgeLeft;
    private static Image edgeRight;
    private static Image edgeTop;
    private static Image edgeBottom;
    private Rect rect;

    public static void loadTiles(int i)
    {
        Image image = Game.engine.getImage(i);
        // Each cell is a third of the image, e.g. a 24 by 24 skin gives 8 by 8 tiles; the center
        // cell is never cut out.
        tileWidth = image.getWidth() / 3;
        tileHeight = image.getHeight() / 3;
        cornerTopLeft = Game.engine.getSubImage(i, 0, 0, tileWidth, tileHeight, 0);
        cornerTopRight = Game.engine.getSubImage(i, 2 * tileWidth, 0, tileWidth, tileHeight, 0);
        cornerBottomLeft = Game.engine.getSubImage(i, 0, 2 * tileHeight, tileWidth, tileHeight, 0);
        cornerBottomRight = Game.engine.getSubImage(i, 2 * tileWidth, 2 * tileHeight, tileWidth, tileHeight, 0);
        edgeLeft = Game.engine.getSubImage(i, 0, tileHeight, tileWidth, tileHeight, 0);
        edgeRight = Game.engine.getSubImage(i, 2 * tileWidth, tileHeight, tileWidth, tileHeight, 0);
        edgeTop = Game.engine.getSubImage(i, tileWidth, 0, tileWidth, tileHeight, 0);
        edgeBottom = Game.engine.getSubImage(i, tileWidth, 2 * tileHeight, tileWidth, tileHeight, 0);
    }

    public Frame(int i, int j)
    {
        // Sizes are rounded down to whole tiles with the two border tiles included: with 8-pixel
        // tiles a height of 37 gives 16 + 8 * 2 = 32.
        int k = tileHeight * 2 + tileHeight * ((j - tileHeight * 2) / tileHeight);
        int l = tileWidth * 2 + tileWidth * ((i - tileWidth * 2) / tileWidth);
        rect = new Rect(0, 0, l, k);
    }

    public final void setPosition(int i, int j)
    {
        rect.setPosition(i, j);
    }

    public final int getWidth()
    {
        return rect.width;
    }

    public final int getHeight()
    {
        return rect.height;
    }

    public final int getX()
    {
        return rect.x;
    }

    public final int getY()
    {
        return rect.y;
    }

    public final void paint(Graphics g)
    {
        int x = rect.x;
        int y = rect.y;
        int width = rect.width;
        int height = rect.height;
        g.drawImage(cornerTopLeft, x, y, Graphics.TOP | Graphics.LEFT);
        g.drawImage(cornerTopRight, (x + width) - tileWidth, y, Graphics.TOP | Graphics.LEFT);
        g.drawImage(cornerBottomLeft, x, (y + height) - tileHeight, Graphics.TOP | Graphics.LEFT);
        g.drawImage(cornerBottomRight, (x + width) - tileWidth, (y + height) - tileHeight, Graphics.TOP | Graphics.LEFT);
        // Counts leave out the two corners; because the size is a whole number of tiles the edges
        // meet the corners exactly, e.g. width 32 with 8-pixel tiles gives 2 top edge tiles.
        int columns = width / tileWidth - 2;
        int rows = height / tileHeight - 2;
        for(int row = 0; row < rows; row++)
        {
            g.drawImage(edgeLeft, x, y + tileHeight * (row + 1), Graphics.TOP | Graphics.LEFT);
            g.drawImage(edgeRight, (x + width) - tileWidth, y + tileHeight * (row + 1), Graphics.TOP | Graphics.LEFT);
        }

        for(int column = 0; column < columns; column++)
        {
            g.drawImage(edgeTop, x + tileWidth * (column + 1), y, Graphics.TOP | Graphics.LEFT);
            g.drawImage(edgeBottom, x + tileWidth * (column + 1), (y + height) - tileHeight, Graphics.TOP | Graphics.LEFT);
        }

        // The area inside the one-tile border is filled with a solid pale color in place of the
        // center cell.
        g.setColor(240, 250, 240);
        g.fillRect(x + tileWidth, y + tileHeight, width - (tileWidth << 1), height - (tileHeight << 1));
    }
}
