/*
 * Drives the game's menus through the Emu helper's key, frame and screen-stack calls, then checks
 * the screen on top (Emu.top, Emu.root) and the static state in Globals, Game and PlayerStats. The
 * helpers reach the title menu with no save, count its items by wrapping the arrow, answer confirm
 * dialogs and open the in-game menu. A save adds continue to the title menu, so its item indexes
 * shift by one when a save exists. Tests share that static state, so each begins with Emu.start,
 * Emu.play or titleWithoutSave, and the pause test stops the game thread it relies on.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * The title menu, the in-game menu, their dialogs and panels, saved games, pause and the cheat
 * keys, from the program's own screens.
 */
public class MenuTest {

    // Moves the title menu's arrow to an item: 0 new game, then continue when there is a save.
    private static void pick(int item) {
        // Each DOWN moves the arrow one item, so item 2 is two presses and then FIRE; it assumes
        // the arrow starts on item 0.
        for (int i = 0; i < item; i++)
            Emu.key(Emu.DOWN);
        Emu.key(Emu.FIRE);
    }

    private static void titleWithoutSave() throws Exception {
        Emu.start();
        // The save is deleted before the menu is reached, so the menu counted afterwards has four
        // items and no continue entry.
        PlayerStats.deleteSave();
        Emu.send(60, null);
        Emu.toMenu();
    }

    // Counts the title menu's items by moving the arrow down until it wraps.
    private static int menuItems() {
        // Each DOWN counts one item, and the loop ends when the arrow's y is back where it began,
        // so with four items it returns 4. The cap of 10 ends the loop if the arrow never comes
        // back.
        int y = Globals.menuArrow.getY(), n = 0;
        do {
            Emu.key(Emu.DOWN);
            n++;
        } while (Globals.menuArrow.getY() != y && n < 10);
        return n;
    }

    // Answers the menu item's question no, which returns to the menu, then picks it again: yes.
    private static void noThenYes() {
        // It must be called with the confirm dialog up; RIGHT moves its choice to no, while the
        // choice the dialog starts on, taken by the last FIRE, is yes.
        assertTrue(Emu.top() instanceof ConfirmDialog);
        Emu.key(Emu.RIGHT);
        Emu.key(Emu.FIRE);
        assertTrue(Emu.top() instanceof MainMenu);
        // The arrow is still on the same item, so this FIRE asks the same question again and the
        // next FIRE accepts it.
        Emu.key(Emu.FIRE);
        Emu.key(Emu.FIRE);
    }

    @Test
    public void theArrowMovesAndWrapsAndNewGameAsks() throws Exception {
        titleWithoutSave();
        int y = Globals.menuArrow.getY();
        Emu.key(Emu.DOWN);
        assertTrue(Globals.menuArrow.getY() > y);
        // From the top item, one UP returns to the top and a second wraps to the bottom item,
        // which lies below the start; one DOWN from there wraps back to the top.
        Emu.key(Emu.UP);
        Emu.key(Emu.UP);
        assertTrue(Globals.menuArrow.getY() > y);
        Emu.key(Emu.DOWN);
        assertEquals(y, Globals.menuArrow.getY());
        pick(0);
        noThenYes();
        // Play must begin within 400 frames, and starting a new game writes a save.
        Emu.until("the first level", 400, () -> Emu.top() instanceof GameLoop);
        assertTrue(PlayerStats.hasSave());
    }

    @Test
    public void continueIsShownWithASaveAndRestoresItsStatsAndLevel() throws Exception {
        titleWithoutSave();
        assertEquals(4, menuItems());
        Emu.play("/02.xml", true);
        // The hp is changed only after the level began, so getting the earlier value back after
        // continue shows the stats come from the save and not from the live object.
        int hp = Globals.stats.hp;
        Globals.stats.hp = 1;
        Emu.send(60, null);
        Emu.toMenu();
        // With a save, continue makes five items and takes index 1, where the sound switch was.
        assertEquals(5, menuItems());
        pick(1);
        Emu.until("the saved level", 400, () -> Emu.top() instanceof GameLoop);
        assertEquals("/02.xml", Globals.currentLevel);
        assertEquals(hp, Globals.stats.hp);
    }

    @Test
    public void saveLoadAndDeleteUseTheGameRecordStore() throws Exception {
        Emu.play("/01.xml", true);
        Globals.stats.attack = 42;
        Globals.currentLevel = "/02.xml";
        PlayerStats.save();
        Globals.stats.attack = 1;
        PlayerStats.load();
        assertEquals(42, Globals.stats.attack);
        assertEquals("/02.xml", Globals.currentLevel);
        // With createIfNecessary false, this open throws if no store named game exists, so it
        // checks which store the save went to.
        RecordStore.openRecordStore("game", false).closeRecordStore();
        PlayerStats.deleteSave();
        assertFalse(PlayerStats.hasSave());
    }

    @Test
    public void soundFlipsItsLabelAndAboutPagesToItsEnd() throws Exception {
        titleWithoutSave();
        // Without a save the second item is the sound switch.
        boolean sound = Game.soundEnabled;
        pick(1);
        Emu.frame();
        assertEquals(!sound, Game.soundEnabled);
        // From the sound switch, one DOWN reaches the about item.
        Emu.key(Emu.DOWN);
        Emu.key(Emu.FIRE);
        assertTrue(Emu.top() instanceof Panel);
        // FIRE and DOWN alternate for at most ten keys, paging through the panel until it closes
        // and the menu is on top again.
        for (int i = 0; i < 10 && Emu.top() instanceof Panel; i++)
            Emu.key(i % 2 == 0 ? Emu.FIRE : Emu.DOWN);
        assertTrue(Emu.top() instanceof MainMenu);
    }

