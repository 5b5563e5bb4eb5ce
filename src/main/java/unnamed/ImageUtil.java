/*
 * Reads the whole source into an ARGB array, maps each output pixel to a source pixel along one
 * axis, and builds a new image from the result. The draw helpers size that image to toX - fromX or
 * toY - fromY and draw it at the span's start. Nothing is cached, so each draw allocates new
 * arrays and a new image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Stretches an image to a size by keeping its two end caps and repeating the part between them;
 * transparency is kept.
 */
public final class ImageUtil {

    public static Image tile(int width, Image src, int capLeft, int capRight) {
        return stretch(src, width, capLeft, capRight, true);
    }

    public static Image tileVertical(int height, Image src, int capTop, int capBottom) {
        return stretch(src, height, capTop, capBottom, false);
    }

    public static void drawTiled(Graphics g, int y, int fromX, int toX, Image src, int capLeft, int capRight) {
        g.drawImage(tile(toX - fromX, src, capLeft, capRight), fromX, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawTiledVertical(Graphics g, int x, int fromY, int toY, Image src, int capTop, int capBottom) {
        g.drawImage(tileVertical(toY - fromY, src, capTop, capBottom), x, fromY, Graphics.TOP | Graphics.LEFT);
    }

    private static Image stretch(Image src, int size, int capStart, int capEnd, boolean horizontal) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] in = new int[w * h];
        src.getRGB(in, 0, w, 0, 0, w, h);
        int outW = horizontal ? size : w;
        int outH = horizontal ? h : size;
        int[] out = new int[outW * outH];
        for (int y = 0; y < outH; y++) {
            // Vertical stretching maps rows only; horizontal stretching maps columns only.
            int sy = horizontal ? y : sourceIndex(y, size, h, capStart, capEnd);
            for (int x = 0; x < outW; x++) {
                int sx = horizontal ? sourceIndex(x, size, w, capStart, capEnd) : x;
                out[y * outW + x] = in[sy * w + sx];
            }
        }
        // Alpha processing is on, so the source's transparent pixels stay transparent.
        return Image.createRGBImage(out, outW, outH, true);
    }

    // the source pixel for position i of size: start cap, repeated middle, end cap
    private static int sourceIndex(int i, int size, int srcSize, int capStart, int capEnd) {
        int middle = srcSize - capStart - capEnd;
        int s;
        if (i < capStart) {
            s = i;
        } else if (i >= size - capEnd) {
            // The last capEnd outputs take the last capEnd source pixels, e.g. source 10 and size
            // 20 map i = 18 to 8.
            s = srcSize - (size - i);
        } else {
            // With source 10 and caps 3 and 2 the middle is 5, so i = 8 maps back to 3 + 5 % 5 =
            // 3.
            s = middle > 0 ? capStart + (i - capStart) % middle : i;
        }
        // Clamping keeps the index in range when size is smaller than the caps or the middle is
        // empty.
        return Math.max(0, Math.min(srcSize - 1, s));
    }
}
