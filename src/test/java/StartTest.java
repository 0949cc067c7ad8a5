import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The game's start: the boot scene, the sound prompt, the title and its menu, and a new game.
 */
public class StartTest {

    @Test
    public void bootShowsBothPicturesAndTheBarWhileLoadingRunsTo100() throws Exception {
        Emu.start();
        assertTrue(Emu.firstPicture > 0);
        assertTrue(Emu.secondPicture > 0);
        assertNotEquals(Emu.firstPicture, Emu.secondPicture);
        assertTrue(Emu.barSeen);
        assertEquals(100, Game.progress);
        // A string that its data ends without the closing zero still reads.
        assertEquals("end", new DataReader("end".getBytes(), 0).readLine());
    }

    // Brings the sound prompt up as the start does, on a title screen that boots again.
    private static void soundPrompt() throws Exception {
        Emu.start();
        // The sound prompt is the dialog on plain black.
        if (Emu.top() instanceof ConfirmDialog && Emu.root.peek() instanceof TitleScreen && Emu.pixel(0, 0) == 0)
            return;
        Emu.toMenu();
        Emu.root.pop();
        Emu.root.push(new TitleScreen(true));
        Emu.until("the sound prompt", 200, () -> Emu.top() instanceof ConfirmDialog);
    }

    @Test
    public void yesTurnsSoundOnAndTheTitleShowsStartThenAnyKeyOpensTheMenu() throws Exception {
        soundPrompt();
        Game.soundEnabled = false;
        Emu.key(Emu.FIRE);
        assertTrue(Game.soundEnabled);
        assertTrue(Emu.top() instanceof TitleScreen.IntroScreen);
        int title = Emu.pixel(5, 5);
        // The "start" label's frame stands on the title picture near the bottom.
        assertNotEquals(title, Emu.pixel(88, 204 - 16));
        Emu.key(Emu.DOWN);
        assertTrue(Emu.top() instanceof MainMenu);
    }

    @Test
    public void noTurnsSoundOff() throws Exception {
        soundPrompt();
        Game.soundEnabled = true;
        Emu.key(Emu.RIGHT);
        Emu.key(Emu.FIRE);
        assertFalse(Game.soundEnabled);
        assertTrue(Emu.top() instanceof TitleScreen.IntroScreen);
    }

    @Test
    public void newGameLoadsTheFirstLevelAndPlayBegins() throws Exception {
        Emu.toMenu();
        Emu.key(Emu.FIRE);
        assertTrue(Emu.top() instanceof ConfirmDialog);
        Emu.key(Emu.FIRE);
        Emu.until("play", 400, () -> Emu.top() instanceof GameLoop);
        assertTrue(Emu.root.peek() instanceof BattleScene);
        assertEquals(Globals.mapName, Globals.currentLevel);
        assertNotNull(Emu.player());
        assertEquals(Emu.player().getX() / 18, 1);
        assertTrue(Globals.world.objects.size() > 10);
    }
}
