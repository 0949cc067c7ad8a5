/*
 * Plays an animation whose frames come from a sprite definition held by the engine: load registers
 * the definition and name, setAnimation fetches one animation's frame array and play order, and
 * onFrame advances through that order. Each frame change or move rebuilds bounds from the offsets
 * plus the current frame's rect, and draw renders every part of the frame centered at its offset
 * relative to the given camera position.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class AnimatedSprite extends Animation {
	public int animIndex = -1;
	
	private Object[] frames;
	
	private Vector frameOrder;
	
	public int frameIndex = 0;
	
	public Rect bounds = new Rect();
	
	public int offsetX = 0;
	
	public int offsetY = 0;
	
	private String name;
	
	public boolean finished = false ;

	public AnimatedSprite(int layer) {
		super(layer);
	}
	
	public final void load(String m, int num, DataReader r) {
		Game.engine.loadSpriteDef(m, num, r);
		name = m ;
	}

	/**
	 * Does nothing once a non-looping animation has finished or when this animation is already
	 * set; otherwise playback restarts at the first play-order entry. Requires load to have set
	 * the name first.
	 */
	public final void setAnimation(int anim) {
		if (finished)
			return;
		if (animIndex == anim)
			return ;
		Object[] animData = Game.engine.getSpriteDef(name, anim);
		frames = (Object[])animData[0] ;
		frameOrder = (Vector)animData[1];
		frameIndex = 0 ;
		updateBounds();
		animIndex = anim ;
	}

	// each frame holds its parts at [0] and its bounding rect at [1]
	private void updateBounds() {
		int fi = ((Integer)frameOrder.elementAt(frameIndex)).intValue() ;
		Object[] frame = (Object[])frames[fi];
		Rect r = (Rect)frame[1];
		bounds.set(offsetX + r.x, offsetY + r.y, r.width, r.height);

	}
	
	public final void onFrame() {
		frameIndex += 1 ;
		if (frameIndex >= frameOrder.size()) {
			// Past the end, a looping animation wraps to 0; otherwise it holds the last frame and
			// sets finished, which blocks later setAnimation calls.
			frameIndex = looping ? 0 : frameOrder.size() - 1 ;
			finished = !looping;
		}
		updateBounds();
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

	public final void moveBy(int x, int y) {
		if (offsetY != y) {
			Game.engine.markDirty();
		}
		offsetX = x ;
		offsetY = y ;
		updateBounds();
			
	}

	// each part: image id, offset, source region, transform
	public final void draw(int x, int y) {
		int fi = ((Integer)frameOrder.elementAt(frameIndex)).intValue() ;
		Object[] frame = (Object[])((Object[])frames[fi])[0];
		for (int i = 0; i < frame.length; i++) {
			Object[] part = (Object[])frame[i];
			int[] offset = (int[])part[1];
			int img = ((Integer)part[0]).intValue() ;
			int[] r = (int[])part[2];
			int xform = ((Integer)part[3]).intValue() ;
			Game.graphics.drawRegion(Game.engine.getImage(img), r[0], r[1], r[2], r[3], xform, offsetX + offset[0] - x, offsetY + offset[1] - y, Graphics.HCENTER|Graphics.VCENTER) ;
		}
	}
	
	public final int getFrameCount() {
		return frameOrder.size();
	}
}
