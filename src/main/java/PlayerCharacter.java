/**
 * This is a simple class that extends generic creature. It represents the
 * player avatar.
 */
public final class PlayerCharacter extends Creature {
    public int keys = 0;
    public boolean frozen;
    private long stillSince = 0;

    public PlayerCharacter(String key, DataReader in) {
        super(key, in);
        frozen = false;
    }

    /**
     * Override loadAssets to load a sprite image strip.
     */
    public final void loadAssets(DataReader in) {
        super.loadAssets(in);
        AnimatedSprite me = (AnimatedSprite) view;
        me.load(name, 14, in);
    }

    public final void update() {
        if (!isAlive())
            return;
        // Set the input state from the held keys.
        if (Game.engine.isKeyHeld(1040)) {
            setInput(5);
        } else if (Game.engine.isKeyHeld(516)) {
            setInput(1);
        } else if (Game.engine.isKeyHeld(2056)) {
            setInput(2);
        } else if (Game.engine.isKeyHeld(129)) {
            setInput(3);
        } else if (Game.engine.isKeyHeld(8194)) {
            setInput(4);
        } else {
            setInput(0);
        }
        super.update();
    }

    /**
     * Stops the player's own walk, as when a platform starts to carry it.
     */
    public final void clearPath() {
        setDirectionCode(0);
    }

    /**
     * After resuming, reset the still timer.
     */
    public final void resume() {
        super.resume();
        stillSince = 0;
    }

    /**
     * Check the object being interacted with, and handle it.
     */
    public final int interact(GameObject other) {
        if (other instanceof Mover) {
            if (stillSince == 0) {
                stillSince = System.currentTimeMillis();
            } else if (stillSince + 200 < 
                                    System.currentTimeMillis()) {
                ((Mover) other).setSpeed(getFacingIndex());
                stillSince = 0;
                Game.engine.playTrack(6);
            }
            return -1;
        }
        if (other instanceof KeyItem) {
            // Collect a key.
            keys++;
            Game.engine.dispatchEvent(new Message(203, other));
            Game.engine.playTrack(7);
            return 0;
        }
        if (other instanceof HealthItem) {
            Globals.stats.heal(((HealthItem) other).count);
            Game.engine.dispatchEvent(new Message(203, other));
            Game.engine.playTrack(7);
            return 0;
        }
        // Interaction with an actor uses up a key.
        if (other instanceof KeyDoor) {
            if (keys > 0) {
                keys--;
                ((KeyDoor) other).collect();
                Game.engine.playTrack(8);
                return 0;
            }
            return -1;
        }
        if (other instanceof LevelChanger) {
            // Dispatch the text as a message.
            Game.engine.dispatchEvent(
                    new Message(5, ((LevelChanger) other).text));
            return 0;
        }
        if (other instanceof QuestItem) {
            if (!isKnockedBack()) {
                ((QuestItem) other).collect();
            }
            return -1;
        }
        if (other instanceof Portal) {
            if (!isKnockedBack()) {
                ((Portal) other).sendEvent(this);
            }
            return -1;
        }
        if (other instanceof DangerCell) {
            other.interact(this);
            return 0;
        }
        if (other instanceof Button) {
            other.interact(this);
            return 0;
        }
        return -1;
    }

    /**
     * We let the player pass over barriers, and shove movables out of the way.
     */
    public final boolean isBlockedBy(GameObject other) {
        if (other instanceof Fireball)
            return false;
        if (other instanceof Platform)
            return false;
        if (other instanceof Monster)
            return false;
        return true;
    }

    public final boolean canEnterSpecialTiles() {
        return true;
    }

    /**
     * If an actor has blocked our progress, instead of bailing, check if it is
     * a mover and inform it that it is now being pushed.
     */
    public final int tileCollision(int dx, int dy, Point move) {
        if (frozen)
            return -1;
        int err = super.tileCollision(dx, dy, move);
        if (err < 0) {
            // One or both dimensions was blocked.
            // Check if we are pushing against an actor.
            if (Game.tileMap.isOccupied(getX() / TileMap.TILE_SIZE, getY() / TileMap.TILE_SIZE)) {
                Mover platform = Globals.world.platformAt(getX(), getY());
                if (platform != null) {
                    // We touched a moveable object.
                    platform.setSpeed(getFacingIndex());
                }
            }
            if (err == -2) {
                // Try to slide around the corner that blocked us.
                if (resolveMove(dx, dy, move)) {
                    int mx = (finePosition.x + move.x) / 1000;
                    int my = (finePosition.y + move.y) / 1000;
                    if (Game.engine.checkCollision(controller, mx, my) < 0) {
                        move.setXY(0, 0);
                    }
                }
            }
            return -1;
        }
        stillSince = 0;
        return 0;
    }