    @Test
    public void exitAsksThenEndsAndSavesTheSoundSetting() throws Exception {
        titleWithoutSave();
        // Without a save, item 3 is exit.
        pick(3);
        noThenYes();
        assertTrue(Game.exitRequested);
        // The flag is static, so it is cleared before the rest of this test and before later
        // tests.
        Game.exitRequested = false;
        GameEngine.saveSettings();
        RecordStore settings = RecordStore.openRecordStore("system", false);
        // Record 1 of the system store holds the sound setting in its first byte: 1 when on, 0
        // when off.
        assertEquals(Game.soundEnabled ? 1 : 0, settings.getRecord(1)[0]);
        settings.closeRecordStore();
    }

    // Opens the in-game menu with the soft key and picks an item: 0 continue .. 4 exit.
    private static void inGame(int item) {
        Emu.key(Emu.SOFT);
        assertTrue(Emu.top() instanceof GameMenu);
        for (int i = 0; i < item; i++)
            Emu.key(Emu.DOWN);
        Emu.key(Emu.FIRE);
    }

    @Test
    public void theInGameMenuContinuesRestartsAndHelps() throws Exception {
        Emu.play("/01.xml", true);
        inGame(0);
        assertTrue(Emu.top() instanceof GameLoop);
        // The player is moved and its hp lowered so that restart can be seen putting it back at
        // column 1 with the earlier hp.
        Emu.put(Emu.player(), 5, 5);
        int hp = Globals.stats.hp;
        Globals.stats.hp = 3;
        inGame(1);
        assertTrue(Emu.top() instanceof ConfirmDialog);
        // FIRE takes the dialog's default yes.
        Emu.key(Emu.FIRE);
        Emu.until("the level again", 400, () -> Emu.top() instanceof GameLoop);
        assertEquals(1, Emu.col(Emu.player()));
        assertEquals(hp, Globals.stats.hp);
        boolean sound = Game.soundEnabled;
        // Item 2 toggles sound, and item 3, one DOWN below it, opens the help panel.
        inGame(2);
        Emu.frame();
        assertEquals(!sound, Game.soundEnabled);
        Emu.key(Emu.DOWN);
        Emu.key(Emu.FIRE);
        assertTrue(Emu.top() instanceof Panel);
    }

    @Test
    public void exitInGameGoesBackToTheTitleMenu() throws Exception {
        Emu.play("/01.xml", true);
        // Item 4 asks first, and the next FIRE accepts; after one frame the title screen is at the
        // root again, with its menu on top.
        inGame(4);
        Emu.key(Emu.FIRE);
        Emu.frame();
        assertTrue(Emu.root.peek() instanceof TitleScreen);
        assertTrue(Emu.top() instanceof MainMenu);
    }

    @Test
    public void hideNotifyPausesUntilAKey() throws Exception {
        Emu.play("/01.xml", true);
        // While the canvas is hidden, painting leaves the top-left pixel white.
        Emu.canvas.hideNotify();
        Emu.canvas.paint(Emu.screen.getGraphics());
        assertEquals(0xffffff, Emu.pixel(0, 0));
        // Showing the canvas again does not resume play: the player's timer stays the same over
        // 200 ms of real time until a key is pressed and released.
        Emu.canvas.showNotify();
        long timer = Emu.player().timer;
        Thread.sleep(200);
        assertEquals(timer, Emu.player().timer);
        Emu.press(Emu.FIRE);
        Emu.release(Emu.FIRE);
        Thread.sleep(300);
        assertNotEquals(timer, Emu.player().timer);
        // The timer moved during the sleeps, so a game thread is running here; it is stopped
        // before the test ends.
        Emu.stopThread();
    }

    private static void type(String digits) {
        // Digit characters serve as key codes directly, since MIDP's KEY_NUM0 to KEY_NUM9 equal
        // the character codes of '0' to '9'.
        for (char c : digits.toCharArray())
            Emu.key(c);
    }

    @Test
    public void cheatKeysRaiseTheLevel_toggleTheNoDamageModeAndJump() throws Exception {
        Emu.play("/01.xml", true);
        Globals.stats.hp = 1;
        type("1133779305");
        // The first sequence sets the stats to level 5 and fills hp from 1 up to maxHp.
        assertEquals(5, Globals.stats.level);
        assertEquals(Globals.stats.maxHp, Globals.stats.hp);
        // The next sequence waits up to 40 frames, until the level-up scene or play is on top.
        Emu.until("the level-ups end", 40, () -> Emu.top() instanceof ResumeScene || Emu.top() instanceof GameLoop);
        type("1133779955");
        // Typing this sequence flips Globals.paused each time; that is the flag under which
        // PlayTest's player takes no damage.
        assertTrue(Globals.paused);
        type("1133779955");
        assertFalse(Globals.paused);
        type("1133779902");
        // The last sequence loads /02.xml and must return to play within 400 frames.
        Emu.until("level 2", 400, () -> "/02.xml".equals(Globals.currentLevel) && Emu.top() instanceof GameLoop);
    }
}
