/**
 * An object that stands still and changes its facing and animation at random
 * intervals.
 */
public final class IdleAnimator extends Creature {
    /**
     * Holds the time of the last state change; pause and resume each replace it with the current
     * time minus itself, so a change at 1000 paused at 1500 stores 500, and resuming at 4500
     * stores 4000, shifting the timer forward by the length of the pause.
     */
    private long elapsed;
    private int state = 1;
    private int nextDelay;

    public IdleAnimator(String key, DataReader in) {
        super(key, in);
        elapsed = 0;
        nextDelay = 0;
        direction = 0;
    }

    /**
     * Extend pause to update delta time
     */
    public final void pause() {
        super.pause();
        elapsed = System.currentTimeMillis() - elapsed;
    }
    
    /**
     * Extend resume to update delta time.
     */
    public final void resume() {
        super.resume();
        elapsed = System.currentTimeMillis() - elapsed;
    }

    public final int getHealth() {
        return 0;
    }

    public final int getDamage() {
        return 0;
    }

    public final void setHealth(int newHealth) {
    }

    public final void onDeath() {
    }

    public final void update() {
        long now = System.currentTimeMillis();
        // With elapsed and nextDelay both starting at zero, the first update always picks a new
        // state; later ones wait until nextDelay milliseconds have passed since the last change.
        if (elapsed + nextDelay < now) {
            state = Game.randomInt(5, 1);
            elapsed = now;
            nextDelay = Game.randomInt(2000, 1000);
        }
        AnimatedSprite spr = (AnimatedSprite) view;
        switch (state) {
            case 1:
                setFacing(0);
                spr.setAnimation(4);
                break;
            case 2:
                setFacing(1);
                spr.setAnimation(5);
                break;
            case 3:
                setFacing(2);
                spr.setAnimation(6);
                break;
            case 4:
                setFacing(3);
                spr.setAnimation(7);
                break;
            case 5:
                // State 5 keeps the current facing and plays the animation for it, four above the
                // one that states 1 to 4 use for the same facing.
                switch (getFacingIndex()) {
                    case 0:
                        spr.setAnimation(8);
                        break;
                    case 1:
                        spr.setAnimation(9);
                        break;
                    case 2:
                        spr.setAnimation(10);
                        break;
                    case 3:
                        spr.setAnimation(11);
                        break;
                }
                break;
        }
        // The sprite advances on every update, whether or not the state changed.
        view.tick();
    }
}
