/**
 * A living level object: the player, the enemies and IdleAnimator. Each subclass keeps its own
 * health and damage; this class attacks (input code 5), takes damage, is knocked back, keeps a
 * hit box in front of it and shows one animation per facing. Death calls onDeath.
 */
public abstract class Creature extends Actor {

    // Animations per facing (left, right, up, down): walking, standing and attacking.
    private static final int WALK = 0, STAND = 4, ATTACK = 8;
    private static final int ATTACK_TIME = 400, KNOCK_TIME = 200, KNOCK_SPEED = 100;

    private boolean attacking = false, knockedBack = false;
    private long attackStart, knockStart;
    private Point knockDirection = new Point();
    private Point blockedStep = new Point();
    private Rect hitBox = new Rect();

    public Creature(String name, DataReader in) {
        super(name, in);
        loadAssets(in);
        ((AnimatedSprite) view).setAnimation(STAND + getFacingIndex());
        view.start();
    }

    public Animation createView() {
        return new AnimatedSprite(100);
    }

    public void loadAssets(DataReader in) {
        for (int i = WALK; i < ATTACK + 4; i++)
            ((AnimatedSprite) view).load(name, i, in);
    }

    public abstract int getHealth();

    public abstract int getDamage();

    public abstract void setHealth(int health);

    public abstract void onDeath();

    // Input codes are Actor's direction codes: 1 left, 2 right, 3 up, 4 down, 5 attack, 0 none.
    public final void setInput(int code) {
        setDirectionCode(code);
    }

    public void update() {
        long now = System.currentTimeMillis();
        if (knockedBack) {
            int step = KNOCK_SPEED * (int)(now - timer);
            if (step > Game.maxStep)
                step = Game.maxStep;
            if (tileCollision(knockDirection.x * step, knockDirection.y * step, blockedStep) >= 0)
                moveBy(knockDirection.x * step, knockDirection.y * step);
            blockedStep.setXY(0, 0);
            if (knockStart + KNOCK_TIME < now)
                endKnockBack();
            view.tick();
            timer = now;
            return;
        }
        if (attacking && attackStart + ATTACK_TIME < now)
            attacking = false;
        if (direction == 5 && !attacking) {
            attacking = true;
            attackStart = now;
            BattleScene.attack(this);
        }
        super.update();
        ((AnimatedSprite) view).setAnimation((attacking ? ATTACK : currentSpeed > 0 ? WALK : STAND) + getFacingIndex());
    }

    // dir is the way the blow pushes; null hurts without a push.
    public void takeDamage(int amount, Point dir) {
        if (getHealth() <= 0)
            return;
        setHealth(getHealth() - amount);
        if (getHealth() <= 0)
            onDeath();
        else if (dir != null)
            knockBack(dir);
    }

    public void strikeTarget(Creature target) {
        target.takeDamage(getDamage(), moveVector);
    }

    public void knockBack(Point dir) {
        knockDirection.copyFrom(dir);
        knockedBack = true;
        knockStart = System.currentTimeMillis();
    }

    public void endKnockBack() {
        knockedBack = false;
    }

    public final boolean isKnockedBack() {
        return knockedBack;
    }

    // The box one body length in front of the creature, the way it faces.
    public final Rect updateHitbox() {
        Rect b = controller.bounds;
        hitBox.set(b.x + moveVector.x * b.width, b.y + moveVector.y * b.height, b.width, b.height);
        return hitBox;
    }
}
