/*
 * Runs an enemy that idles and wanders at random, chases the player along the wider gap when the
 * player is within sight range, halts for a while after being knocked far, and freezes while it is
 * well off screen. Actor.update calls think, which picks a movement code. The tileCollision that
 * follows raises blocked, and the next think reacts to it. state, subState, stateDelay and
 * lastChangeTime form one shared timer, which pause and resume shift. The constructor scales
 * health, damage and drop by level, and onDeath pays out the drop.
 */
import java.util.Vector;

/**
 * 주변을 돌아다니다가 가까이 온 플레이어를 쫓는 적 오브젝트.
 */
public final class Enemy extends Creature {

   /**
    * subState -1 means the state has just been entered and its first think must set it up;
    * stateDelay counts milliseconds from lastChangeTime.
    */
   private int state, subState, stateDelay, sightRange;
   private int direction;
   /**
    * Set by tileCollision when a step hits something, and cleared by think once it has chosen a
    * new direction.
    */
   private boolean blocked;
   private long lastChangeTime;
   /**
    * Position recorded by knockBack and compared against in endKnockBack.
    */
   private Point lastTile = new Point();
   
   //체력, 공격력, 레벨, 보상 등
   public int health;
   /**
    * damage is what getDamage returns, and dropAmount is passed to Globals.stats.addExperience on
    * death; the constructor raises both with level.
    */
   private int damage, level, dropAmount;
   private String dialogue;
   /**
    * True while the enemy is far from the player on both axes; think then returns early and leaves
    * it stopped.
    */
   private boolean dormant;
     
   /**
    * Always -1, whatever the other object is; Controller.handleCollision returns this value.
    */
   public int interact(GameObject other) {
      return -1;
   }
   
   //Monster 외의 물체와 충돌
   public boolean isBlockedBy(GameObject other) {
      // Monsters are the only objects this does not report as blocking; Controller.collidesWith returns
      // this result.
      if(other instanceof Monster)
         return false;
      else
      return true;
   }
      
   // 데이터에서 읽은 값으로 생성하고, 레벨만큼 능력치와 보상을 올림
   public Enemy(String path, DataReader stream, Object extra) {
      // The super constructor reads first, so the fields below must be read in exactly this stream
      // order: sight range, then base health, damage and drop, then the per-level health and
      // damage gains.
      super(path, stream);
      
      sightRange = stream.readShort();
      setState(0, -1);
      blocked = false;
        
      // extra must be a Vector holding an Integer level and a String dialogue; an empty dialogue
      // becomes null, so onDeath leaves pendingText alone.
      level = ((Integer)((Vector)extra).elementAt(0)).intValue();
      dialogue = (String)((Vector)extra).elementAt(1);
      
      if(dialogue.length() == 0)
      dialogue = null;
      
      health = stream.readShort();
      damage = stream.readShort();
      dropAmount = stream.readShort();
      
      int hpUp = stream.readShort();
      int damageUp = stream.readShort();
      
      // Each level above 1 adds the gains once and multiplies the drop by 1.8 with integer
      // truncation, capped at 99999. For example, level 3 with a base drop of 100 gives 180, then
      // 324. Level 1 or less keeps the base values.
      for(int i = 1 ; i < level ; ++i) {
         health = health + hpUp;
         damage += damageUp;
         dropAmount = (dropAmount*180)/100;
         // The cap also keeps dropAmount*180 well inside int range on later passes.
         if(dropAmount > 99999)
         dropAmount = 99999;
      }
      dormant = false;
   }
   
   //정지
   public final void pause() {
      super.pause();
      // On pause, lastChangeTime becomes the time already elapsed since the last change. Resume
      // turns it back into a timestamp shifted by the paused span, so stateDelay timers do not run
      // out during a pause.
      lastChangeTime =
         System.currentTimeMillis() - lastChangeTime;
   }
   public final void resume() {
      super.resume();
      lastChangeTime =
         System.currentTimeMillis() - lastChangeTime;
   }
   
