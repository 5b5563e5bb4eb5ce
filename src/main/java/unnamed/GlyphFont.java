package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Right-to-left bitmap font: the first code of a text is drawn rightmost. Code n is glyph n of the
 * strip, 200 + n is vowel mark n drawn over the glyph before it, -2 is a word gap, -3 and -4 take
 * no room, and the codes between two -5 are characters drawn left to right in the phone's font.
 */
public abstract class GlyphFont extends TextRenderer {
   protected boolean rightToLeft;
   protected int firstDigit;
   protected int lastDigit;
   protected int separatorCode;
   protected int blankCode;
   protected int gapWidth;
   protected int fillerCode;

   public GlyphFont(int colorStyle, byte size) {
      super(colorStyle, size);
   }

   public GlyphFont(byte size) {
      super(size);
   }

   public abstract short[] encodeWithFlag(StringBuffer buffer, boolean preprocess);

   public final short[] encodeText(String text) {
      return encodeBuffer(new StringBuffer(text));
   }

   // width of one code outside a literal run
   public final int codeWidth(short code) {
      if (code == -2) {
         return gapWidth;
      }
      // Width is the distance to the next glyph start, so the last entry of glyphPositions only
      // ends the strip; positions {0, 8, 15} give code 1 width 7 and code 2 width 0.
      if (code < 0 || code + 1 >= glyphPositions.length) {
         return 0;
      }
      return glyphPositions[code + 1] - glyphPositions[code];
   }

   public final int textWidth(short[] codes) {
      return measure(new ItemSource(codes), 0, codes.length);
   }

   public final int spanWidth(ItemSource source, int start, int end) {
      return measure(source, start, end);
   }

   private int measure(ItemSource source, int start, int end) {
      int width = 0;
      boolean literal = false;
      for (int i = start; i < end; i++) {
         short code = source.shortAt(i);
         // Each -5 turns a literal run on or off and takes no room itself.
         if (code == -5) {
            literal = !literal;
         } else {
            width += literal ? Font.getDefaultFont().charWidth((char) code) : codeWidth(code);
         }
      }
      return width;
   }

   public final int drawTail(Graphics graphics, int y, int x, short[] codes) {
      return drawItems(graphics, y, x, new ItemSource(codes), 0, codes.length, null);
   }

   public final int drawRow(Graphics graphics, int y, int x, short[] codes) {
      // Here x is the left edge; drawTail needs the right edge, so the width is added.
      return drawTail(graphics, y, x + textWidth(codes), codes);
   }

   public final int drawCentered(Graphics graphics, int y, int x, short[] codes) {
      // Here x is the centre, so half the width is added.
      return drawTail(graphics, y, x + textWidth(codes) / 2, codes);
   }

   /**
    * Draws the codes from start to end with the first one's right edge at x; a position inside a
    * region gets the region's background colour behind it.
    */
   public final int drawItems(Graphics graphics, int y, int x, ItemSource source, int start, int end, Vector regions) {
      int right = x;
      int[] colors = new int[2];
      for (int i = start; i < end; i++) {
         short code = source.shortAt(i);
         if (code == -5) {
            // A run without a closing -5 runs to end.
            int close = i + 1;
            while (close < end && source.shortAt(close) != -5) {
               close++;
            }
            // Measured from the opening -5, so the run's characters count in phone font widths.
            int width = measure(source, i, close);
            right -= width;
            // the phone's font takes the colour the glyph strip is tinted with
            int style = getColorStyle();
            // A style above 10 is used as the colour itself; 2 gives dark red, 0 and 5 to 10
            // black, the rest white.
            graphics.setColor(style > 10 ? style : style == 2 ? 0xAA0000 : style == 0 || style > 4 ? 0 : 0xFFFFFF);
            graphics.setFont(Font.getDefaultFont());
            for (int c = i + 1, cx = right; c < close; c++) {
               graphics.drawChar((char) source.shortAt(c), cx, y, Graphics.TOP | Graphics.LEFT);
               cx += Font.getDefaultFont().charWidth((char) source.shortAt(c));
            }
            // Skips the closing -5; the loop step then moves past it.
            i = close;
            continue;
         }
         int width = codeWidth(code);
         // A colors[0] of -1 means no region colours this position.
         findRegion(colors, regions, i);
         if (colors[0] != -1 && width > 0) {
            graphics.setColor(colors[0]);
            graphics.fillRect(right - width, y, width, height);
         }
         // A vowel mark is drawn from the left edge of the glyph before it and does not move
         // right.
         if (code >= 200) {
            drawGlyph(graphics, y, right, (short) (code - 200), -1);
         } else if (code >= 0) {
            right -= width;
            drawGlyph(graphics, y, right, code, -1);
         } else {
            right -= width;
         }
      }
      // Returns the width drawn.
      return x - right;
   }

   /**
    * The turned form of drawItems for text laid out down the screen: the glyphs stand in the
    * column at x and run upwards from y.
    */
   public final int drawRotated(Graphics graphics, int x, int y, ItemSource source, int start, int end) {
      int bottom = y;
      for (int i = start; i < end; i++) {
         short code = source.shortAt(i);
         int width = codeWidth(code);
         if (code >= 0 && code < 200 && width > 0) {
            bottom -= width;
            // Turned 90 degrees, a glyph's width becomes its height on screen.
            graphics.drawRegion(image, glyphPositions[code], 0, width, height, Sprite.TRANS_ROT90, x, bottom,
                  Graphics.TOP | Graphics.LEFT);
         } else if (code == -2) {
            bottom -= width;
         }
      }
      return y - bottom;
   }

   /**
    * Draws glyph code with its left edge at x, over a background fill unless background is -1.
    */
   public final int drawGlyph(Graphics graphics, int y, int x, short code, int background) {
      int width = codeWidth(code);
      if (code < 0 || width == 0) {
         return width;
      }
      if (background != -1) {
         graphics.setColor(background);
         graphics.fillRect(x, y, width, height);
      }
      graphics.drawRegion(image, glyphPositions[code], 0, width, height, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
      return width;
   }
}
