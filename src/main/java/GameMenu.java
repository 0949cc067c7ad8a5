/*
 * Shows a five-item menu of continue, restart, sound, help and exit labels over a tiled
 * background, with the shared Globals.menuArrow beside the selected row. enter builds and lays out
 * the labels and must run before render, resume or handleKeyPress, which read them. Key presses
 * move selected up or down with wraparound, and fire dispatches one Message code per item.
 * skipFirst keeps selection off the continue item.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The in-game menu.
 */
public final class GameMenu implements Scene, KeyHandler {
    /** The currently selected menu item. */
    private int selected;
    private boolean skipFirst;
    private Image background;
    /** The menu items. */
    private Label continueItem, restartItem, soundItem, helpItem, exitItem;
    private int itemWidth;

    /**
     * Simple allocation of this menu.  Note that the skipFirst flag is used to
     * indicate if the "continue" option should be disabled.
     */
    public GameMenu(boolean skipFirst) {
        this.skipFirst = skipFirst;
    }

    public final void destroy() {
    }

    public final void enter() {
        background = Game.engine.getImage(14);
        // The width is the widest of six strings, both sound texts included, so every label shares
        // one width and setText on the sound label can pass the same value.
        itemWidth = Globals.mapFont.stringWidth(
                Game.engine.lookupString("restart"));
        int smallest;
        smallest = Globals.mapFont.stringWidth(
                Game.engine.lookupString("continue"));
        if (smallest > itemWidth) itemWidth = smallest;
        smallest = Globals.mapFont.stringWidth(
                Game.engine.lookupString("snd_on"));
        if (smallest > itemWidth) itemWidth = smallest;
        smallest = Globals.mapFont.stringWidth(
                Game.engine.lookupString("snd_off"));
        if (smallest > itemWidth) itemWidth = smallest;
        smallest = Globals.mapFont.stringWidth(
                Game.engine.lookupString("help"));
        if (smallest > itemWidth) itemWidth = smallest;
        smallest = Globals.mapFont.stringWidth(
                Game.engine.lookupString("exit"));
        if (smallest > itemWidth) itemWidth = smallest;
        continueItem = new Label(Game.engine.lookupString("continue"),
                Globals.mapFont, itemWidth);
        restartItem = new Label(Game.engine.lookupString("restart"),
                Globals.mapFont, itemWidth);
        // Show snd_on or snd_off based on current sound status.
        soundItem = new Label(Game.engine.lookupString(
                (Game.soundEnabled == true ? "snd_on" : "snd_off")), 
                Globals.mapFont, itemWidth);
        helpItem = new Label(Game.engine.lookupString("help"),
                Globals.mapFont, itemWidth);
        exitItem = new Label(Game.engine.lookupString("exit"),
                Globals.mapFont, itemWidth);
        // Set the location of the menu items
        int xPos = (Game.screenWidth - continueItem.bounds.getWidth()) / 2;
        // All rows use continueItem's width and height and sit itemHeight + 3 apart, from two rows
        // above the screen middle to two below, so continue is the top row.
        int itemHeight = continueItem.bounds.getHeight();
        // Offset from vertical center
        continueItem.placeAligned(xPos, 
                Game.screenHeight / 2 - 2 * (itemHeight + 3), 
                2);
        restartItem.placeAligned(xPos,
                Game.screenHeight / 2 - (itemHeight + 3),
                2);
        soundItem.placeAligned(xPos, Game.screenHeight / 2, 
                2);
        helpItem.placeAligned(xPos, 
                Game.screenHeight / 2 + (itemHeight + 3), 
                2);
        exitItem.placeAligned(xPos, 
                Game.screenHeight / 2 + 2 * (itemHeight + 3), 
                2);
        // With skipFirst, selection starts on restart (index 1).
        selected = skipFirst ? 1 : 0;
        // Move the arrow to the correct location.
        Globals.menuArrow.setPosition(continueItem.bounds.getX() + 8,
                continueItem.bounds.getY() + 10 + selected * 
                    (continueItem.bounds.getHeight() + 3));
    }

