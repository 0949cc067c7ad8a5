/*
 * Draws text from a bitmap sheet of equal-sized glyph cells. The constructor gives each byte of
 * charOrdering the next cell in reading order. drawString copies one cell per character at a fixed
 * advance, so stringWidth measures any string as its length times charWidth.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 이미지로 된 비트맵 게임 폰트 클래스입니다.
 */

public final class Font { 
    
    public int charWidth = 0, charHeight = 0;
    
    private Image fontImage;
    /**
     * Source cell of each byte value in the sheet; characters never listed keep the cell at 0,0.
     */
    private int[] charX = new int[256], charY = new int[256];
	//폰트 x,y좌표
    
    /**
     * Create a new Font from input specifications.
     * @param charOrdering   문자 테이블 정의를 위한 문자열 세팅
     * @param image          font image
     * @param charWidth      픽셀 단위 문자 너비
     * @param charHeight     픽셀 단위 문자 높이
     */
    public Font(String charOrdering, Image image, int charWidth, int charHeight) {
        //charOrdering: 추가할 문자열, image: 이미지, charWidth: 추가할 문자열 너비, charHeight: 추가할 문자열 높이
        this.fontImage = image; //사용할 이미지 지정
        this.charWidth = charWidth; //너비 지정
        this.charHeight = charHeight; // 높이 지정
        byte[] b = charOrdering.getBytes(); // byte문자열 형태로 변환
        int imgW = image.getWidth();    
        // Cells wrap to a new row after imgW/charWidth columns. For example, a 60-pixel sheet with
        // 6-pixel cells holds 10 per row, so the 11th character sits at 0, charHeight.
        int columns = imgW/charWidth;  
        int col = 0, x = 0, y = 0; 
        for (int i = 0 ; i < b.length ; ++i) {
            int j = b[i] & 0xff;
            charX[j] = x;
            charY[j] = y;
            ++col;
            if (col >= columns) {
                col = 0;
                x = 0;
                y = y + charHeight;
            } else {
                x = x + charWidth;
            }
        }
    }
    
    /**
     * Draw a string of characters using this font.
     * @param g       Graphics context
     * @param str     string to draw
     * @param x       x (in pixels)
     * @param y       y (in pixels)
     * @param anchor  Graphics.HCENTER, Graphics.VCENTER 비트를 사용
     */
    public final void drawString(Graphics g, String str, int x, int y, int anchor) {
        
        // The centring bits shift the top-left start by half the string width or half the glyph
        // height. All other anchor bits are ignored, and glyphs are always placed top-left.
        if ((anchor & Graphics.HCENTER) == Graphics.HCENTER)
            x -= stringWidth(str)/2;
        if ((anchor & Graphics.VCENTER) == Graphics.VCENTER)
            y -= charHeight/2;
        for(int i = 0 ;  i < str.length() ; ++i) {
            char c = str.charAt(i);
            g.drawRegion(fontImage, charX[c], charY[c], charWidth, charHeight, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
            x += charWidth;
        }
    }
    
    /**
     * Get the width of a string when drawn with this font.
     *
     * @param str     string to measure
     * @return        width of 'str' in pixels
     */
    public final int stringWidth(String str) {
        
        // For example, "abc" with charWidth 6 is 18 pixels wide.
        return charWidth * str.length();
    }
}
