/*
 * A hazard tile that alternates between a harmless phase 0 and a damaging phase 1 every interval
 * milliseconds, swapping its tile sequence each time. interact records each creature that touches
 * it and damages it while active; think then keeps damaging recorded creatures that still overlap
 * and forgets those that no longer do.
 */
import java.util.Vector;

public final class DangerCell extends GameObject {
	
	public int phase;
	
	private Vector touching = new Vector();

	private long lastToggle;

	private int damage;

	private int interval;
	
	public DangerCell(String cls, DataReader r) {
		super(cls, r);
		((TileSprite)view).load(r);
		((TileSprite)view).addSequence(1, r.readCountedString());
		view.start() ;
		phase = 0;
		damage = r.readShort();
		interval = r.readShort();
		lastToggle = System.currentTimeMillis() ;
	}
	
	public final Animation createView() {
		return new TileSprite(10);
	}
	
	public final void register() {
		super.register() ;
		lastToggle = System.currentTimeMillis();
	}

	public final void pause() {
		super.pause() ;
		// pause turns lastToggle into the time elapsed since the last toggle and resume turns it
		// back into a timestamp, so e.g. 300 ms elapsed before a pause still counts after it.
		lastToggle = System.currentTimeMillis() - lastToggle;
	}

	public final void resume() {
		super.resume();
		lastToggle = System.currentTimeMillis() - lastToggle;
	}
	
	private void toggle() {
		TileSprite frame;
		if (phase == 0) {
			frame = (TileSprite)view;
			phase = 1;
			frame.setSequence(1);
		} else if (phase == 1) {
			frame = (TileSprite)view ;
			phase = 0;
			frame.setSequence(0);
		}
		lastToggle = System.currentTimeMillis();
	}
	
	public final void think() {
		if (lastToggle + interval < System.currentTimeMillis())
			toggle();
		if (phase == 0)
			return ;
		int i = 0 ;
		// creatures no longer overlapping are dropped by swapping in the last element
		while (i < touching.size()) {
			Creature creature = (Creature)touching.elementAt(i) ;
			if (GameEngine.overlaps(controller, creature.controller)) {
				creature.takeDamage(damage, null);
				i++ ;
			} else {
				// i stays put because the element moved into slot i has not been checked yet.
				touching.setElementAt(touching.lastElement(), i) ;
				touching.removeElementAt(touching.size() - 1);
			}
		}
	}
	
	public final int interact(GameObject o) {
		if (!(o instanceof Creature))
			return 0 ;
		Creature creature = (Creature)o;
		boolean found = false ;
		for (int i = 0; i < touching.size(); i++) 
			if (touching.elementAt(i) == o) {
				found = true ;
				break ;
			}
		if (!found)
			touching.addElement(o);
		if (phase == 0)
			return 0;
		creature.takeDamage(damage, null);
		return -1;
	}
}
