/*
 * Static drawing helpers and image loaders shared by the screens. The two progress bars draw on
 * AppCanvas's shared Graphics and flush it at once, so they show up in the middle of a load. The
 * loaders return null instead of throwing when a resource cannot be read. The other methods draw
 * into a Graphics the caller passes.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sama.framework.app.AppCanvas;
import sama.framework.app.SaveStore;

public final class ImageLoader {
  public static Image barFrame;
  public static Image barFill;
  public static int fillColor;
  public static int originX;
  public static int originY;
  private static TextRenderer percentFont;
  public static int barColor = 0x63C66F;
  public static int fontId;
  private static int spareValue = 0;

  /**
   * percentage is raised by one before scaling. On a 240 px screen the bar is 220 px wide, so 49
   * of 100 fills 50*220/100 = 110 px. maxValue must not be zero.
   */
  public static void drawProgressBar(int percentage, int maxValue) {
      ++percentage;
      Graphics g = AppCanvas.getSharedGraphics();

      int barWidth = AppCanvas.getScreenWidth() - 20;
      g.setColor(0xFFFFFF);
      g.fillRect(10, 10, barWidth, 5);
      g.setColor(barColor);
      g.fillRect(10, 10, percentage * barWidth / maxValue, 5);
      g.setColor(0);
      g.drawRect(10, 10, barWidth, 5);

      AppCanvas.flush();
  }

  /**
   * barFrame, barFill, originX, originY, fillColor and fontId must be set first, and total must
   * not be zero. The fill rectangle and the overlay image use fixed rows 23 and 20, while x
   * follows originX.
   */
  public static void drawPercentBar(int completed, int total) {
      Graphics g = AppCanvas.getSharedGraphics();
      g.drawImage(barFrame, originX, originY, Graphics.TOP | Graphics.LEFT);
      int fillX = originX + (barFrame.getWidth() - barFill.getWidth()) / 2;
      g.setColor(fillColor);
      g.fillRect(fillX, 23, completed * (barFill.getWidth() - 5) / total, barFill.getHeight() - 6);
      g.drawImage(barFill, fillX - 5, 20, Graphics.TOP | Graphics.LEFT);
      // The font is fetched once, so a later change to fontId has no effect here.
      if (percentFont == null) {
          percentFont = AppConfig.getItalicFont(fontId);
      }
      int percentage = completed * 100 / total;
      short[] percentChars = percentFont.encodeText(String.valueOf(percentage));
      percentFont.drawTail(g, originY + 22, originX + 26, percentChars);
      AppCanvas.flush();
  }

  /**
   * The clip is one pixel wider and taller than rect so its right and bottom edges are included,
   * and the caller's clip is put back afterwards.
   */
  public static void drawImageInRect(Graphics g, Image image, Rect rect) {
    int ox = g.getClipX();
    int oy = g.getClipY();
    int clipW = g.getClipWidth();
    int clipH = g.getClipHeight();
    g.setClip(rect.x, rect.y, rect.width + 1, rect.height + 1);
    g.drawImage(image, rect.x, rect.y, Graphics.TOP | Graphics.LEFT);
    g.setClip(ox, oy, clipW, clipH);
  }

    public static void tileBackground(Image target) {
        Image tile = loadImage("/gfx/blr.bin");
        Graphics g = target.getGraphics();
        int tileH = tile.getHeight();
        // One row more than height / tileH covers the partial last row: a 100 px target with a 30
        // px tile draws rows at 0, 30, 60 and 90.
        for (int i = 0; i < (target.getHeight() / tileH) + 1; i++) {
            ImageUtil.drawTiled(g, i * tileH, 0, target.getWidth(), tile, 0, 0);
        }

        System.gc();
    }

  public static Image loadImage(String path) {
    Image image = null;

    try {
      image = Image.createImage(path);
    }
    catch (IOException e) {
      System.err.println("Error loading image: " + path);
    }

    return image;
  }

  public static Image loadImageResource(String location) {
    Image image = null;

    try {
        ResourceInputStream stream = new ResourceInputStream(location);
        image = Image.createImage(stream);
    }
    catch (IOException e) {
      System.err.println("Error loading image: " + location);
      e.printStackTrace();
    }

    return image;
  }

    public static Image loadLocalizedImage(String name) {
        return loadImage(SaveStore.keyPath(name));
    }

  /**
   * Only the alpha byte of each pixel is rewritten, to opacity percent of its value; RGB is kept.
   * The w * h int buffer costs 4 bytes per pixel, hence the collections before and after.
   */
  public static Image fadeImage(Image image, int opacity) {
    System.gc();
    int w = image.getWidth();
    int h = image.getHeight();
    int[] rgb = new int[w * h];

    image.getRGB(rgb, 0, w, 0, 0, w, h);

    for (int i = 0; i < w * h; ++i) {
      int pixel = rgb[i];
      // Example: alpha 255 at opacity 40 becomes 255*40/100 = 102.
      int newAlpha = (pixel >>> 24) * opacity / 100;
      rgb[i] = newAlpha << 24 | (pixel & 0x00FFFFFF);
    }

    Image result = Image.createRGBImage(rgb, w, h, true);
    System.gc();
    return result;
  }

  /**
   * Fills a triangle over rows arrowY - 5 to arrowY + 4. Its vertical side is column arrowX and
   * its tip points left to arrowX - 4. The widest rows are arrowY - 1 and arrowY.
   */
  public static void drawLeftArrow(Graphics g, int arrowX, int arrowY, int centerX, int color) {
    g.setColor(color);

    for (int i = 0; i < 5; ++i) {
      g.drawLine(arrowX - i, arrowY - 5 + i, arrowX, arrowY - 5 + i);
      g.drawLine(arrowX - i, arrowY + 5 - i - 1, arrowX, arrowY + 5 - i - 1);
    }
  }

  /**
   * Mirror of drawLeftArrow: the vertical side is column arrowX - 5 and the tip points right to
   * arrowX - 1, over the same rows.
   */
  public static void drawRightArrow(Graphics g, int arrowX, int arrowY, int centerX, int color) {
    g.setColor(color);

    for (int i = 0; i < 5; ++i) {
      g.drawLine(arrowX - 5, arrowY - 5 + i, arrowX - 5 + i, arrowY - 5 + i);
      g.drawLine(arrowX - 5, arrowY + 5 - i - 1, arrowX - 5 + i, arrowY + 5 - i - 1);
    }
  }

  /**
   * Draws only the rows of img between clipY and clipBottom, and nothing when the image lies
   * wholly above or below them.
   */
  public static void drawClippedRegion(Graphics g, Image img, int x, int y, int anchor, int clipY, int clipBottom) {
    int imgH = img.getHeight();
    int bottomY = y + imgH;
    if (bottomY < clipY) {
        return;
    }

    if (y > clipBottom) {
        return;
    }

    int srcY = clipY - y;
    if (srcY < 0) {
      srcY = 0;
    }

    // Example: a 50 px image at y 100 with clipY 120 and clipBottom 130 gives srcY 20 and srcH 50
    // - 20 - 20 = 10. Rows 20 to 29 are then drawn at y 120.
    int srcH = imgH - (bottomY - clipBottom) - srcY;
    if (srcH < 0) {
      srcH = 0;
    }

    // When the image ends above clipBottom, srcH exceeds imgH - srcY and is cut back to the rows below
    // srcY.
    if (srcH > imgH - srcY) {
        srcH = imgH - srcY;
    }

    // The rows kept start srcY below the image's top, so they are drawn that far down.
    y += srcY;
    try {
      g.drawRegion(img, 0, srcY, img.getWidth(), srcH, Sprite.TRANS_NONE, x, y, anchor);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
