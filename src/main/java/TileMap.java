/*
 * Loads a tile map resource, draws its tiles once into an off-screen image, and keeps two ints per
 * cell (a state and a value), item positions, and the labels, triggers, messages and
 * position-keyed links read after the grid. load must run before any other method, since it
 * creates the cell array, the image and the links table. render then copies the viewport's part of
 * that image to the screen. The state setters mark, block or clear single cells, while values come
 * from the engine's tileValues table.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap
{
  /**
   * Two ints per cell in row-major order: index (y * width + x) * 2 holds the state and the next
   * index holds the value; with width 10, cell (3,2) uses indexes 46 and 47.
   */
  private int[] cells;
  private Image mapImage;
  
  public int width, height;
  
  public Vector items;
  public Object[] labels;
  public Object[] triggers;
  public Object[] messages;
  public Hashtable links;
  
  /**
   * Callers must keep x within 0..width-1 and y within 0..height-1 for the index to land on the
   * intended cell.
   */
  public final int getType (int x, int y)
  {
    return cells[(y * width + x) * 2];
  }
  
  public final int getFlags (int x, int y)
  {
    return cells[(y * width + x) * 2 + 1];
  }
  
  private void setState (int x, int y, int v)
  {
    cells[(y * width + x) * 2] = v;
  }
  
  private void setValue (int x, int y, int v)
  {
    cells[(y * width + x) * 2 + 1] = v;
  }
  
  public final void markActive (int x, int y)
  {
    setState(x, y, STATE_MARK);
  }
  
  public final void arriveAt (int x, int y)
  {
    setState(x, y, STATE_NONE);
  }
  
  public final void occupy (int x, int y)
  {
    setState(x, y, STATE_BLOCKED);
  }
  
  public final void vacate (int x, int y)
  {
    setState(x, y, STATE_NONE);
  }
  
  public final boolean isOccupied (int x, int y)
  {
    return getType(x, y) == STATE_BLOCKED;
  }

  /**
   * Uses the same y * 1000 + x key as readData, so (5,3) looks up 3005; returns a String, a
   * two-Integer Vector, an Integer-and-String Vector, or null when nothing is stored there.
   */
  public final Object getLink (int pos_x, int pos_y)
  {
    Object value = null;
    
    value = links.get(new Integer(pos_y * 1000 + pos_x));
    
    return value;
  }

  /**
   * Scans messages in order and returns the first entry whose id matches, taking its first or
   * second string; returns null when no id matches.
   */
  public final String getText (int id, boolean first)
  {
    for (int i = 0, cnt = messages.length; i < cnt; i++)
    {
      Object[] data = (Object[])messages[i];
      if (((Integer)data[0]).intValue() == id)
      {
        return first ? (String)data[1] : (String)data[2];
      }
    }
    
    return null;
  }

  /**
   * Reads labels, triggers, messages, then three link sections, in the exact order they follow the
   * grid in the resource; labels, triggers and messages stay null when their count is zero.
   */
  private void readData (DataReader inputStream)
  {
    int count, triggerCount, messageCount;
    Object[] data;
    
    if ((count = inputStream.readInt()) > 0)
    {//labels
      labels = new Object[count];
    
      for (int i = 0; i < count; i++)
      {
        data = new Object[3];
        
        data[0] = inputStream.readLine();
        data[1] = inputStream.readLine();
        data[2] = Game.engine.getImage(inputStream.readShort());
        labels[i] = data;
      }
    }
    
    if ((triggerCount = inputStream.readInt()) > 0)
    {//triggers
      triggers = new Object[triggerCount];
      
      for (int i = 0; i < triggerCount; i++)
      {
        data = new Object[5];
        
        data[0] = inputStream.readLine();
        data[1] = new Integer(inputStream.readInt());
        data[2] = new Integer(inputStream.readInt());
        
        // A non-zero flag adds a string and an image; otherwise slots 3 and 4 remain null.
        if (inputStream.readInt() != 0)
        {
          data[3] = inputStream.readLine();
          data[4] = Game.engine.getImage(inputStream.readShort());
        }
        
        triggers[i] = data;
      }
    }
    
    if ((messageCount = inputStream.readInt()) > 0)
    {//messages
      messages = new Object[messageCount];
      
      for (int i = 0; i < messageCount; i++)
      {
        data = new Object[3];
        
        data[0] = new Integer(inputStream.readInt());
        data[1] = inputStream.readLine();
        data[2] = inputStream.readLine();
        
        messages[i] = data;
      }
    }

    // links are keyed by y * 1000 + x
    links = new Hashtable();
    Vector links_data;
    
    count = inputStream.readInt();
    
    for (int i = 0; i < count; i++)
    {
      int pos_x = inputStream.readInt();
      int pos_y = inputStream.readInt();
      
      // Text links; a later entry at the same position from any section replaces this one, since
      // put overwrites the key.
      links.put(new Integer(pos_y * 1000 + pos_x), inputStream.readLine());
    }
    
    count = inputStream.readInt();
    
    for (int i = 0; i < count; i++)
    {
      int pos_x = inputStream.readInt();
      int pos_y = inputStream.readInt();

      links_data = new Vector();
      // Links holding two shorts, stored as Integers.
      links_data.addElement(new Integer(inputStream.readShort()));
      links_data.addElement(new Integer(inputStream.readShort()));

      links.put(new Integer(pos_y * 1000 + pos_x), links_data);      
    }

    count = inputStream.readInt();
    
    for (int i = 0; i < count; i++)
    {
      int pos_x = inputStream.readInt();
      int pos_y = inputStream.readInt();

      links_data = new Vector();
      // Links holding an int followed by a string.
      links_data.addElement(new Integer(inputStream.readInt()));
      links_data.addElement(inputStream.readLine());

      links.put(new Integer(pos_y * 1000 + pos_x), links_data);      
    }
  }
  
  public final void load (String resourceName, int sheetId)
  {
    DataReader inputStream = Game.engine.openResource(resourceName);
    
    width = inputStream.readInt();
    height = inputStream.readInt();
    
    Image sheet = Game.engine.getImage(sheetId);
    // Columns per sheet row, used to turn a tile number into a source column and row.
    int tilesPerRow = sheet.getWidth() / TILE_SIZE;
    
    mapImage = Image.createImage(width * TILE_SIZE, height * TILE_SIZE);
    cells = new int[height * width * 2];
    items = new Vector();

    int item;

    Graphics g = mapImage.getGraphics();
    int tile = 0;
    
    // Black fill shows through cells whose tile is 0, since those are never drawn.
    g.setColor(0,0,0);
    g.fillRect(0, 0, mapImage.getWidth(), mapImage.getHeight());
    
    for (int i = 0; i < height; i++)
    {
      for (int j = 0; j < width; j++)
      {
        // tile codes are stored with an offset of 0x4d
        tile = inputStream.readInt();
        tile -= 0x4d;
        
        if ((item = inputStream.readInt()) != 0)
        {
          // Packs item, column and row into one int: item 7 at column 4, row 12 gives 70412; the
          // two low digit pairs hold column and row only while both are below 100.
          items.addElement(new Integer((item * 100 + j) * 100 + i));
        }
        
        if (tile != 0)
        {
          // Tile n is taken from sheet column (n-1) mod tilesPerRow and row (n-1)/tilesPerRow. With
          // 8 tiles per row, n=10 reads the source at (18,18).
          g.drawRegion(sheet, TILE_SIZE * ((tile - 1) - ((tile - 1) / tilesPerRow * tilesPerRow)),
                       TILE_SIZE * ((tile - 1) / tilesPerRow), TILE_SIZE, TILE_SIZE, 
                       0, j * TILE_SIZE, i * TILE_SIZE, ANCHOR);
        }
        
        // Every cell starts unmarked with value 0 unless tileValues supplies one.
        setState(j, i, STATE_NONE);
        setValue(j, i, 0);
        
        // Restores the stored code, since tileValues is keyed by it and not by the sheet index.
        tile += 0x4d;
        
        Integer key = new Integer(tile);
        
        if (Game.engine.tileValues.containsKey(key))
        {
          setValue(j, i, ((Integer)Game.engine.tileValues.get(key)).intValue());
        }
      }
    }
    
    // The extra sections come directly after the grid in the same stream.
    readData(inputStream);
    
    inputStream.close();
  }

  public final void render ()
  {
    int width_px = width * TILE_SIZE;
    int height_px = height * TILE_SIZE;
    
    // When the map is narrower or shorter than the viewport, the whole screen is cleared so the
    // area beyond the map is black.
    if (width_px < Game.engine.viewport.width || height_px < Game.engine.viewport.height)
    {
      Game.graphics.setColor(0, 0, 0);
      Game.graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
    }
    
    // The source size is capped at the map's pixel size so the copy never reads past the
    // pre-rendered image.
    Game.graphics.drawRegion(mapImage, Game.engine.viewport.x, Game.engine.viewport.y,  
      width_px < Game.engine.viewport.width ? width_px : Game.engine.viewport.width, 
      height_px < Game.engine.viewport.height ? height_px : Game.engine.viewport.height, 
      0, Game.engine.origin.x, Game.engine.origin.y, ANCHOR);
  }
  
  public final static int
    STATE_NONE = 0,
    STATE_MARK = 1,
    STATE_BLOCKED = 2;
  
  public final static int
    TILE_SIZE = 18,
    ANCHOR = Graphics.TOP | Graphics.LEFT;
}
