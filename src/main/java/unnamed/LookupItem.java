/*
 * A list row that draws a glyph label and, below it, a second line of text, each placed either
 * from the left padding or ending at a right inset, with an arrow image beside the label when
 * hasArrow is true. layout must run before paint to set the padding, the inset and the font. When
 * the arrow is shown, key code -5 and pointer releases open a PageScreen for the lookup id stored
 * by setText.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;
import sama.framework.app.SaveStore;

public class LookupItem extends ListItem {
   private Image arrowImage;
   private TextRenderer font;
   private int padding;
   private int rightInset;
   private String text;
   private int lookupId;
   private boolean leftAligned;

   public final void layout(int x, int width) {
      super.layout(x, width);
      this.padding = 3;
      // Holds when memory is not low or the screen is wider than 300 pixels; the shared font is
      // chosen only while it is still null, and render mode 3 replaces either choice with the
      // styled Latin face.
      if((!Application.hasLowMemory || Application.hasLowMemory && AppCanvas.getScreenWidth() > 300)
            && TextInputField.defaultFont == null) {
         if(SaveStore.storePrefix == 1) {
            TextInputField.defaultFont = AppConfig.getItalicFont(TextInputField.fontId);
            if(AppConfig.mode == 3) {
               TextInputField.defaultFont = LatinFont.getStyledInstance(TextInputField.fontId);
            }
         } else {
            TextInputField.defaultFont = AppConfig.getCompactFont(TextInputField.fontId);
            if(AppConfig.mode == 3) {
               TextInputField.defaultFont = LatinFont.getStyledInstance(TextInputField.fontId);
            }
         }
      }

      // Stays null when the shared font was never set, and paint then falls back to the indexed
      // font.
      this.font = TextInputField.defaultFont;
      // Three times the padding, so 9 pixels.
      this.rightInset = this.padding * 3;
   }

   public final void paint(Graphics graphics, int y, int offsetX) {
      // bounds.x is shifted left by offsetX only while painting and shifted back at the end.
      this.bounds.y = y;
      this.bounds.x -= offsetX;
      if(super.text != null) {
         TextRenderer renderer = this.font == null?AppConfig.getIndexedFont(TextInputField.fontId):this.font;
         if(AppConfig.mode == 3) {
            renderer = LatinFont.getStyledInstance(TextInputField.fontId);
         }

         int glyphsWidth;
         if(this.leftAligned) {
            glyphsWidth = renderer.drawRow(graphics, this.bounds.y + this.padding, 0 + this.padding, super.text);
         } else {
            // The label ends rightInset short of the right edge: with x 0, width 200 and a 50
            // pixel label it spans 141 to 191.
            glyphsWidth = renderer.drawTail(graphics, this.bounds.y + this.padding, this.bounds.x + this.bounds.width - this.rightInset, super.text);
         }

         if(this.hasArrow()) {
            if(this.leftAligned) {
               // Anchor 20 is top-left, so the arrow follows the label after a padding gap; anchor
               // 24 on the other branch is top-right, putting the arrow's right edge glyphsWidth
               // left of the inset edge.
               graphics.drawImage(this.getArrowImage(), this.bounds.x + this.padding + this.padding + glyphsWidth, this.bounds.y + this.padding, 20);
            } else {
               graphics.drawImage(this.getArrowImage(), this.bounds.getRight() - this.rightInset - glyphsWidth, this.bounds.y + this.padding, 24);
            }
         }
      }

      ClipSaver clip = new ClipSaver(graphics);
      TextRenderer textFont = TextInputField.defaultFont == null?AppConfig.getIndexedFont(TextInputField.fontId):TextInputField.defaultFont;
      // In render mode 3 the clip's top comes from the sized Latin font that draws the line.
      if(AppConfig.mode == 3) {
         textFont = LatinFont.getStyledInstance(TextInputField.fontId);
      }
      // The second line sits one font height plus the padding below the top and is drawn between
      // clipTo and restore on a ClipSaver made from the same Graphics.
      clip.clipTo(this.bounds.x + this.padding, this.bounds.y + textFont.height + this.padding, this.bounds.getRight() - this.padding, this.bounds.height);

      if(this.text != null && this.text.length() > 0) {
         if(this.leftAligned) {
            textFont.drawRow(graphics, this.bounds.y + textFont.height + this.padding, 0 + this.padding, textFont.encodeText(this.text));
         } else {
            textFont.drawTail(graphics, this.bounds.y + textFont.height + this.padding, this.bounds.x + this.bounds.width - this.rightInset, textFont.encodeText(this.text));
         }
      }

      clip.restore();
      this.bounds.x += offsetX;
   }

   private Image getArrowImage() {
      if(this.arrowImage != null) {
         return this.arrowImage;
      } else {
         // Loaded on first use and then reused.
         this.arrowImage = ImageCache.loadRaw("/components/lookup/se.bin");
         if(SaveStore.storePrefix == 2) {
            this.arrowImage = ImageCache.loadRaw("/components/lookup/se.bin");
         }

         return this.arrowImage;
      }
   }

   public final boolean keyPressed(int keyCode, boolean repeated) {
      // Key code -5 opens the lookup screen for this item's lookup id, as a tap does, when the
      // item shows an arrow.
      if(keyCode == -5 && this.hasArrow()) {
         AppCanvas viewer = Application.appViewer;
         viewer.setScreen(new PageScreen((GameCanvas2)AppCanvas.getScreen(), this, null, this.lookupId));
         return true;
      } else {
         return super.keyPressed(keyCode, repeated);
      }
   }

   public final void setText(int lookupId, String text) {
      this.lookupId = lookupId;
      this.text = text;
   }

   public final boolean pointerDragged(int x, int y) {
      // Drags are never consumed.
      return false;
   }

   public final boolean pointerReleased(int x, int y) {
      // A release anywhere in the row opens the lookup screen when the arrow is shown.
      if(this.hasArrow()) {
         AppCanvas viewer = Application.appViewer;
         viewer.setScreen(new PageScreen((GameCanvas2)AppCanvas.getScreen(), this, null, this.lookupId));
         return true;
      } else {
         return false;
      }
   }
}
