/*
 * Plays the shipped levels /01.xml and /02.xml through Emu. Tests press and release keys across
 * frames and place objects with Emu.put on chosen tile columns and rows. They then check
 * positions, health, experience and the screen on top. Objects are looked up by class and index
 * with Emu.find, so an index picks out one object of the level. Player stats live in the shared
 * Globals.stats, which tests set directly to reach a case, such as a set maximum hp or exactly the
 * experience threshold.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Playing a level: walking, fighting, enemies, monsters, souls, death and level-ups, in the
 * shipped levels as Level builds them.
 */
public class PlayTest {

    @Test
    public void walkingTurnsFirstThenMovesAndRockAndTheCameraAnswer() throws Exception {
        Emu.play("/01.xml", true);
        PlayerCharacter p = Emu.player();
        int x = p.getX();
        Emu.press(Emu.RIGHT);
        // The first frame of a new direction only turns the player, leaving x the same; movement
        // comes on the frames after it.
        Emu.frame();
        assertEquals(x, p.getX());
        assertEquals(1, p.getFacingIndex());
        Emu.frames(5);
        assertTrue(p.getX() > x);
        Emu.release(Emu.RIGHT);
        // Walking left from column 1, the player is stopped by rock, so its bounds keep x at 18 or
        // more, the left edge of column 1 with 18-pixel tiles.
        Emu.put(p, 1, 1);
        Emu.press(Emu.LEFT);
        Emu.frames(10);
        Emu.release(Emu.LEFT);
        assertTrue(p.controller.bounds.x >= 18);
        // At column 19 the player is far enough right that the camera scrolls, moving the viewport
        // off x 0.
        Emu.put(p, 19, 7);
        Emu.frame();
        assertTrue(Game.engine.viewport.x > 0);
    }

    @Test
    public void fireStrikesTheCreatureInFrontWhichLosesHealthAndIsPushed() throws Exception {
        Emu.play("/01.xml", true);
        Enemy enemy = (Enemy) Emu.find(Enemy.class, 0);
        // The player stands just left of the enemy; one frame of RIGHT turns it to face the enemy,
        // and by the turning rule it takes no step.
        Emu.put(Emu.player(), 10, 12);
        Emu.put(enemy, 11, 12);
        Emu.press(Emu.RIGHT);
        Emu.frame();
        Emu.release(Emu.RIGHT);
        int health = enemy.getHealth(), x = enemy.getX();
        Emu.press(Emu.FIRE);
        Emu.frames(3);
        Emu.release(Emu.FIRE);
        // A three-frame press lands exactly one strike: health drops by one attack value.
        assertEquals(health - Globals.stats.attack, enemy.getHealth());
        assertTrue(enemy.isKnockedBack());
        // The knockback carries the enemy away from the player, to the right.
        Emu.frames(3);
        assertTrue(enemy.getX() > x);
    }

    @Test
    public void enemiesScaleWithLevelChaseAndAttack() throws Exception {
        Emu.play("/01.xml", true);
        Enemy one = (Enemy) Emu.find(Enemy.class, 0), two = (Enemy) Emu.find(Enemy.class, 1);
        // Health goes from 20 to 30 and damage grows by 2 between the two enemies, which are at
        // different levels.
        assertEquals(20, one.getHealth());
        assertEquals(30, two.getHealth());
        assertEquals(one.getDamage() + 2, two.getDamage());
        // Three columns to the right on the same row, the player is in reach: the enemy closes the
        // gap and lands a hit within 200 frames.
        Emu.put(Emu.player(), Emu.col(one) + 3, Emu.row(one));
        int gap = Emu.player().getX() - one.getX();
        int hp = Globals.stats.hp;
        Emu.until("the attack", 200, () -> Globals.stats.hp < hp);
        assertTrue(Emu.player().getX() - one.getX() < gap);
    }

    @Test
    public void aDeadEnemyPaysItsDropLeavesASoulAndItsTextSendsToItsLevel() throws Exception {
        Emu.play("/01.xml", true);
        Enemy two = (Enemy) Emu.find(Enemy.class, 1);
        int experience = Globals.stats.experience;
        // Damage equal to all its health, with no direction, kills it, and one frame later it is
        // gone from the world.
        two.takeDamage(two.getHealth(), null);
        Emu.frame();
        assertFalse(Globals.world.objects.contains(two));
        // A level 2 enemy's drop of 60 grows by 1.8.
        assertEquals(experience + 108, Globals.stats.experience);
        // Its drop is worth a level: the level-up scene comes first.
        assertTrue(Emu.top() instanceof ResumeScene);
        // Seventeen frames cover the scene's wait before keys count, as in the level-up test,
        // where 1 + 16 frames do; the FIRE then closes the scene.
        Emu.frames(17);
        Emu.key(Emu.FIRE);
        // The soul is the first TimedMover; it drifts down, its y growing, and leaves the world
        // within 60 frames.
        TimedMover soul = (TimedMover) Emu.find(TimedMover.class, 0);
        assertEquals("enemy_soul", soul.name);
        int y = soul.getY();
        Emu.frames(3);
        assertTrue(soul.getY() > y);
        Emu.until("the soul fades", 60, () -> !Globals.world.objects.contains(soul));
        // The dead enemy's text then loads /02.xml.
        Emu.until("the enemy's level", 400, () -> "/02.xml".equals(Globals.currentLevel) && Emu.top() instanceof GameLoop);
    }

