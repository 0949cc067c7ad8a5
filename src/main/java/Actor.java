/**
 * 방향과 속도에 따라 이동하는 액터 클래스.
 * 위치는 1000배 단위로도 보관합니다.
 */
public abstract class Actor extends GameObject {

    /**
     * maxSpeed is read from the stream and is the speed used once the heading stops changing;
     * currentSpeed is 0 while turning or stopped.
     */
    public int maxSpeed;
    public int currentSpeed;
    public Point moveVector;
    /**
     * direction is the movement code set through setDirectionCode, and previousDirection is the
     * value it held before the last call.
     */
    public int direction, previousDirection;
    /**
     * Fallback step used when tileCollision reports a hit; it is reset to (0,0) after every move.
     */
    private Point pendingMove;
    /**
     * Position in thousandths of a unit, so movement smaller than a unit adds up across frames.
     */
    public Point finePosition = new Point(0, 0);
    
    public Actor(String name, DataReader dataReader) {
        super(name, dataReader);
        moveVector = new Point(0, 1);
        currentSpeed = 0;
        direction = 0;
        previousDirection = 0;
        pendingMove = new Point();
        maxSpeed = dataReader.readUnsignedByte();
    }
    
    /**
     * dx and dy are in thousandths; for example, finePosition.x 5400 plus 700 gives 6100, which puts
     * the integer x at 6.
     */
    public void moveBy(int dx, int dy) {
        int mx = (finePosition.x + dx)/1000;
        int my = (finePosition.y + dy)/1000;
        finePosition.translate(dx,dy);
        super.setPosition(mx, my);
    }
    
    public abstract Animation createView();
    
    public void setPosition(int x, int y) {
        super.setPosition(x, y);
        // Keeps the fine position in step with the integer one; syncPosition does the same from
        // getX and getY, dropping any fraction.
        finePosition.setXY(x*1000, y*1000);
    }
    
    public final void syncPosition() {
        finePosition.setXY(
            getX()*1000,
            getY()*1000);
    }
    
    /**
     * Facing index 0 is left, 1 right, 2 up and 3 down; other values leave moveVector unchanged.
     * getFacingIndex and directionOf reverse this mapping and treat any unmatched vector as 3.
     */
    public final void setFacing(int dir) {
        switch(dir) {
        case 0:
            moveVector.setXY(-1, 0);
            break;
        case 1:
            moveVector.setXY(1, 0);
            break;
        case 2:
            moveVector.setXY(0, -1);
            break;
        case 3:
            moveVector.setXY(0, 1);
            break;
        }
    }
    
    public final int getFacingIndex() {
        
        if (moveVector.isAt(-1, 0))
            return 0;
        else if (moveVector.isAt(1, 0))
            return 1;
        else if (moveVector.isAt(0, -1))
            return 2;
        else
            return 3;
    }
    
    public static int directionOf(Point p) {
        if (p.isAt(-1, 0))
            return 0;
        else if (p.isAt(1, 0))
            return 1;
        else if (p.isAt(0, -1))
            return 2;
        else
            return 3;
    }
    
    /**
     * Default check with no fallback step; a negative result makes update use pendingMove instead
     * of the full step.
     */
    public int tileCollision(int dx, int dy, Point out) {
        int mx = (finePosition.x + dx)/1000;
        int my = (finePosition.y + dy)/1000;       
        return Game.engine.checkCollision(controller, mx, my);
    }
    
    // 방향 코드: 1 왼쪽, 2 오른쪽, 3 위, 4 아래
    public static int directionCode(Point direction) {
        
        if(directionOf(direction) == 0)
            return 1;
        else if(directionOf(direction) == 3)
            return 4;
        else if(directionOf(direction) == 1)
            return 2;
        else
            return 3;
    }
    
    /**
     * Cycles left to down to right to up and back to left; turnRight goes the other way.
     */
    public static void turnLeft(Point p) {
        if (p.isAt(-1, 0))
            p.setXY(0, 1);
        else if (p.isAt(0, 1))
            p.setXY(1, 0);
        else if (p.isAt(1, 0))
            p.setXY(0, -1);
        else
            p.setXY(-1, 0);
    }
    
    public static void turnRight(Point p) {
        if (p.isAt(-1, 0))
            p.setXY(0, -1);
        else if (p.isAt(0, -1))
            p.setXY(1, 0);
        else if (p.isAt(1, 0))
            p.setXY(0, 1);
        else
            p.setXY(-1, 0);
    }
    
    public void setDirectionCode(int direction) {
        // Recording the previous code on every call is what lets updateMovement see that the
        // heading has held steady.
        previousDirection = this.direction;
        this.direction = direction;
    }
    
    // 방향 코드 0과 5는 정지
    public void updateMovement() {
        
        if (direction == 0
        || direction == 5) {
            currentSpeed = 0;
            return;
        }

        // A change of heading costs one tick: this tick only turns to face the new way at speed 0.
        // Movement at maxSpeed starts when the same code is set again on the next tick.
        if (previousDirection == direction)
            currentSpeed = maxSpeed;
        else {
            
            currentSpeed = 0;
            switch (direction) {
            case 1:
                setFacing(0);
                break;
            case 2:
                setFacing(1);
                break;
            case 3:
                setFacing(2);
                break;
            case 4:
                setFacing(3);
                break;
            }
        }
    }
    
    public void think() {
        ;
    }
    
    public void update() {
        // think runs first, so the subclass sees tileCollision results from this update on its
        // next think.
        think();
        updateMovement();
        
        long now = System.currentTimeMillis();
        int elapsed = (int)(now - timer);
        
        if (currentSpeed > 0) {
            // The step is speed times the milliseconds since the last update, in thousandths,
            // clamped per axis to Game.maxStep; for example, speed 3 over 20 ms moves 60
            // thousandths.
            int sx = moveVector.x*currentSpeed*elapsed;
            int sy = moveVector.y*currentSpeed*elapsed;
                    
            if (Math.abs(sx) > Game.maxStep)
                sx = Game.maxStep*moveVector.x;
            if (Math.abs(sy) > Game.maxStep)
                sy = Game.maxStep*moveVector.y;
            if (tileCollision(sx, sy, pendingMove) >= 0)
                moveBy(sx, sy);
            else
                moveBy(pendingMove.x, pendingMove.y);
            pendingMove.setXY(0, 0);
        }
        view.tick();
        // The timer advances even while stopped, so a long standstill does not turn into one large
        // step later.
        timer = now;
    }
}