    public final int getHealth() {
        return Globals.stats.hp;
    }

    public final int getDamage() {
        return Globals.stats.attack;
    }

    public final void setHealth(int newHealth) {
        Globals.stats.hp = newHealth;
    }

    /**
     * Override take damage to remove health from player.
     */
    public final void takeDamage(int amount, Point dir) {
        // Ignore damage while paused.
        if (Globals.paused)
            return;
        // Adjust the damage taken when no direction is given.
        if (dir == null) {
            amount = Globals.stats.percentOfMaxHp(amount);
        }
        super.takeDamage(amount, dir);
        // If still alive, play a hurt sound.
        if (isAlive()) {
            Game.engine.playTrack(1);
        }
    }

    /**
     * Override the strike target method in creature to add a sound effect.
     */
    public final void strikeTarget(Creature target) {
        super.strikeTarget(target);
        if (target.getHealth() > 0) {
            Game.engine.playTrack(0);
        }
    }

    public final boolean isAlive() {
        if (getHealth() > 0) {
            return true;
        }
        return false;
    }

    public final void onDeath() {
        setHealth(0);
        // Bind this actor to the stats system.
        Globals.stats.removePopups(this);
        // Break the animation loop
        view.looping = false;
        // Spawn a little "you're dead" soul.
        Globals.world.spawn("actor_soul", getX(), getY());
        // Death sound
        Game.engine.playTrack(2);
    }

    public final void showLevelUp() {
        AnimatedSprite spr = (AnimatedSprite) view;
        spr.setAnimation(14);
    }

    public final void animateLevelUp() {
        AnimatedSprite spr = (AnimatedSprite) view;
        spr.setAnimation(14);
        view.tick();
    }

    /**
     * Try to slide around a blocked corner by checking the corners of the
     * target cell against our bounds.
     * @param dx The x velocity
     * @param dy The y velocity
     * @param resolution The point to be filled with a suggested move vector.
     * @return true if an alternate resolution is found.
     */
    private boolean resolveMove(int dx, int dy, Point resolution) {
        int px = (finePosition.x + dx) / 1000;
        int py = (finePosition.y + dy) / 1000;
        Rect myBounds = controller.bounds;
        Rect cellBounds = new Rect();
        controller.getBoundsAt(px, py, cellBounds);
        if (dx != 0) {
            if (dx < 0) {
                // Check left top corner.
                if (GameEngine.isPassable(controller, cellBounds.x, cellBounds.y, 
                        myBounds.x, myBounds.y)) {
                    resolution.setXY(0, dx);
                    return true;
                }
                // Check left bottom corner.
                if (GameEngine.isPassable(controller, cellBounds.x, 
                            cellBounds.y + cellBounds.height, 
                            myBounds.x, myBounds.y + myBounds.height)) {
                    resolution.setXY(0, -dx);
                    return true;
                }
            } else {
                // Check right top corner.
                if (GameEngine.isPassable(controller, cellBounds.x + cellBounds.width, 
                            cellBounds.y,
                            myBounds.x + myBounds.width, 
                            myBounds.y)) {
                    resolution.setXY(0, -dx);
                    return true;
                }
                // Check right bottom corner.
                if (GameEngine.isPassable(controller, cellBounds.x + cellBounds.width, 
                            cellBounds.y + cellBounds.height, 
                            myBounds.x + myBounds.width, 
                            myBounds.y + myBounds.height)) {
                    resolution.setXY(0, dx);
                    return true;
                }
            }
        }
        if (dy != 0) {
            if (dy < 0) {
                // Check left top corner.
                if (GameEngine.isPassable(controller, cellBounds.x, cellBounds.y, 
                        myBounds.x, myBounds.y)) {
                    resolution.setXY(dy, 0);
                    return true;
                }
                // Check right top corner.
                if (GameEngine.isPassable(controller, 
                            cellBounds.x + cellBounds.width, 
                            cellBounds.y,
                            myBounds.x + myBounds.width, 
                            myBounds.y)) {
                    resolution.setXY(-dy, 0);
                    return true;
                }
            } else {
                // Check left bottom corner.
                if (GameEngine.isPassable(controller, cellBounds.x, 
                            cellBounds.y + cellBounds.height, 
                            myBounds.x, myBounds.y + myBounds.height)) {
                    resolution.setXY(-dy, 0);
                    return true;
                }
                // Check right bottom corner.
                if (GameEngine.isPassable(controller, cellBounds.x + cellBounds.width, 
                            cellBounds.y + cellBounds.height, 
                            myBounds.x + myBounds.width, 
                            myBounds.y + myBounds.height)) {
                    resolution.setXY(dy, 0);
                    return true;
                }
            }
        }
        return false;
    }
}