    @Test
    public void enoughExperienceLevelsUpAndAKeyAfter800msGoesOn() throws Exception {
        Emu.play("/01.xml", true);
        int level = Globals.stats.level, max = Globals.stats.maxHp, attack = Globals.stats.attack;
        // Adding exactly the threshold gives one level, which also raises maxHp and attack.
        Globals.stats.addExperience(Globals.stats.threshold);
        assertEquals(level + 1, Globals.stats.level);
        assertTrue(Globals.stats.maxHp > max);
        assertTrue(Globals.stats.attack > attack);
        Emu.frame();
        assertTrue(Emu.top() instanceof ResumeScene);
        // A key one frame into the scene is ignored; after 16 more frames the 800 ms wait is over,
        // and FIRE returns to play.
        Emu.key(Emu.FIRE);
        assertTrue(Emu.top() instanceof ResumeScene);
        Emu.frames(16);
        Emu.key(Emu.FIRE);
        assertTrue(Emu.top() instanceof GameLoop);
    }

    private static Monster monster(String name) {
        // Each index is looked up again until find returns null past the last monster; the first
        // monster with a matching name is returned, or null when none matches.
        for (int i = 0; Emu.find(Monster.class, i) != null; i++)
            if (Emu.find(Monster.class, i).name.equals(name))
                return (Monster) Emu.find(Monster.class, i);
        return null;
    }

    @Test
    public void monstersPatrolAsTheirKindSaysAndHurtThePlayerOnTouch() throws Exception {
        Emu.play("/02.xml", true);
        Monster m = monster("monster_horz"), left = monster("monster_left"), right = monster("monster_right");
        // The turners start going left; at the rock one turns left (down), the other right (up).
        int leftTurn = 0, rightTurn = 0;
        // Up to 300 frames run until both turners have turned; on the first frame that a turner's
        // x leaves -1, the y of its new heading is recorded.
        for (int i = 0; i < 300 && (leftTurn == 0 || rightTurn == 0); i++) {
            Emu.frame();
            if (leftTurn == 0 && left.moveVector.x != -1)
                leftTurn = left.moveVector.y;
            if (rightTurn == 0 && right.moveVector.x != -1)
                rightTurn = right.moveVector.y;
        }
        assertEquals(1, leftTurn);
        assertEquals(-1, rightTurn);
        int row = Emu.row(m);
        // The horizontal monster turns to x 1 at the rock and later back to -1, staying on the row
        // it started on.
        Emu.until("a turn at the rock", 200, () -> m.moveVector.x == 1);
        Emu.until("a turn back", 300, () -> m.moveVector.x == -1);
        assertEquals(row, Emu.row(m));
        // One column left of the monster on its row, the player is touched and loses hp within 60
        // frames.
        Emu.put(Emu.player(), Emu.col(m) - 1, row);
        int hp = Globals.stats.hp;
        Emu.until("a touch", 60, () -> Globals.stats.hp < hp);
    }

    @Test
    public void theDecorationAnimatesInPlace() throws Exception {
        Emu.play("/01.xml", true);
        GameObject decoration = Emu.find(StaticObject.class, 0);
        // The decoration is the first StaticObject, and its view is cast to AnimatedSprite to read
        // the frame.
        int x = decoration.getX(), frame = ((AnimatedSprite) decoration.view).frameIndex;
        Emu.until("another frame", 20, () -> ((AnimatedSprite) decoration.view).frameIndex != frame);
        assertEquals(x, decoration.getX());
    }

    @Test
    public void damageWithoutDirectionIsAShareOfMaxHealthAndCheatModeTakesNone() throws Exception {
        Emu.play("/01.xml", true);
        Globals.stats.maxHp = 200;
        Globals.stats.hp = 200;
        // With no direction, the loss is a share of maxHp, not the amount passed: 5 on a maxHp of
        // 200 costs 10.
        Emu.player().takeDamage(5, null);
        assertEquals(190, Globals.stats.hp);
        // With Globals.paused set, no hp is lost; the flag is cleared before the check so that a
        // failure leaves no paused state for other tests.
        Globals.paused = true;
        Emu.player().takeDamage(5, null);
        Globals.paused = false;
        assertEquals(190, Globals.stats.hp);
    }

    @Test
    public void theDeadPlayerStopsLeavesASoulAndTheGameOverMenuFollows() throws Exception {
        Emu.play("/01.xml", true);
        PlayerCharacter p = Emu.player();
        // Twice maxHp in damage takes hp to 0, not below, and leaves an actor_soul TimedMover.
        p.takeDamage(Globals.stats.maxHp * 2, new Point(1, 0));
        assertEquals(0, Globals.stats.hp);
        TimedMover soul = (TimedMover) Emu.find(TimedMover.class, 0);
        assertEquals("actor_soul", soul.name);
        int x = p.getX();
        // A dead player ignores move keys: 5 frames of RIGHT leave x the same.
        Emu.press(Emu.RIGHT);
        Emu.frames(5);
        Emu.release(Emu.RIGHT);
        assertEquals(x, p.getX());
        // Its animation no longer loops: it stops on its last frame.
        AnimatedSprite view = (AnimatedSprite) p.view;
        // Stepping the view once per frame ends it finished on the last frame, not back at 0.
        for (int i = 0; i < view.getFrameCount(); i++)
            view.onFrame();
        assertTrue(view.finished);
        assertEquals(view.getFrameCount() - 1, view.frameIndex);
        Emu.until("the game over menu", 100, () -> Emu.top() instanceof GameMenu);
        // Without "continue" the arrow starts on "restart", which plays the level again.
        Emu.key(Emu.FIRE);
        // The second FIRE confirms restart.
        Emu.key(Emu.FIRE);
        Emu.until("the level again", 400, () -> Emu.top() instanceof GameLoop);
        assertTrue(Globals.stats.hp > 0);
    }
}
