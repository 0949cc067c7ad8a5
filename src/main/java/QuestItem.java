/*
 * An item that dispatches message 7 carrying its title and description when it is collected. The
 * constructor loads its sprite from the stream, starts the animation, and looks up both strings
 * from the two Integer keys in extra.
 */
import java.util.Vector;

/**
 * 득템관련 클래스입니다.
 */
public final class QuestItem extends GameObject {

	private String title, description;
  
  	public final Animation createView() {
  		return new TileSprite(100);
  	}  
  	public final void collect() { 
    		Object[] list = new Object[2];
    		list[0] = title;
    		list[1] = description;
    		Message msg = new Message(7, list);
    		Game.engine.dispatchEvent(msg);
  	}
    //득템 생성
  	public QuestItem(String path, DataReader dataReader,  Object extra) {
    		super(path, dataReader);
    		((TileSprite)view).load(dataReader);
    		view.start();
    
    		GameEngine.logIfNull(extra, "Error: No info for quest item!!!");
    
    		Vector r = (Vector)extra;
    		title = Game.engine.getStringByKey(((Integer)r.elementAt(0)).intValue());
    		description = Game.engine.getStringByKey(((Integer)r.elementAt(1)).intValue());
  	}
}
