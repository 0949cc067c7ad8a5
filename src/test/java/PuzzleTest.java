/*
 * Checks each puzzle object of the two shipped levels. Each test places the player and the object
 * on tiles with Emu.put, holds a direction for some frames, and reads positions, map cell types,
 * stats and the screen on top. Positions are tile centres: column c sits at x = c * 18 + 9, so
 * column 4 is 81 and column 20 is 369. walk holds a key for a count of frames, and withoutEnemies
 * clears enemies that would otherwise get into a path the test needs. Waits use Emu.until with a
 * name and a frame limit.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The puzzle objects of the shipped levels, made by Level from the data and run by the
 * game's own frames.
 */
public class PuzzleTest {

    private static void walk(int code, int frames) {
        // The key is held for the given number of frames, and then one frame runs with no key
        // down.
        Emu.press(code);
        Emu.frames(frames);
        Emu.release(code);
        Emu.frame();
    }

    // Takes the enemies out of the level, so that none walks into the way.
    private static void withoutEnemies() {
        // Each pass removes the first enemy found; the loop ends only when removal makes find
        // return null for index 0.
        while (Emu.find(Enemy.class, 0) != null)
            Globals.world.removeObject(Emu.find(Enemy.class, 0));
    }

    @Test
    public void aPushedBoxMovesOneTileAndStopsAtAWall() throws Exception {
        Emu.play("/01.xml", true);
        GameObject box = Emu.find(TileMover.class, 0);
        // The player starts two tiles left of the box, so holding RIGHT walks it into the box and
        // pushes the box to column 4.
        Emu.put(box, 3, 3);
        Emu.put(Emu.player(), 1, 3);
        Emu.press(Emu.RIGHT);
        Emu.until("the box moves", 60, () -> Emu.col(box) == 4);
        Emu.release(Emu.RIGHT);
        Emu.frames(10);
        // After the release, the box settles on column 4's centre, 4 * 18 + 9 = 81: one tile and
        // no further.
        assertEquals(4 * 18 + 9, box.getX());
        assertEquals(0, Game.tileMap.getType(4, 3));
        // Against the wall at column 20 the push fails, and 30 frames of RIGHT leave the box at
        // 369.
        Emu.put(box, 20, 3);
        Emu.put(Emu.player(), 18, 3);
        walk(Emu.RIGHT, 30);
        assertEquals(20 * 18 + 9, box.getX());
    }

    @Test
    public void aBoxPushedIntoAnEnemyHurtsIt() throws Exception {
        Emu.play("/01.xml", true);
        GameObject box = Emu.find(TileMover.class, 0);
        Enemy enemy = (Enemy) Emu.find(Enemy.class, 0);
        Emu.put(box, 3, 3);
        Emu.put(Emu.player(), 1, 3);
        // The enemy stands on the tile the box is pushed into.
        Emu.put(enemy, 4, 3);
        int health = enemy.getHealth();
        Emu.press(Emu.RIGHT);
        Emu.until("the enemy is hurt", 60, () -> enemy.getHealth() < health);
        Emu.release(Emu.RIGHT);
        // The hit costs exactly 5 health.
        assertEquals(health - 5, enemy.getHealth());
    }

    @Test
    public void aPushedBallSlidesUntilBlocked() throws Exception {
        Emu.play("/01.xml", true);
        GameObject ball = Emu.find(Ball.class, 0);
        Emu.put(ball, 3, 2);
        Emu.put(Emu.player(), 1, 2);
        Emu.press(Emu.RIGHT);
        Emu.until("the ball moves", 60, () -> Emu.col(ball) > 3);
        Emu.release(Emu.RIGHT);
        // Unlike the box, the ball keeps going after the push until the wall stops it at column
        // 20, x 369.
        Emu.until("the ball stops at the wall", 100, () -> ball.getX() == 20 * 18 + 9);
    }

    @Test
    public void thePlatformCarriesThePlayerAcrossTheWater() throws Exception {
        Emu.play("/02.xml", true);
        GameObject platform = Emu.find(Platform.class, 0);
        // Level 2 starts the player on the platform at column 3.
        assertEquals(3, Emu.col(platform));
        assertEquals(platform.getX(), Emu.player().getX());
        Emu.press(Emu.RIGHT);
        // The ride freezes the player, whose x then follows the platform's x.
        Emu.until("the ride starts", 60, () -> Emu.player().frozen);
        Emu.release(Emu.RIGHT);
        Emu.frames(3);
        assertEquals(platform.getX(), Emu.player().getX());
        Emu.until("the far side", 100, () -> !Emu.player().frozen);
        // At the far side, column 10 (x 189), the player is freed; the map's type 2 now sits at
        // column 10 and column 3 reads 0, so the platform's cell type moves with it.
        assertEquals(10 * 18 + 9, platform.getX());
        assertEquals(platform.getX(), Emu.player().getX());
        assertEquals(2, Game.tileMap.getType(10, 3));
        assertEquals(0, Game.tileMap.getType(3, 3));
    }

