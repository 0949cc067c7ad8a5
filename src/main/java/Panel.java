/*
 * Shows text from the shared Globals.board inside a framed box, paging through it on confirm keys
 * and blinking a cursor while more pages remain. Each constructor configures the board's text area
 * and builds the Frame. update toggles the cursor, render draws the frame, optional title, board
 * text and cursor, and handleKeyPress advances a page or, on the last page, dispatches Message 8.
 * Because the board is shared, building a Panel overwrites its previous configuration.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Text display panel with paging and blinking cursor.
 */
public class Panel implements Scene, KeyHandler {
    
    private String title;
    public int margin;
    public int top;
    
    private long lastBlinkTime;
    private boolean cursorVisible;
    
    /** Panel background frame */
    private Frame frame;
    
    /**
     * When true, the last page closes only on keys where hasFlag accepts 1040; otherwise either
     * accepted mask closes it.
     */
    private boolean strictConfirm;
    
    public Panel(String title, String text, boolean enter) {
        this.strictConfirm = enter;
        this.title = title;
        margin = 5;
        top = Game.screenHeight - 5 - 60;
        
        int width = Game.screenWidth - 5;
        
        // A title takes the top 20 pixels of the 60-high box, leaving 40 for text; without one,
        // text starts 2 below the top with 58 pixels.
        if (this.title != null) {
            Globals.board.configure(Globals.mapFont, text, 
                margin + 10, top + 20, 
                width - margin - 20, 40, 
                1);
        } else {
            Globals.board.configure(Globals.mapFont, text, 
                margin + 10, top + 2, 
                width - margin - 20, 58, 
                1);
        }
        
        frame = new Frame(Game.screenWidth - 10, 60);
        // Centers horizontally; e.g. a 176-wide screen gives a 166-wide frame at x 5.
        frame.setPosition((Game.screenWidth - frame.getWidth()) / 2, 
                          Game.screenHeight - frame.getHeight() - 5);
        
        lastBlinkTime = System.currentTimeMillis();
        cursorVisible = true;
    }
    
    /**
     * This full-screen form never sets lastBlinkTime, so it stays 0 and the first update toggles
     * cursorVisible from false to true.
     */
    public Panel(String text, boolean enter) {
        strictConfirm = enter;
        title = null;
        margin = 4;
        top = 5;
        
        int width = Game.screenWidth - margin * 2;
        int height = Game.screenHeight - top * 2;
        
        Globals.board.configure(Globals.mapFont, text, 
            margin + 4, top + 10, 
            width - 8, height - 20, 
            2);
        
        frame = new Frame(width, height);
        frame.setPosition(margin, top);
    }
    
    public final void enter() {
    }
    
    public void exit() {
    }
    
    public void pause() {
    }
    
    public final void resume() {
    }
    
    public final void destroy() {
    }
    
    public void render() {
        frame.paint(Game.graphics);
        
        if (title != null) {
            Globals.mapFont.drawString(Game.graphics, title, 
                margin + 5, top + 10, 
                Graphics.TOP | Graphics.LEFT);
        }
        
        Globals.board.draw(Game.graphics);
        
        // The cursor is drawn centered under the frame, 1 pixel above the screen bottom, and only
        // while further pages exist.
        if (!Globals.board.isLastPage() && cursorVisible) {
            Image cursor = Game.engine.getImage(46);
            Game.graphics.drawImage(cursor, 
                frame.getX() + (frame.getWidth() / 2), 
                Game.screenHeight - cursor.getHeight() - 1, 
                Graphics.TOP | Graphics.HCENTER);
        }
    }
    
    public void update() {
        // This toggles at most once per update call, so the blink period is 200 ms or more,
        // depending on how often update runs.
        if (lastBlinkTime + 200L < System.currentTimeMillis()) {
            cursorVisible = !cursorVisible;
            lastBlinkTime = System.currentTimeMillis();
        }
    }
    
    public final boolean handleKeyPress(int keyCode) {
        if (!GameEngine.hasFlag(keyCode, 1040) && 
            !GameEngine.hasFlag(keyCode, 8194)) {
            // Keys that match neither mask are reported as unhandled.
            return false;
        }
        
        if (Globals.board.isLastPage()) {
            if (!strictConfirm || GameEngine.hasFlag(keyCode, 1040)) {
                Game.engine.dispatchEvent(
                    new Message(8, null));
            }
        } else {
            // Before the last page, either accepted key advances, whatever strictConfirm is.
            Globals.board.nextPage();
        }
        
        return true;
    }
    
    public final boolean handleKeyRelease(int keyCode) {
        return false;
    }
    
}
