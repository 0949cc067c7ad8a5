/*
 * Holds a text string and a framed background sized to fit it. setText rebuilds the Frame around
 * the text and keeps the old position, placeAligned moves the frame, and paint draws the frame and
 * then the text centered in it.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Lightweight UI text item with background.
 */
public final class Label {
    
    /** Bounds with background */
    public Frame bounds;
    
    /** Font used to draw text */
    private Font textRenderer;
    
    /** Current label text */
    private String text;
    
    public Label(String text, Font font) {
        textRenderer = font;
        // Without an explicit width, the frame is sized to the rendered width of the text.
        setText(text, textRenderer.stringWidth(text));
    }
    
    public Label(String text, Font font, int width) {
        textRenderer = font;
        setText(text, width);
    }
    
    public final void placeAligned(int x, int y, int anchor) {
        if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
            // Only HCENTER and VCENTER shift the point, and any other anchor bits leave it as the
            // top-left corner; e.g. a 40-wide frame anchored HCENTER at x 100 lands at x 80.
            x -= (bounds.getWidth() >> 1);
        }
        
        if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
            y -= (bounds.getHeight() >> 1);
        }
        
        bounds.setPosition(x, y);
    }
    
    public final void setText(String text, int width) {
        this.text = text;
        
        // The value -1 marks that there is no earlier frame, so on the first call setPosition is
        // skipped on the new Frame.
        int x = -1;
        int y = -1;
        
        if (bounds != null) {
            x = bounds.getX();
            y = bounds.getY();
        }
        
        // The frame adds one tile of padding on each side horizontally, and one tile in total
        // vertically.
        bounds = new Frame(width + (Frame.tileWidth << 1), 
                           textRenderer.charHeight + Frame.tileHeight);
        
        if (x >= 0) {
            bounds.setPosition(x, y);
        }
    }
    
    public final void paint(Graphics g) {
        bounds.paint(g);
        
        textRenderer.drawString(g, text, 
            bounds.getX() + (bounds.getWidth() >> 1),
            bounds.getY() + (bounds.getHeight() >> 1), 
            Graphics.HCENTER | Graphics.VCENTER
        );
    }
    
}
