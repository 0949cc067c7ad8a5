/*
 * Lays out a space-separated string into lines and pages for a bitmap Font, then draws one page at
 * a time. configure splits the text once into the words list, with "##" markers between lines, and
 * stores each line's size in widths. fitPage then works out how many lines fit under maxHeight,
 * and draw walks that word range. nextPage moves the range past the token that ended the page, and
 * isLastPage reports when the final line has been reached. Tokens made of # followed by digits are
 * drawn as images instead of text.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 글자와 이미지를 줄바꿈하여 페이지 단위로 그리는 텍스트 상자입니다.
 */
public final class Board {

   //변수 게시판의 좌표와 문자자료값 저장
   private Vector words = new Vector();
   /**
    * One entry per line, packed as width + height*1000, so a width must stay under 1000; for
    * example, 120 wide and 16 tall is stored as 16120.
    */
   private Vector widths = new Vector();
   private int x, y, width, maxHeight, align;
   private Font font;
   /**
    * firstElement..lastElement is the inclusive word range of the current page; currentPage and
    * currentLine are the indexes in widths of its first and last line.
    */
   private int firstElement, lastElement;
   private int currentPage, currentLine;
   
   //게시판 설정하는 콘피규레이션데이터
   public final void configure(Font font, String text, int x, int y, int width, int maxHeight, int align) {
      this.font = font;
      this.x = x;
      this.y = y;
      this.width = width;
      this.maxHeight = maxHeight;
      this.align = align;
      firstElement = 0;
      currentPage = 0;
      words.removeAllElements();
      widths.removeAllElements();
      // Splitting needs width and font already set, and fitPage needs widths filled, so this order
      // matters.
      splitWords(text);
      fitPage();
   }
   //게시판페이지 넘어가기
   public final void nextPage() {
      // The new page starts on the line after the last one shown, and at the word after the marker
      // that ended the page.
      currentPage = currentLine + 1;
      firstElement = lastElement + 1;
      fitPage();
   }
   //마지막 페이지 확인
   public final boolean isLastPage() {
      if(currentLine >= widths.size() - 1)
         return true;
      else
         return false;
   }
   //게시판 그래픽 그리기, align 2는 가운데 정렬
   public final void draw(Graphics g) {
      // Lines are drawn top-down from y, with each token bottom-aligned to the line height and
      // followed by a charWidth gap, matching how splitWords measured them. With align 2, each
      // line is centred on its stored width, which includes that trailing gap.
      int page = currentPage;
      int temp = ((Integer)widths.elementAt(page)).intValue();
      int w = temp % 1000; //천단위 나눠 셈가능한 픽셀값으로 나눔
      int h = temp / 1000;
      int nx = x, ny = y;
      if(align == 2)
         nx = x + (width - w)/2;
      for(int i = firstElement ; i <= lastElement ; ++i) {
         String s = (String)words.elementAt(i);
         // A line marker beyond the page's last line ends drawing.
         if(s.equals("##")) { 
            ++page;
            if(page > currentLine)
               return;
            temp = ((Integer)widths.elementAt(page)).intValue();
            nx = x;
            ny += h;
            w = temp % 1000;
            h = temp / 1000;
            if(align == 2)
               nx = x + (width - w)/2;
         } else if(s.equals("#\\")) {
            // A page-break marker always ends the page.
            return;
         } else {
            if(s.charAt(0) == '#'
            && s.charAt(1) >= '0'
            && s.charAt(1) <= '9') {
               int imageID =
                  Integer.parseInt(s.substring(1));
               Image image = Game.engine.getImage(imageID);
               g.drawImage(image, nx, ny + (h - image.getHeight()),
                  Graphics.TOP | Graphics.LEFT);
               nx += image.getWidth() + font.charWidth;
            } else {
               int wordWidth = font.stringWidth(s);
               int wordHeight =font.charHeight;
               font.drawString(g, (String)words.elementAt(i),
                  nx, ny + (h - wordHeight), Graphics.TOP | Graphics.LEFT);
               nx += wordWidth + font.charWidth;
            }
         }
      }
   }
   