    @Test
    public void aButtonPansToItsOffScreenWallAndOpensItThenLeavingShutsIt() throws Exception {
        Emu.play("/01.xml", true);
        Wall wall = (Wall) Emu.find(Wall.class, 0);
        // The wall starts off screen; stepping right from column 10 onto the button brings up the
        // WallScroller pan.
        assertFalse(Game.engine.isVisible(wall.view));
        Emu.put(Emu.player(), 10, 4);
        Emu.press(Emu.RIGHT);
        Emu.until("the camera pan", 40, () -> Emu.top() instanceof WallScroller);
        Emu.release(Emu.RIGHT);
        Emu.until("the wall opens", 40, () -> wall.isOn());
        // While the wall opens, the camera has panned down past y 50; once the pan ends, an open
        // wall has bounds of zero width.
        assertTrue(Game.engine.viewport.y > 50);
        Emu.until("the pan ends", 40, () -> Emu.top() instanceof GameLoop);
        assertEquals(0, wall.controller.bounds.width);
        // Walking off the button shuts the wall, and its bounds get their width back.
        walk(Emu.DOWN, 10);
        Emu.frames(2);
        assertFalse(wall.isOn());
        assertTrue(wall.controller.bounds.width > 0);
    }

    @Test
    public void aBoxLeftOnTheButtonKeepsTheWallOpen() throws Exception {
        Emu.play("/01.xml", true);
        Wall wall = (Wall) Emu.find(Wall.class, 0);
        GameObject box = Emu.find(TileMover.class, 0);
        // With the box pushed from column 11 to 12 the wall opens, and it stays open after the
        // player walks away.
        Emu.put(box, 11, 4);
        Emu.put(Emu.player(), 9, 4);
        Emu.press(Emu.RIGHT);
        Emu.until("the box on the button", 60, () -> Emu.col(box) == 12);
        Emu.release(Emu.RIGHT);
        Emu.until("the wall opens", 80, () -> wall.isOn() && Emu.top() instanceof GameLoop);
        walk(Emu.LEFT, 10);
        Emu.frames(5);
        assertTrue(wall.isOn());
    }

    @Test
    public void aKeyIsCollectedAndOpensTheDoorItIsUsedOn() throws Exception {
        Emu.play("/01.xml", true);
        GameObject key = Emu.find(KeyItem.class, 0);
        KeyDoor door = (KeyDoor) Emu.find(KeyDoor.class, 0);
        withoutEnemies();
        // Without a key the door stops the player: 15 frames of RIGHT from column 7 leave it
        // there.
        Emu.put(Emu.player(), 7, 12);
        walk(Emu.RIGHT, 15);
        assertEquals(7, Emu.col(Emu.player()));
        // Walking in from the tile left of the key picks it up.
        Emu.put(Emu.player(), Emu.col(key) - 1, Emu.row(key));
        walk(Emu.RIGHT, 10);
        assertFalse(Globals.world.objects.contains(key));
        assertEquals(1, Emu.player().keys);
        // The status bar shows the key.
        assertEquals(Emu.pixel(2, Globals.statusBarImage.getHeight() + 4) , rgb(Globals.keyIcon));
        // With the key, the same walk spends it, opens the door to bounds of zero width and lets
        // the player past column 8.
        Emu.put(Emu.player(), 7, 12);
        walk(Emu.RIGHT, 20);
        assertEquals(0, Emu.player().keys);
        assertEquals(0, door.controller.bounds.width);
        assertTrue(Emu.col(Emu.player()) > 8);
    }

    private static int rgb(javax.microedition.lcdui.Image image) {
        // Reads pixel (0,0) of the image as ARGB and drops the alpha byte, so that it can be
        // compared with the screen pixel's RGB.
        int[] c = new int[1];
        image.getRGB(c, 0, 1, 0, 0, 1, 1);
        return c[0] & 0xffffff;
    }

    @Test
    public void healthHealsUpToTheMaximumAndGoes() throws Exception {
        Emu.play("/01.xml", true);
        GameObject health = Emu.find(HealthItem.class, 0);
        // Ten below maxHp, the item's heal brings hp back to exactly maxHp.
        Globals.stats.hp = Globals.stats.maxHp - 10;
        Emu.put(Emu.player(), Emu.col(health) - 1, Emu.row(health));
        walk(Emu.RIGHT, 10);
        assertFalse(Globals.world.objects.contains(health));
        assertEquals(Globals.stats.maxHp, Globals.stats.hp);
    }

