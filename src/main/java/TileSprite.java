/*
 * Animates a sprite from fixed-size cells of one sheet image: sequences of cell numbers are stored
 * by number, setSequence picks one and onFrame cycles it, always wrapping to the start. load reads
 * the sheet, cell size, anchor offset and sequence 0 and must come first, since setSequence reads
 * the sheet. moveBy places the bounds so the given point lies offset pixels inside the top-left
 * corner.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileSprite extends Animation {
	
	private Hashtable frames = new Hashtable();

	private Image sheet;
	
	private int cellWidth;
	
	private int cellHeight;
	
	private int[] offset = new int[2];
	
	private int[] cell = new int[2];
	
	private int[] currentFrames;
	
	private int frameIndex;
	
	public Rect bounds = new Rect() ;
	
	public TileSprite(int layer) {
		super(layer) ;
	}
	
	public final void load(DataReader r) {
		sheet = Game.engine.getImage(r.readUnsignedByte());
		cellWidth = r.readUnsignedByte();
		cellHeight = r.readUnsignedByte();
		offset = GameEngine.parseIntArray(r.readPoint());
		addSequence(0, r.readCountedString());
		setSequence(0) ;
	}

	public final void addSequence(int seqNum, String seq) {
		frames.put(new Integer(seqNum), GameEngine.parseIntArray(seq));
	}
	
	public final void setSequence(int seqNum) {
		currentFrames = (int[])frames.get(new Integer(seqNum));
		frameIndex = 0;
		
		// convert the cell number into its position on the sheet
		int p = currentFrames[frameIndex];
		int w = sheet.getWidth() / cellWidth;
		// p - w*(p/w) is p modulo w: with a 64-wide sheet and 16-pixel cells w is 4, so cell 6
		// sits at column 2, x 32, and row 1.
		cell[0] = (p - w * (p / w)) * cellWidth ;
		cell[1] = (p / w) * cellHeight ;
	}

	public final void onFrame() {
		frameIndex++;
		if (frameIndex >= currentFrames.length) {
			frameIndex = 0;
		}
		int p = currentFrames[frameIndex];
		int w = sheet.getWidth() / cellWidth;
		cell[0] = (p - w * (p / w)) * cellWidth ;
		cell[1] = (p / w) * cellHeight ;
	}
	
	public final void draw(int px, int py) {
		Game.graphics.drawRegion(sheet, cell[0], cell[1], cellWidth, cellHeight, 0, getX() - px, getY() - py, Graphics.TOP|Graphics.LEFT);
	}

	public final void moveBy(int x, int y) {
		// The engine is marked dirty only when the vertical position changes.
		if (bounds.y + offset[1] != y)
			Game.engine.markDirty();
		bounds.set(x - offset[0], y - offset[1], cellWidth, cellHeight) ;
	}

	public final int getX() {
		return bounds.x ;
	}

	public final int getY() {
		return bounds.y ;
	}

	public final int getWidth() {
		return bounds.width ;
	}

	public final int getHeight() {
		return bounds.height ;
	}
}