   private void splitWords(String s) {
      ByteArrayInputStream in =
         new ByteArrayInputStream(s.getBytes());
      ByteArrayOutputStream buffer =
         new ByteArrayOutputStream();
      // spaceRemaining is the room left on the current line, w its used width and h its tallest
      // item.
      int spaceRemaining = width, c, w = 0, h =font.charHeight;
      
      do {
         // A space or the end of the stream closes a word; empty words from repeated spaces are
         // dropped, and so is a lone '#'.
         switch(c = in.read()) {
            case ' ':
            case -1:
               String word =
                  new String(buffer.toByteArray());
               if(word.length() == 0)
                  break;
               buffer.reset();
               
               int wordWidth = font.stringWidth(word);
               int wordHeight = font.charHeight;

               if(word.charAt(0) == '#') {
                  if(word.length() == 1)
                     break;
                  else if(word.charAt(1) == '#') {
                     words.addElement(new String("##"));
                     widths.addElement(new Integer(w + h*1000));
                     spaceRemaining = width;
                     w = 0;
                     h = font.charHeight;
                     break;
                  } else if(word.charAt(1) == '\\') {
                     words.addElement(new String("#\\"));
                     widths.addElement(new Integer(w + h*1000));
                     spaceRemaining = width;
                     w = 0;
                     h = font.charHeight;
                     break;
                  } else if(word.charAt(1) >= '0'
                  && word.charAt(1) <= '9') {
                     int imageID =
                        Integer.parseInt(word.substring(1));
                     Image image = Game.engine.getImage(imageID);
                     wordWidth = image.getWidth();
                     wordHeight = image.getHeight();
                     
                  }
               }
               boolean flush = false;
               
               // A word fits only if its width plus one char gap is strictly less than the room
               // left. For example, with width 100 and charWidth 6, a 3-letter word needs 24 <
               // 100, leaving 76.
               if(wordWidth + font.charWidth < spaceRemaining) {
               
                  words.addElement(new String(word));
                  spaceRemaining -= wordWidth + font.charWidth;
                  if(h < wordHeight)
                     h = wordHeight;
                  w += wordWidth + font.charWidth;
               } else
                  flush = true;
               // A word that does not fit closes the line with a ## marker and opens the next line
               // with that word already placed.
               if(flush) {
                  words.addElement(new String("##"));
                  widths.addElement(new Integer(w + h*1000));
                  words.addElement(new String(word));
                  spaceRemaining = width - wordWidth -font.charWidth;
                  h = wordHeight;
                  w = wordWidth + font.charWidth;
               }
               break;
            default:
               buffer.write(c);
               break;
         }
      } while(c != -1);
      // Store the last line only if something is on it, so text ending right after a forced break
      // adds no empty line; text with no word at all still gets its one empty line.
      if(spaceRemaining != width || widths.isEmpty())
         widths.addElement(new Integer(w + h*1000));
   }
   
   private void fitPage() {
      currentLine = currentPage;
      int lineHeight = ((Integer)widths.elementAt(currentLine)).intValue() / 1000;
      int lineTop = y;
      for(lastElement=firstElement;lastElement < words.size();++lastElement) {
         String temp = (String)words.elementAt(lastElement);
         
         if(temp.equals("##")) {
            if(currentLine >= widths.size() - 1)
               break;
            int nextHeight = ((Integer)widths.elementAt(currentLine+1)).intValue() / 1000;
            // Add the next line only if its bottom stays within y + maxHeight. For example, with y
            // 10, maxHeight 40 and 16-pixel lines, the second line ends at 42 and fits, but a
            // third would end at 58 and does not.
            if(lineTop + lineHeight + nextHeight > y + maxHeight)
               break;
            else {
               ++currentLine;
               lineTop += lineHeight;
               lineHeight = nextHeight;
            }
         } else if(temp.equals("#\\"))
            break;
      }
      
      // Running off the end leaves lastElement one past the list, so step back to the last word.
      if(lastElement >= words.size())
      -- lastElement;
   }
}