   // 상태 업데이트
   // 상태: 0 배회, 3 밀려난 뒤 멈춤, 100 추적
   public final void think() {
      // While dormant, stay frozen as long as the player is farther than half the viewport plus
      // 36 on both axes; coming closer on either axis wakes it.
      if(dormant) {
         Rect viewport = Game.engine.viewport;
         int px = Globals.world.player.getX(), py = Globals.world.player.getY();
         int dx = Math.abs(getX() - px),dy = Math.abs(getY() - py);
         
         if(dx > (viewport.width / 2 + 2 * TileMap.TILE_SIZE)
         && dy > (viewport.height / 2 + 2 * TileMap.TILE_SIZE))
            return;
         dormant = false;
      } else {
         Rect viewport = Game.engine.viewport;
         
         // Distance is only checked once the view rectangle has left the viewport.
         if(!viewport.overlaps(view.getX(), view.getY(),
            view.getWidth(), view.getHeight())) {
            int px = Globals.world.player.getX();
            int py = Globals.world.player.getY();
            int dx = Math.abs(getX() - px);
            int dy = Math.abs(getY() - py);
            
            // Far on both axes: stop, reset to a fresh wander state, and clear both the timer and
            // blocked before freezing.
            if(dx > (viewport.width/2 + 2*TileMap.TILE_SIZE)
            && dy > (viewport.height/2 + 2 *TileMap.TILE_SIZE)) {
               dormant = true;
               setDirectionCode(0);
               setState(0, -1);
               blocked = false;
               lastChangeTime = 0;
               return;
            }
         }
      }
      
      long now = System.currentTimeMillis();
      // Halted state: the first tick picks a pause of 500 to 999 ms. Later ticks switch back to
      // wander once that pause expires, and until then keep subState at 1 and the enemy stopped.
      if(state == 3) {
      
         if(subState == -1) {
            stateDelay = Game.randomInt(500, 500);
            lastChangeTime = now;
         } else if(lastChangeTime + stateDelay < now)
            setState(0, -1);
         if(state == 3) {
            subState = 1;
            setDirectionCode(0);
            return;
         }
      }
      int dx = Math.abs(getX() - Globals.world.player.getX());
      int dy = Math.abs(getY() - Globals.world.player.getY());
      
      // Chasing needs the squared distance to be under the squared sight range and isAlive() on
      // Globals.world.player to return true. For example, sightRange 60 with dx 30 and dy 40
      // gives 2500 < 3600. setState runs only on a change, so an ongoing state keeps its subState
      // and timer.
      if(((dx * dx) + (dy * dy)) < sightRange * sightRange
      && Globals.world.player.isAlive()) {
         if(state != 100)
            setState(100, -1);
      } else {
         if(state != 0)
            setState(0, -1);
      }
      
      if(state == 0) {
         // Wander cycle: subState 1 stands still for 500 to 999 ms, and subState 2 walks a random
         // direction 1 to 4 for 500 to 1499 ms. The two alternate whenever the delay runs out.
         if(subState == -1) {
            subState = 1;
            direction = 0;
            stateDelay = Game.randomInt(500, 500);
            lastChangeTime = now;
         } else if(lastChangeTime + stateDelay < now) {
         
            if(subState == 1) {
               subState = 2;
               direction = Game.randomInt(4, 1);
               stateDelay = Game.randomInt(1000, 500);
            } else {
               subState = 1;
               direction = 0;
               stateDelay = Game.randomInt(500, 500);
            }
            lastChangeTime = now;
         } else if(blocked) {
            subState = 2;
            int oldDir = direction;
            
            do {
               direction = Game.randomInt(4, 1);
            } while(direction == oldDir);
   
            stateDelay = Game.randomInt(1000, 500);
            lastChangeTime = now;
            blocked = false;
         }
      } else {
      
         // While BattleScene.canReachPlayer reports this enemy, subState 102 holds it still with
         // direction 5; once it no longer does, -1 restarts the chase setup.
         if(BattleScene.canReachPlayer(this))
            subState = 102;
         else if(subState == 102)
            subState = -1;
         
         // Chase setup: the zero delay makes the 101 branch aim at once, and a level popup is
         // added only if none exists and health is above zero.
         if(subState == -1) {
             subState = 101;
             lastChangeTime = 0;
             stateDelay = 0;
            
            if(Globals.stats.isPopupEmpty(this)
               && health > 0)
               Globals.stats.addPopup(this,
               Integer.toString(level), 3);
         }
         
         if(subState == 102) {
            direction = 5;
         }else if(blocked) {
            int dir = Actor.directionCode(moveVector);
            
            do {
               direction = Game.randomInt(4, 1);
            } while(direction == dir);
            
            blocked = false;
            lastChangeTime = now;
            subState = 103;
            stateDelay = Game.randomInt(500, 500);
         } else if(subState == 103) {
            if(lastChangeTime + stateDelay < now) {
               subState = -1;
               direction = 0;
            }
         } else if(subState == 101
         && lastChangeTime + stateDelay < now) {
            // Aim along the axis with the larger gap (2 right or 1 left, 4 down or 3 up) and keep
            // that heading for 1 to 200*(dx+dy)/24+1 ms. For example, dx 48 and dy 24 give 601, so
            // the enemy re-aims after 1 to 601 ms.
            if(dx > dy) {
               
               if(Globals.world.player.getX() > getX())
                  direction = 2;
               else
                  direction = 1;
            } else {
               if(Globals.world.player.getY() > getY())
                  direction = 4;
               else
                  direction = 3;
            }
            
            stateDelay = Game.randomInt(200 *
            (dx+dy)/24 + 1, 1);
            lastChangeTime = now;
         }
      }
      setDirectionCode(direction); //정해진 방향으로 이동 방향을 설정함
   }
         
