/*
 * Modal text box drawn over a canvas. show wraps the message into lines, sizes and centres the box
 * and starts a poll thread. paint draws the translucent box, the visible lines, a scroll bar and
 * the choice labels, and handleKey scrolls, moves the selected choice or closes the box. Closing
 * by key or by timeout clears visible and calls the listener's onComplete. Wrapping and drawing
 * share font, lineHeight and the lineSpans table, so show must run before paint.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class PopupDialog implements Runnable {
   /**
    * Choice label sets; OK_CANCEL and YES_NO_CANCEL reuse the label arrays of the single sets, all
    * filled in the static block.
    */
   public static final char[][] OK_ONLY = new char[1][];
   private static char[][] CANCEL_ONLY;
   private static char[][] YES_NO;
   private static char[][] OK_CANCEL;
   private static char[][] YES_NO_CANCEL;
   private char[] text;
   private byte optionCount;
   private char[][] options;
   private byte defaultOption;
   private byte selectedIndex;
   private Callback dismissListener;
   private volatile boolean visible = false;
   private int boxWidth;
   private int boxHeight;
   /**
    * One {start, length} pair per wrapped line, indexing into text.
    */
   private int[][] lineSpans;
   private int visibleLines;
   private int firstLine;
   /**
    * Number of scroll positions: the line count minus visibleLines, plus one; zero or less when
    * fewer lines than visibleLines exist.
    */
   private int maxFirstLine;
   private int topOffset;
   /**
    * 0 means never close on time; otherwise run closes the popup once this millisecond time has
    * passed.
    */
   private long autoCloseAt;
   private Font font;
   private int lineHeight;
   private int borderColor;
   private int fillColor;
   private int textColor;
   private int optionColor;
   private int selectedOptionColor;
   // one 8-pixel-high strip of the translucent background, drawn repeatedly
   private static int[] shadowBuffer;
   /**
    * Characters after which a line may break; the first, a space, also stands in for the position
    * just past the end of the text.
    */
   private static char[] separators;

   public final void show(char[] message, char[][] choices, byte timeoutSeconds, byte selected, byte defaultChoice, Callback listener, int width, int height) {
      this.text = message;
      this.options = choices;
      if(choices != null) {
         this.optionCount = (byte)choices.length;
      } else {
         this.optionCount = 0;
      }

      this.defaultOption = defaultChoice;
      this.dismissListener = listener;
      this.selectedIndex = selected;
      // The box keeps an 8-pixel margin on each side, matching the offset of 8 that paint uses.
      this.boxWidth = width - 16;
      this.boxHeight = height - 16;
      this.visible = true;
      // With a timeout the popup closes that many seconds from now; with choices and no timeout it
      // waits for a key; with neither it closes at the next once-a-second poll.
      if(timeoutSeconds > 0) {
         this.autoCloseAt = System.currentTimeMillis() + timeoutSeconds * 1000;
      } else if(this.optionCount > 0) {
         this.autoCloseAt = 0L;
      } else {
         this.autoCloseAt = System.currentTimeMillis();
      }

      // At least one line: a box 304 high with 20-pixel lines gives (300 / 20) - 1 = 14.
      this.visibleLines = Math.max(1, (this.boxHeight - 4) / this.lineHeight - 1);
      int wrapWidth = this.boxWidth - 4 - 10;
      this.firstLine = 0;

      // first pass counts the wrapped lines, second pass records them
      int pos = 0;
      int lineCount;
      for(lineCount = 0; pos < message.length; ++lineCount) {
         pos = findLineBreak(message, pos, message.length - pos, wrapWidth, this.font);
      }

      // The arguments match the counting pass, so the loop below fills exactly lineCount spans.
      int[][] spans = new int[lineCount][2];
      int line = 0;
      pos = 0;

      while(pos < message.length) {
         int end = findLineBreak(message, pos, message.length - pos, wrapWidth, this.font);
         spans[line][0] = pos;
         spans[line][1] = end - pos;
         ++line;
         pos = end;
      }

      this.lineSpans = spans;
      this.topOffset = 0;
      this.maxFirstLine = this.lineSpans.length - this.visibleLines + 1;
      // Short text shrinks the box to its content and centres it: 3 lines of 20 plus a choices row
      // and 6 pixels of padding make 86, so topOffset is (304 - 86) >> 1 = 109.
      if(this.lineSpans.length < this.visibleLines) {
         int contentHeight = this.lineSpans.length * this.lineHeight;
         if(this.optionCount > 0) {
            contentHeight += this.lineHeight;
         }

         contentHeight += 6;
         this.topOffset = this.boxHeight - contentHeight >> 1;
         this.boxHeight = contentHeight;
      }

      // The strip buffer is static and rebuilt only when the box width changes; boxWidth << 3
      // holds 8 rows of that width, all set to fillColor.
      if(shadowBuffer == null || shadowBuffer.length != this.boxWidth << 3) {
         shadowBuffer = new int[this.boxWidth << 3];

         for(int n = 0; n < shadowBuffer.length; ++n) {
            shadowBuffer[n] = this.fillColor;
         }
      }

      (new Thread(this, "PopupPoll")).start();
   }

   // returns the index where the line starting at start should end
   private static int findLineBreak(char[] chars, int start, int length, int maxWidth, Font font) {
      int pos = start;
      int breakAt = -1;

      int width;
      // Scans while the summed char widths stay under maxWidth, keeping the last newline,
      // separator or final character as breakAt; a newline stops the scan at once.
      for(width = 0; pos <= start + length && width < maxWidth; ++pos) {
         char ch;
         if(pos == start + length) {
            ch = separators[0];
         } else {
            ch = chars[pos];
         }

         if(ch == '\n') {
            breakAt = pos;
            break;
         }

         for(int k = separators.length - 1; k >= 0; --k) {
            if(ch == separators[k]) {
               breakAt = pos;
               break;
            }
         }

         if(pos == start + length - 1) {
            breakAt = pos + 1;
         }

         width += font.charWidth(ch);
      }

      // Example with 10-pixel chars, maxWidth 30 and "ab cd": the scan stops at index 3 with
      // breakAt 2, the space; index 3 is not a space, so the line ends at 3. With no break found
      // it ends one char before the scan stop. Every branch returns at least start + 1, so the
      // wrapping loops in show always advance.
      return breakAt > start && breakAt < start + length - 2 && chars[breakAt + 1] == 32?breakAt + 2:(breakAt > start && breakAt < start + length?breakAt + 1:(pos > start + 1?pos - 1:(pos == start?pos + 1:pos)));
   }

   public final void paint(Graphics graphics) {
      if(this.visible) {
         // The strip copies are drawn with alpha processing on, and the last one is cut to the
         // remaining rows: a box 86 high takes ten full strips and one of 6 rows.
         for(int y = 8 + this.topOffset; y < 8 + this.topOffset + this.boxHeight; y += 8) {
            graphics.drawRGB(shadowBuffer, 0, this.boxWidth, 8, y, this.boxWidth, Math.min(8, 8 + this.topOffset + this.boxHeight - y), true);
         }

         graphics.setColor(this.borderColor);
         graphics.drawRect(8, 8 + this.topOffset, this.boxWidth, this.boxHeight);
         graphics.setColor(this.textColor);
         graphics.setFont(this.font);
         int textY = 10 + this.topOffset;
         int lastLine = Math.min(this.firstLine + this.visibleLines, this.lineSpans.length);

         for(int line = this.firstLine; line < lastLine; ++line) {
            int start = this.lineSpans[line][0];
            int length = this.lineSpans[line][1];
            // A line holding only a newline just advances the pen; on other lines a trailing
            // newline is not drawn.
            if(length == 1 && this.text[start] == '\n') {
               textY += this.lineHeight;
            } else {
               if(this.text[start + length - 1] == '\n') {
                  --length;
               }

               graphics.drawChars(this.text, start, length, 10 + (this.boxWidth >> 1), textY, Graphics.TOP | Graphics.HCENTER);
               textY += this.lineHeight;
            }
         }

         if(this.visibleLines < this.lineSpans.length) {
            int visibleHeight = this.visibleLines * this.lineHeight;
            // Thumb step per scroll position, in fixed point with 8 fraction bits: a 280-pixel view
            // with 7 positions gives (276 << 8) / 7 = 10093, about 39 pixels, so on the last
            // position the thumb ends at the bottom.
            int step = (visibleHeight - 4 << 8) / this.maxFirstLine;
            int barX = 8 + this.boxWidth - 5 - 2;
            graphics.setColor(this.textColor);
            // The thumb moves step / 256 pixels per scroll position, and its height is 4 plus one
            // step.
            graphics.fillRect(barX, 10 + (this.firstLine * step >> 8), 5, 4 + (step >> 8));
         }

         if(this.optionCount > 0) {
            int optionY = 10 + this.boxHeight + this.topOffset - 2 - this.lineHeight;
            // Choices are centred at equal spacing: in a 224-wide box, two choices are 74 pixels
            // apart, centred at x 84 and 158.
            int spacing = this.boxWidth / (this.optionCount + 1);
            int centerX = 10;

            for(int n = 0; n < this.optionCount; ++n) {
               char[] label = this.options[n];
               centerX += spacing;
               int x = centerX - (this.font.charsWidth(label, 0, label.length) >> 1);
               if(this.selectedIndex != n) {
                  graphics.setColor(this.optionColor);
                  graphics.drawChars(label, 0, label.length, x, optionY, Graphics.TOP | Graphics.LEFT);
               } else {
                  // The selected label is drawn twice: first one pixel down and right in
                  // optionColor as a shadow, then in selectedOptionColor on top.
                  graphics.setColor(this.optionColor);
                  graphics.drawChars(label, 0, label.length, x + 1, optionY + 1, Graphics.TOP | Graphics.LEFT);
                  graphics.setColor(this.selectedOptionColor);
                  graphics.drawChars(label, 0, label.length, x, optionY, Graphics.TOP | Graphics.LEFT);
               }
            }
         }

      }
   }

   public final void handleKey(int gameAction) {
      if(this.visible) {
         // Without choices, any key closes the popup.
         if(this.optionCount <= 0) {
            this.visible = false;
            if(this.dismissListener != null) {
               this.dismissListener.onComplete();
            }

         } else {
            switch(gameAction) {
            case -11:
               this.visible = false;
               if(this.dismissListener != null) {
                  this.dismissListener.onComplete();
               }
               break;
            // Up and down wrap the scroll position within 0 to maxFirstLine - 1; left and right
            // wrap the selected choice among the choices.
            case Canvas.UP:
               if(this.maxFirstLine > 0) {
                  --this.firstLine;
               }

               if(this.firstLine < 0) {
                  this.firstLine = this.maxFirstLine - 1;
               }
               break;
            case Canvas.LEFT:
               --this.selectedIndex;
               if(this.selectedIndex < 0) {
                  this.selectedIndex = (byte)(this.optionCount - 1);
               }
            case 3:
            case 4:
            case 7:
            default:
               break;
            case Canvas.RIGHT:
               ++this.selectedIndex;
               if(this.selectedIndex >= this.optionCount) {
                  this.selectedIndex = 0;
               }
               break;
            case Canvas.DOWN:
               ++this.firstLine;
               if(this.firstLine >= this.maxFirstLine) {
                  this.firstLine = 0;
               }
               break;
            case Canvas.FIRE:
               if(this.selectedIndex >= 0) {
                  this.visible = false;
                  if(this.dismissListener != null) {
                     this.dismissListener.onComplete();
                  }
               }
            }

         }
      }
   }

   /**
    * Drops the text, choices, listener and line table and requests garbage collection; unlike the
    * key and timeout paths, it does not call onComplete.
    */
   public final void hide() {
      this.visible = false;
      this.text = null;
      this.options = null;
      this.dismissListener = null;
      this.lineSpans = null;
      System.gc();
   }

   public final boolean isVisible() {
      return this.visible;
   }

   /**
    * Poll thread started by each show: checks once a second for an expired autoCloseAt, and ends
    * once visible is false.
    */
   public final void run() {
      while(this.visible) {
         try {
            Thread.sleep(1000L);
            if(this.visible && this.autoCloseAt > 0L && System.currentTimeMillis() > this.autoCloseAt) {
               this.visible = false;
               if(this.dismissListener != null) {
                  this.dismissListener.onComplete();
               }
            }
         } catch (InterruptedException e) {
            ;
         }
      }

   }

   public PopupDialog() {
      this.topOffset = 0;
      this.borderColor = 14483456;
      this.fillColor = -867958784;
      this.textColor = 16777215;
      this.optionColor = 16720384;
      this.selectedOptionColor = 16777215;
      this.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
      this.lineHeight = this.font.getHeight();
   }

   static {
      CANCEL_ONLY = new char[1][];
      OK_ONLY[0] = "Ok".toCharArray();
      CANCEL_ONLY[0] = "Cancel".toCharArray();
      YES_NO = new char[2][];
      YES_NO[0] = "Yes".toCharArray();
      YES_NO[1] = "No".toCharArray();
      OK_CANCEL = new char[2][];
      OK_CANCEL[0] = OK_ONLY[0];
      OK_CANCEL[1] = CANCEL_ONLY[0];
      YES_NO_CANCEL = new char[3][];
      YES_NO_CANCEL[0] = YES_NO[0];
      YES_NO_CANCEL[1] = YES_NO[1];
      YES_NO_CANCEL[2] = CANCEL_ONLY[0];
      separators = new char[]{' ', '?', ';', ',', '.', '!', ':', '-', '=', '(', ')', '[', ']'};
   }
}
