/**
 * Interface for objects that handle keyboard events.
 */
public interface KeyHandler {
    
    /** Called when key is pressed */
    public boolean handleKeyPress(int keyCode);
    
    /** Called when key is released */
    public boolean handleKeyRelease(int keyCode);
    
}
