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
        int i = rect.x;
        int j = rect.y;
        int k = rect.width;
        int l = rect.height;
        g.drawImage(cornerTopLeft, i, j, Graphics.TOP | Graphics.LEFT);
        g.drawImage(cornerTopRight, (i + k) - tileWidth, j, Graphics.TOP | Graphics.LEFT);
        g.drawImage(cornerBottomLeft, i, (j + l) - tileHeight, Graphics.TOP | Graphics.LEFT);
        g.drawImage(cornerBottomRight, (i + k) - tileWidth, (j + l) - tileHeight, Graphics.TOP | Graphics.LEFT);
        int i1 = k / tileWidth - 2;
        int j1 = l / tileHeight - 2;
        for(int k1 = 0; k1 < j1; k1++)
        {
            g.drawImage(edgeLeft, i, j + tileHeight * (k1 + 1), Graphics.TOP | Graphics.LEFT);
            g.drawImage(edgeRight, (i + k) - tileWidth, j + tileHeight * (k1 + 1), Graphics.TOP | Graphics.LEFT);
        }

        for(int l1 = 0; l1 < i1; l1++)
        {
            g.drawImage(edgeTop, i + tileWidth * (l1 + 1), j, Graphics.TOP | Graphics.LEFT);
            g.drawImage(edgeBottom, i + tileWidth * (l1 + 1), (j + l) - tileHeight, Graphics.TOP | Graphics.LEFT);
        }

        g.setColor(240, 250, 240);
        g.fillRect(i + tileWidth, j + tileHeight, k - (tileWidth << 1), l - (tileHeight << 1));
    }
}