    public final void exit() {
    }

    public final void pause() {
    }

    /**
     * Puts the shared arrow back at the current row: x is 8 right of the labels, and y is
     * continue's top + 10 + selected * (height + 3). For example, height 20 and selected 2 give
     * top + 56.
     */
    public final void resume() {
        Globals.menuArrow.setPosition(continueItem.bounds.getX() + 8,
                continueItem.bounds.getY() + 10 + selected * 
                    (continueItem.bounds.getHeight() + 3));
    }

    public final void update() {
        Globals.menuArrow.update();
    }

    public final void render() {
        // Repeat the tile to fill the screen.
        for (int i = 0; i < Game.screenHeight; i += 64) {
            // The background is drawn at every 64-pixel step down and across until both screen
            // sizes are covered.
            for (int j = 0; j < Game.screenWidth; j += 64) {
                Game.graphics.drawImage(background, j, i, 
                        Graphics.TOP | Graphics.LEFT);
            }
        }
        continueItem.paint(Game.graphics);
        restartItem.paint(Game.graphics);
        soundItem.paint(Game.graphics);
        helpItem.paint(Game.graphics);
        exitItem.paint(Game.graphics);
        // draw the slide-able arrow
        Globals.menuArrow.draw();
    }

    /**
     * Always returns true, so every press counts as handled, even flags that match no branch.
     */
    public final boolean handleKeyPress(int flags) {
        // Fire is used to select the current option.
        if (GameEngine.hasFlag(flags, 1040)) {
            // Dispatch the event for the selected item.
            switch (selected) {
                // Selection rests on 0 only when skipFirst is false, so only then can continue be
                // dispatched.
                case 0:
                    // Continue
                    Game.engine.dispatchEvent(
                            new Message(50, null));
                    break;
                case 1:
                    // Restart
                    Game.engine.dispatchEvent(
                            new Message(51, null));
                    break;
                case 2:
                    // Change sound setting and update label.
                    Game.engine.dispatchEvent(
                            new Message(52, null));
                    // The label text is refreshed with the same itemWidth after the sound message
                    // is sent.
                    soundItem.setText(Game.engine.lookupString(
                            (Game.soundEnabled == false ? "snd_on" : "snd_off")),
                            itemWidth);
                    break;
                case 3:
                    // Help
                    Game.engine.dispatchEvent(
                            new Message(20, null));
                    break;
                case 4:
                    // Exit game.
                    Game.engine.dispatchEvent(
                            new Message(53, null));
                    break;

            }
        } else if (GameEngine.hasFlag(flags, 8194)) {
            // Moving down past exit (4) wraps to 0, and skipFirst then lands on 1.
            selected++;
            if (selected > 4) {
                selected = 0;
            }
            if (selected == 0 && skipFirst) {
                selected = 1;
            }
            // Position the menu arrow
            Globals.menuArrow.setPosition(continueItem.bounds.getX() + 8,
                continueItem.bounds.getY() + 10 + selected * 
                    (continueItem.bounds.getHeight() + 3));
        } else if (GameEngine.hasFlag(flags, 129)) {
            selected--;
            if (selected < 0) {
                selected = 4;
            }
            // Moving up from restart reaches 0, and with skipFirst it wraps straight to exit: 1
            // becomes 0, then 4.
            if (selected == 0 && skipFirst) {
                selected = 4;
            }
            // Position the menu arrow
            Globals.menuArrow.setPosition(continueItem.bounds.getX() + 8,
                continueItem.bounds.getY() + 10 + selected * 
                    (continueItem.bounds.getHeight() + 3));
        }
        return true;
    }

    /**
     * Key releases are never handled here.
     */
    public final boolean handleKeyRelease(int flags) {
        return false;
    }
}
