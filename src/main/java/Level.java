/*
 * Builds a level's objects from the tile map in steps: load is called repeatedly, makes one object
 * per call once past two warm-up calls, and returns true once when the last is made. createObject
 * reads each object's record from objects.dat and picks the subclass by the record's type line;
 * removeObject and clear unregister and dispose.
 */
import java.util.Vector;

public final class Level {
	/**
	 * Phase of load: 0 and 1 only set progress to 5 and 10, 2 makes one object per call, 3 means
	 * done and later calls return false.
	 */
	private int state = 0 ;
	private int index = 0 ;
	public Vector objects = new Vector();
	public PlayerCharacter player;
	/**
	 * The data part of objects.dat, read on first use; nulled when loading ends, so a later spawn
	 * reads the file again.
	 */
	public static byte[] levelData ;
	
	public final boolean load() {
		int i ;
		if (state == 0) {
			state = 1 ;
			Game.setProgress(5);
			return false;
		} else if (state == 1) {
			state = 2 ;
			Game.setProgress(10);
			return false;
		} else if (state == 2) {
			// object code: type * 10000 + x * 100 + y
			i = ((Integer)Game.tileMap.items.elementAt(index)).intValue() ;
			// For example 30512 gives type 3, x 5 and y 12.
			int t = i / 10000 ;
			int y = i % 100 ;
			int x = i / 100 % 100 ;
			Object[] row = (Object[])Game.engine.links.get(new Integer(t)) ;
			String cls = (String)row[0] ;
			int linkId = 0 ;
			// A "link" row names no class itself: the class is the tile map's text for the link id
			// in row[1], flagged by row[2] being 1.
			if (cls.equals("link")) {
				linkId = ((Integer)row[1]).intValue() ;
				cls = Game.tileMap.getText(linkId, ((Integer)row[2]).intValue() == 1) ;
			}
			createObject(cls, x, y, linkId) ;
			// Progress runs from 10 to 100: with 4 items, the object at index 1 gives 10 + 90 * 2
			// / 4 = 55.
			Game.setProgress(10 + 90 * (index + 1) / Game.tileMap.items.size());
			index++ ;
			if (index >= Game.tileMap.items.size()) {
				state = 3 ;
				levelData = null ;
				System.gc() ;
				try {
					Thread.sleep(50) ;
				} catch (InterruptedException e) {
					e.printStackTrace() ;
				}
				return true ;
			}
		}
		return false ;
	}
	
	/**
	 * The record is found by the class name's hash code; its first line is the type that picks the
	 * constructor, which reads the rest of the record. Time spent here is added to
	 * Globals.startTime.
	 */
	private GameObject createObject(String cls, int px, int py, int link) {
		long t = System.currentTimeMillis() ;
		int num = ((Integer)Globals.objectTable.get(new Integer(cls
				.hashCode()))).intValue();
		DataReader r = openDataReader(num);
		String type = r.readLine() ;
		GameEngine.logIfNull(type, "No such classname: " + type);
		GameObject o = null ;
		if (type.equals("actor")) {
			player = new PlayerCharacter(cls, r) ;
			o = player ;
		} else if (type.equals("box")) {
			o = new TileMover(cls, r);
		} else if (type.equals("ball")) {
			o = new Ball(cls, r);
		} else if (type.equals("button")) {
			o = new Button(cls, r, link) ;
		} else if (type.equals("wall")) {
			o = new Wall(cls, r, link) ;
		} else if (type.equals("key")) {
			o = new KeyItem(cls, r) ;
		} else if (type.equals("keydoor")) {
			o = new KeyDoor(cls, r) ;
		} else if (type.equals("level_changer")) {
			o = new LevelChanger(cls, r, Game.tileMap.getLink(px, py)) ;
		} else if (type.equals("enemy")) {
			o = new Enemy(cls , r, Game.tileMap.getLink(px, py));	
		} else if (type.equals("quest")) {
			o = new QuestItem(cls , r, Game.tileMap.getLink(px, py));	
		} else if (type.equals("danger_cell")) {
			o = new DangerCell(cls , r);
		} else if (type.equals("fireball")) {
			o = new Fireball(cls , r);
		} else if (type.equals("teleport")) {
			o = new Portal(cls, r, link);
		} else if (type.equals("platform")) {
			o = new Platform(cls, r);
		} else if (type.equals("monster_left")) {
			o = new Monster(cls, r, 3);
		} else if (type.equals("monster_right")) {
			o = new Monster(cls, r, 4);
		} else if (type.equals("monster_vert")) {
			o = new Monster(cls, r, 2);
		} else if (type.equals("monster_horz")) {
			o = new Monster(cls, r, 1);
		} else if (type.equals("static")) {
			o = new StaticObject(cls, r);
		} else if (type.equals("health")) {
			o = new HealthItem(cls, r);		
		} else if (type.equals("soul")) {
			o = new TimedMover(cls, r);
		}
		Globals.startTime += System.currentTimeMillis() - t ;
		GameEngine.logIfNull(o, "Cannot create object!!!");
		objects.addElement(o);
		// Nine pixels into tile (px, py) on each axis; with 18-pixel tiles, as the test helper
		// uses, tile (2, 3) gives (45, 63).
		o.setPosition(px * TileMap.TILE_SIZE + 9, py * TileMap.TILE_SIZE + 9);
		return o ;
	}
	
	/**
	 * Takes pixel coordinates: the object is made for the tile holding them, registered, then
	 * moved to the exact point, replacing the mid-tile placement.
	 */
	public final void spawn(String cls, int px, int py) {
		GameObject o = createObject(cls, px / TileMap.TILE_SIZE, py / TileMap.TILE_SIZE, 0) ;
		o.register();
		o.setPosition(px, py);
	}
	
	public static DataReader getObjectReader(String cls) {
		int num = ((Integer)Globals.objectTable.get(new Integer(cls.hashCode()))).intValue();
		DataReader r = openDataReader(num);
		r.readLine(); // skip type string
		return r;
	}
	
	/**
	 * On first use it skips the header, a count byte and then count pairs of an int and a short,
	 * and keeps the next short-length block of bytes; each call returns a new reader over them for
	 * record num.
	 */
	private static DataReader openDataReader(int num) {
		if (levelData == null) {
			DataReader f = new DataReader("/objects.dat");
			int count = f.readUnsignedByte() ;
			for (int i = 0; i < count; i++) {
				f.readInt();
				f.readShort();
			}
			levelData = f.readBytes(f.readShort());
			f.close() ;
		}
		return new DataReader(levelData, num);
	}

	public final Platform platformAt(int x, int y) {
		int n = objects.size();
		for (int i = 0; i < n; i++) {
			GameObject o = (GameObject)objects.elementAt(i);
			if (o instanceof Platform && (
				o.getX() / TileMap.TILE_SIZE == x / TileMap.TILE_SIZE && 
				o.getY() / TileMap.TILE_SIZE == y / TileMap.TILE_SIZE)) {
				return (Platform)o;
			} 
		}
		return null ;
	}

	public final void removeObject(GameObject object) {
		object.unregister() ;
		object.dispose() ;
		objects.removeElement(object) ;
	}
	
	/**
	 * Leaves objects null, so this Level can't be filled again.
	 */
	public final void clear() {
		int n = objects.size();
		for (int i = 0; i < n; i++) {
			GameObject o = (GameObject)objects.elementAt(i);
			o.unregister() ;
			o.dispose() ;
		}
		objects.removeAllElements();
		objects = null ;
		player = null ;
		System.gc() ;
	}
}
