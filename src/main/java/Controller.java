/**
 * 오브젝트의 충돌 영역을 관리하는 컨트롤러.
 */
public final class Controller {

	public GameObject owner;
  	/**
  	 * localBounds is relative to the owner's position; bounds is that box moved to the
  	 * owner's current x and y, or cleared while inactive.
  	 */
  	public Rect localBounds = new Rect();
  	public Rect bounds = new Rect();
  	public int layer;
  	public Controller prev;
  	public Controller next;
  	private boolean active;
  
  	/**
  	 * Does nothing while inactive. GameEngine.rebalanceNode is called only when the box's top edge
  	 * changes, so purely horizontal moves just update the rectangle.
  	 */
  	public final void updateBounds(int x, int y) {
    		if(active) {
      			if(bounds.y != localBounds.y + y) {
        			bounds.set(x + localBounds.x,
           			y + localBounds.y, 
           			localBounds.width, 
           			localBounds.height);
       				GameEngine.rebalanceNode(this);
      			} else {
        			bounds.set(x + localBounds.x,
              				y + localBounds.y, 
           				localBounds.width, 
           				localBounds.height);
      			}
    		}
  	}
  
	/**
	 * Writes the box for the given position into dst without touching bounds; an inactive
	 * controller yields a cleared rectangle.
	 */
	public final void getBoundsAt(int x, int y, Rect dst) {
		if(!active) {
			dst.clear();
			return;
		} else {
		dst.set(x + localBounds.x,
           		y + localBounds.y, 
           		localBounds.width, 
           		localBounds.height);
		}
	}

  	public final int handleCollision(Controller other) {
    		return owner.interact(other.owner);
  	}
  
  	public final boolean collidesWith(Controller other) {
    		// An inactive controller never reaches anything; otherwise the owner's isBlockedBy
    		// decides.
    		if(!active) return false;  
    
    		return owner.isBlockedBy(other.owner);
  	}
  
  	public final void activate() {
    	// owner must already be set, because the box is placed from its position.
    	active = true;
    	bounds.set(owner.getX() + localBounds.x,
        	owner.getY() + localBounds.y, 
         		localBounds.width, 
         		localBounds.height);
   		GameEngine.rebalanceNode(this);
  	}
	
	// 노드를 비활성화
  	public final void deactivate() {
    		active = false;
    		bounds.clear();
    		GameEngine.rebalanceNode(this);
  	}
  
	public final boolean canEnterSpecialTiles() {
		return owner.canEnterSpecialTiles();
	}
  
	public final boolean avoidsMarkedTiles() {
		return owner.avoidsMarkedTiles();
	}
  
	public final boolean canCrossOpenTiles() {
		return owner.canCrossOpenTiles();
	}
  
  	// 영역 종류: 0 없음, 1 데이터의 사각형, 2 기본 크기
  	public Controller(GameObject owner, DataReader 
      				dataReader) {
    		this.owner = owner;
    		prev = null;
    		next = null;
   		layer = 1;
    
    		// The type byte is read first. Type 1 then reads a rectangle as x1, y1, x2, y2 and
    		// converts it to position and size. Type 2 uses a fixed box from -9,-9 to 8,8, which
    		// is 17 by 17. Any other value leaves the controller inactive without calling
    		// rebalanceNode.
    		int type = dataReader.readUnsignedByte();
    
    		switch(type) {
      			case 1:
      				int[] coordinates =
        			GameEngine.parseIntArray(dataReader.readRect());
        				localBounds.set(coordinates[0], 
           				coordinates[1], 
           				coordinates[2] - coordinates[0], 
           				coordinates[3] - coordinates[1]);
      				activate();
     					break;
      		case 2:
      				int[] rect = {-9, -9, 8, 8};
      				localBounds.set(rect[0], 
          				rect[1], 
          				rect[2] - rect[0], 
          				rect[3] - rect[1]);
      				activate();
      				break;
    		case 0:
			layer = 0;
      			deactivate();
      			break;
    		}
  	}
}
