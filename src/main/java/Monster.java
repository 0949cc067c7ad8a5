/**
 * A monster that patrols and hurts the player it touches. Its kind says how it turns when
 * blocked: 1 (horizontal) and 2 (vertical) turn back, 3 turns left and 4 turns right.
 */
public final class Monster extends Actor {

    private int kind, damage;
    private boolean blocked = false;

    public Monster(String name, DataReader in, int kind) {
        super(name, in);
        ((TileSprite) view).load(in);
        view.start();
        damage = in.readShort();
        this.kind = kind;
        setFacing(kind == 2 ? 2 : 0);
    }

    public final Animation createView() {
        return new TileSprite(100);
    }

    public final void think() {
        if (blocked) {
            if (kind == 4) {
                turnRight(moveVector);
            } else {
                turnLeft(moveVector);
                if (kind != 3)
                    turnLeft(moveVector);
            }
            blocked = false;
        }
        setDirectionCode(directionCode(moveVector));
    }

    public final int tileCollision(int dx, int dy, Point out) {
        if (super.tileCollision(dx, dy, out) < 0) {
            blocked = true;
            return -1;
        }
        return 0;
    }

    public final int interact(GameObject other) {
        if (other instanceof PlayerCharacter)
            ((PlayerCharacter) other).takeDamage(damage, null);
        return -1;
    }
}