    @Test
    public void theDangerCellSwitchesAndHurtsWhileOn() throws Exception {
        Emu.play("/01.xml", true);
        DangerCell cell = (DangerCell) Emu.find(DangerCell.class, 0);
        // The cell alternates between phase 1, on, and phase 0, off: walked onto while on, it
        // costs hp; while off, 5 frames cost none.
        Emu.until("the cell on", 60, () -> cell.phase == 1);
        Emu.put(Emu.player(), Emu.col(cell) - 1, Emu.row(cell));
        int hp = Globals.stats.hp;
        walk(Emu.RIGHT, 8);
        Emu.frames(4);
        assertTrue(Globals.stats.hp < hp);
        Emu.until("the cell off", 60, () -> cell.phase == 0);
        hp = Globals.stats.hp;
        Emu.frames(5);
        assertEquals(hp, Globals.stats.hp);
    }

    @Test
    public void theFireballFlies_returnsAndHidesAndHurtsThePlayer() throws Exception {
        Emu.play("/02.xml", true);
        Fireball fire = (Fireball) Emu.find(Fireball.class, 0);
        // The fireball's resting y is home; while its view runs it flies more than 15 pixels down,
        // and when the view stops it is back at home.
        int home = fire.getY();
        Emu.until("the shot", 80, () -> fire.view.running && fire.getY() > home + 15);
        Emu.until("the return", 80, () -> !fire.view.running);
        assertEquals(home, fire.getY());
        // One row below the fireball, the player is in the shot's path and is hit within 80
        // frames.
        Emu.put(Emu.player(), Emu.col(fire), Emu.row(fire) + 1);
        int hp = Globals.stats.hp;
        Emu.until("a hit", 80, () -> Globals.stats.hp < hp);
    }

    @Test
    public void aTeleportMovesThePlayerBesideItsPartnerUnlessThatSpotIsBlocked() throws Exception {
        Emu.play("/02.xml", true);
        Portal from = (Portal) Emu.find(Portal.class, 0), to = (Portal) Emu.find(Portal.class, 1);
        // Walking right into the first portal puts the player on its partner's row, to the right
        // of the partner's x.
        Emu.put(Emu.player(), Emu.col(from) - 1, Emu.row(from));
        Emu.press(Emu.RIGHT);
        Emu.until("the teleport", 60, () -> Emu.row(Emu.player()) == Emu.row(to));
        Emu.release(Emu.RIGHT);
        assertTrue(Emu.player().getX() > to.getX());
        Emu.frames(5);
        // Walking up into the first one: above its partner is rock, so the player stays.
        Emu.put(Emu.player(), Emu.col(from), Emu.row(from) + 1);
        Emu.press(Emu.UP);
        // The move first brings up a MoveAttempt scene; once play is back on top, the player has
        // not moved.
        Emu.until("the camera test", 40, () -> Emu.top() instanceof MoveAttempt);
        Emu.until("the answer", 60, () -> Emu.top() instanceof GameLoop);
        Emu.release(Emu.UP);
        assertEquals(Emu.row(from) + 1, Emu.row(Emu.player()));
        assertEquals(Emu.col(from), Emu.col(Emu.player()));
    }

    @Test
    public void aQuestItemShowsItsTextsUntilFire() throws Exception {
        Emu.play("/01.xml", true);
        GameObject quest = Emu.find(QuestItem.class, 0);
        Emu.put(Emu.player(), Emu.col(quest) - 1, Emu.row(quest));
        Emu.press(Emu.RIGHT);
        Emu.until("the panel", 40, () -> Emu.top() instanceof Panel);
        Emu.release(Emu.RIGHT);
        // One frame runs before the keys, and then two FIRE presses close the item's texts and
        // return to play.
        Emu.frame();
        Emu.key(Emu.FIRE);
        Emu.key(Emu.FIRE);
        assertTrue(Emu.top() instanceof GameLoop);
        // A blank text shows an empty panel that fire closes.
        Emu.send(7, new Object[] { "quest", " " });
        Emu.until("the blank panel", 10, () -> Emu.top() instanceof Panel);
        Emu.key(Emu.FIRE);
        assertTrue(Emu.top() instanceof GameLoop);
    }

    @Test
    public void theLevelChangerLoadsItsLevelWithTheSameStats() throws Exception {
        Emu.play("/01.xml", true);
        GameObject changer = Emu.find(LevelChanger.class, 0);
        // Enemies are cleared so that none blocks the walk; attack, set to 33, must survive the
        // load of /02.xml.
        withoutEnemies();
        Globals.stats.attack = 33;
        Emu.put(Emu.player(), Emu.col(changer) - 1, Emu.row(changer));
        Emu.press(Emu.RIGHT);
        Emu.until("the next level", 400, () -> "/02.xml".equals(Globals.currentLevel) && Emu.top() instanceof GameLoop);
        Emu.release(Emu.RIGHT);
        assertEquals(33, Globals.stats.attack);
    }
}
