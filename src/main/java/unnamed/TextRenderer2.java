/*
 * Turns strings into glyph code arrays through charset, measures and draws those codes from a
 * strip image, and turns codes held in an ItemSource back into text. charset, glyphPositions,
 * image and height must be set before use. drawCentered and drawTail measure with textWidth and
 * then call drawRow so the row is centred on x or ends at x.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Bitmap text rendering in which glyph codes index glyphPositions offsets; -2 is a 4 pixel space, -4 a
 * line break drawn as zero width, and -1 draws nothing.
 */
public abstract class TextRenderer2 extends TextRenderer {
   /**
    * A character's code is its index in this string, and that code indexes glyphPositions.
    */
   public String charset;

   public TextRenderer2(int colorStyle, byte size) {
      super(colorStyle, size);
   }

   public TextRenderer2(byte size) {
      super(size);
   }

   public final int drawCentered(Graphics graphics, int y, int x, short[] glyphs) {
      int width = this.textWidth(glyphs);
      // For example, a 50 pixel row centred on x 120 starts at 95.
      this.drawRow(graphics, y, x - width / 2, glyphs);
      return width;
   }

   public final int drawTail(Graphics graphics, int y, int x, short[] glyphs) {
      int width = this.textWidth(glyphs);
      this.drawRow(graphics, y, x - width, glyphs);
      return width;
   }

   public final int drawRow(Graphics graphics, int y, int x, short[] glyphs) {
      int total = 0;

      for(int i = 0; i < glyphs.length; ++i) {
         short code;
         int advance;
         // -2 advances 4 pixels and -4 advances nothing; every other code goes through drawGlyph
         // with no background.
         if((code = glyphs[i]) == -2) {
            advance = x + 4;
            total += 4;
            x = advance;
         } else if(code != -4) {
            advance = this.drawGlyph(graphics, y, x, code, -1);
            x += advance;
            total += advance;
         }
      }

      return total;
   }

   public final int drawGlyph(Graphics graphics, int y, int x, short code, int background) {
      if(code != -2 && code != -1 && code != -3 && code != -4) {
         // A glyph's width is the gap between its glyphPositions entry and the next one, so the glyphPositions
         // needs one more entry than there are glyphs.
         int width = this.glyphPositions[code + 1] - this.glyphPositions[code];
         if(background != -1) {
            graphics.setColor(background);
            graphics.fillRect(x, y, width, this.height);
         }

         // Anchor 20 is top-left; entries 8 and 14, for example, copy a 6 pixel wide column from x
         // 8 of the image.
         graphics.drawRegion(this.image, this.glyphPositions[code], 0, width, this.height, 0, x, y, 20);
         return width;
      } else {
         return 0;
      }
   }

   public final short[] encodeText(String text) {
      return this.encodeBuffer(new StringBuffer(text));
   }

   public final short[] encodeBuffer(StringBuffer buffer) {
      // normalized is the same object as buffer, so the caller's StringBuffer is rewritten in
      // place and the loop below reads the normalized text.
      StringBuffer normalized = buffer;
      String[] lineBreaks = new String[]{"\n\r", "\r\n", "\n"};
      String[] replacements = new String[]{"\r", "\r", "\r"};

      // every line break form becomes a single '\r'
      int index;
      // The two-character forms are replaced before the lone '\n'; handling '\n' first would turn
      // "\r\n" into two '\r' and so two line breaks.
      for(int i = 0; i < lineBreaks.length; ++i) {
         while((index = normalized.toString().indexOf(lineBreaks[i])) >= 0) {
            normalized.delete(index, index + lineBreaks[i].length());
            normalized.insert(index, replacements[i]);
         }
      }

      short[] codes = new short[buffer.length()];

      for(int i = 0; i < buffer.length(); ++i) {
         char ch = buffer.charAt(i);
         // Characters missing from charset get -1, which draws and measures as nothing; space and
         // '\r' are then overwritten with -2 and -4, so "a\r\nb" encodes as a's index, -4, b's
         // index.
         codes[i] = (short)this.charset.indexOf(ch);
         if(ch == 32) {
            codes[i] = -2;
         } else if(ch == 13) {
            codes[i] = -4;
         }
      }

      return codes;
   }

   public final StringBuffer toText(ItemSource source, int start, int end) {
      StringBuffer buffer = new StringBuffer();

      for(int i = start; i < end; ++i) {
         short code;
         // Reverses encodeBuffer: -2 gives a space, -4 gives "\r\n", and -1 and -3 are dropped, so
         // a lone '\n' comes back as "\r\n".
         if((code = source.shortAt(i)) == -2) {
            buffer.append(' ');
         } else if(code == -4) {
            buffer.append("\r\n");
         } else if(code >= 0) {
            buffer.append(this.charset.charAt(code));
         }
      }

      return buffer;
   }

   public final int charWidth(char ch) {
      if(ch != -3 && ch != -4) {
         if(ch == 32) {
            // Spaces measure 4, matching the -2 advance in drawRow.
            return 4;
         } else {
            short code = (short)this.charset.indexOf(ch);
            // A character missing from the charset, a line break among them, draws as nothing.
            if(code < 0) {
               return 0;
            }
            return this.glyphPositions[code + 1] - this.glyphPositions[code];
         }
      } else {
         return 0;
      }
   }

   public final int textWidth(short[] glyphs) {
      int width = 0;

      for(int i = 0; i < glyphs.length; ++i) {
         short code;
         if((code = glyphs[i]) == -2) {
            width += 4;
         } else if(code != -4) {
            try {
               // Codes outside the glyphPositions, including -1, are skipped and add no width.
               width += this.glyphPositions[code + 1] - this.glyphPositions[code];
            } catch (Exception e) {
               ;
            }
         }
      }

      return width;
   }

   public final int codeWidth(short code) {
      if(code != -3 && code != -4) {
         if(code == -2) {
            return 4;
         } else {
            return this.glyphPositions[code + 1] - this.glyphPositions[code];
         }
      } else {
         return 0;
      }
   }

   /**
    * Measures the width of a span; the undrawn code -1 takes no width, as in drawing.
    */
   public final int spanWidth(ItemSource source, int start, int end) {
      int width = 0;

      try {
         // The try surrounds the whole loop, so a code outside glyphPositions ends the sum and the
         // width up to that point is returned.
         for(int i = start; i < end; ++i) {
            short code;
            if((code = source.shortAt(i)) != -3 && code != -4) {
               if(code == -2) {
                  width += 4;
               } else if(code != -1) {
                  width += this.glyphPositions[code + 1] - this.glyphPositions[code];
               }
            }
         }
      } catch (Exception e) {
         ;
      }

      return width;
   }

   public final int drawItems(Graphics graphics, int y, int x, ItemSource source, int start, int end, Vector regions) {
      int total = 0;
      // The region array is reused for every index; findRegion fills it for position i, and
      // region[0] becomes drawGlyph's background, where -1 leaves the cell unfilled.
      int[] region = new int[2];

      for(int i = start; i < end; ++i) {
         short code = source.shortAt(i);
         findRegion(region, regions, i);
         if(code == -2) {
            x += 4;
            total += 4;
         } else if(code != -4) {
            int advance = this.drawGlyph(graphics, y, x, code, region[0]);
            x += advance;
            total += advance;
         }
      }

      return total;
   }

   public final int drawRotated(Graphics graphics, int y, int x, ItemSource source, int start, int end) {
      return 0;
   }
}