   //이동할 칸이 막혔는지 검사
   public final int tileCollision(int x, int y, Point collisionFx) {
      // finePosition is in thousandths, so this gives the whole-unit position after the proposed
      // step. The out point is never written, so on a hit Actor.update moves by its own
      // pendingMove instead of the full step.
      int mx = (finePosition.x + x) / 1000;
      int my = (finePosition.y + y) / 1000;
      if(Game.engine.checkCollision(controller, mx, my) < 0) {
         blocked = true;
         return -1;
      }
      return 0;
   }
   //상태설정
   private void setState(int toState, int toSubState) {
      state = toState;
      subState = toSubState;
   }
   
   
   public final boolean canEnterSpecialTiles() {
      return false;
   }
   public final boolean avoidsMarkedTiles() {
      return true;
   }
   
   //물체에 의해 밀려남 / 해당처리
   public final void knockBack(Point direction) {
      super.knockBack(direction);
      lastTile.setXY(getX(), getY());
   }
   
   //밀려남이 끝나고 처리
   public final void endKnockBack() {
      super.endKnockBack();
      int dist = GameEngine.manhattanDistance(getX(), getY(),
         lastTile.x, lastTile.y);
      // Only a push of more than 3 in combined x and y distance triggers the halted state.
      if(dist > 3)
         setState(3, -1);
   }

   //죽는거 처리
   public final void onDeath() {
      // Health is zeroed before the death message is dispatched.
      health = 0;
      Globals.stats.removePopups(this);
      
      //메시지 전송
      Message msg = new Message(202, this);
      Game.engine.dispatchEvent(msg);
      Globals.stats.addExperience(dropAmount);
      Globals.world.spawn("enemy_soul",
          getX(), getY());
      if(dialogue != null)
      Globals.pendingText = dialogue;
   }
   
   public final int getHealth() {
      return health;
   }
   public final int getDamage() {
      return damage;
   }
   public final void setHealth(int health) {
      this.health = health;
   }
}
