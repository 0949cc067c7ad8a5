import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The puzzle objects of the shipped levels, made by LevelLoader2 from the data and run by the
 * game's own frames.
 */
public class PuzzleTest {

    private static void walk(int code, int frames) {
        Emu.press(code);
        Emu.frames(frames);
        Emu.release(code);
        Emu.frame();
    }

    @Test
    public void aPushedBoxMovesOneTileAndStopsAtAWall() throws Exception {
        Emu.play("/01.xml", true);
        GameState box = Emu.find(TileMover.class, 0);
        Emu.put(box, 3, 3);
        Emu.put(Emu.player(), 1, 3);
        Emu.press(Emu.RIGHT);
        Emu.until("the box moves", 60, () -> Emu.col(box) == 4);
        Emu.release(Emu.RIGHT);
        Emu.frames(10);
        assertEquals(4 * 18 + 9, box.getX());
        assertEquals(0, Game.tileMap.getType(4, 3));
        Emu.put(box, 20, 3);
        Emu.put(Emu.player(), 18, 3);
        walk(Emu.RIGHT, 30);
        assertEquals(20 * 18 + 9, box.getX());
    }

    @Test
    public void aBoxPushedIntoAnEnemyHurtsIt() throws Exception {
        Emu.play("/01.xml", true);
        GameState box = Emu.find(TileMover.class, 0);
        Gate enemy = (Gate) Emu.find(Gate.class, 0);
        Emu.put(box, 3, 3);
        Emu.put(Emu.player(), 1, 3);
        Emu.put(enemy, 4, 3);
        int health = enemy.getHealth();
        Emu.press(Emu.RIGHT);
        Emu.until("the enemy is hurt", 60, () -> enemy.getHealth() < health);
        Emu.release(Emu.RIGHT);
        assertEquals(health - 5, enemy.getHealth());
    }

    @Test
    public void aPushedBallSlidesUntilBlocked() throws Exception {
        Emu.play("/01.xml", true);
        GameState ball = Emu.find(Ball.class, 0);
        Emu.put(ball, 3, 2);
        Emu.put(Emu.player(), 1, 2);
        Emu.press(Emu.RIGHT);
        Emu.until("the ball moves", 60, () -> Emu.col(ball) > 3);
        Emu.release(Emu.RIGHT);
        Emu.until("the ball stops at the wall", 100, () -> ball.getX() == 20 * 18 + 9);
    }

    @Test
    public void thePlatformCarriesThePlayerAcrossTheWater() throws Exception {
        Emu.play("/02.xml", true);
        GameState platform = Emu.find(PathWalker.class, 0);
        assertEquals(3, Emu.col(platform));
        assertEquals(platform.getX(), Emu.player().getX());
        Emu.press(Emu.RIGHT);
        Emu.until("the ride starts", 60, () -> Emu.player().frozen);
        Emu.release(Emu.RIGHT);
        Emu.frames(3);
        assertEquals(platform.getX(), Emu.player().getX());
        Emu.until("the far side", 100, () -> !Emu.player().frozen);
        assertEquals(10 * 18 + 9, platform.getX());
        assertEquals(platform.getX(), Emu.player().getX());
        assertEquals(2, Game.tileMap.getType(10, 3));
        assertEquals(0, Game.tileMap.getType(3, 3));
    }
}
