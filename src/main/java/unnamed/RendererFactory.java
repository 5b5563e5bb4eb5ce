package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Singleton item painter.
 * Delegates left-to-right fonts (TextRenderer2) to a TextLayouter and paints other fonts
 * segment by segment, marking the item whose index matches the active index.
 */
public final class RendererFactory extends ItemPainter {

    private TextLayouter helper;
    private static RendererFactory instance = null;
    private static boolean highlight = false;
    private static int textColor = 13181731;
    private static int highlightColor = 13181731;
    /**
     * -1 means no item is marked. Otherwise only the call whose ctx.index matches gets the marker
     * line.
     */
    private static int activeIndex = -1;

    /** Return the singleton instance. */
    public static RendererFactory getInstance() {
        if (instance == null) {
            instance = new RendererFactory();
        }
        return instance;
    }

    /**
     * Paint a range of text items, choosing the rendering strategy by font class.
     * Left-to-right fonts use a TextLayouter helper;
     * others are painted here segment by segment.
     *
     * @param ctx         drawing context
     * @param rowY        Y position for the row
     * @param drawX       starting drawing X
     * @param uniTexts    color regions passed to the font
     * @param renderMode  if true, draw items without color regions and mark vertically
     */
    public final void drawEntry(DrawContext ctx, int rowY, int drawX, Vector uniTexts, boolean renderMode) {
        int savedX;
        TextRenderer font;
        // A left-to-right font goes to TextLayouter, and renderMode is not passed on.
        if (ctx.font instanceof TextRenderer2) {
            if (this.helper == null) {
                this.helper = new TextLayouter();
            }
            this.helper.drawEntry(ctx, rowY, drawX, uniTexts, false);
            return;
        }
        savedX = drawX;
        Graphics g = ctx.graphics;
        // The colour style is taken from ctx.count.
        ctx.font.setColorStyle(ctx.count);
        ItemSource src;
        // The starting position is restored at the end, so callers see the source unchanged.
        int savedSrcPos = (src = ctx.screen).position;
        font = ctx.font;
        int segStart = ctx.x;
        ItemSource src2 = ctx.screen;
        int savedSrcPos2 = ctx.x;
        ItemSource itemSrc = src2;
        // Segments from ctx.x up to ctx.y are drawn right to left. Each step moves drawX left by
        // the segment width plus ctx.maxWidth; for example, width 30 and gap 4 move it by 34.
        src2.position = savedSrcPos2;
        int[] posBuf = new int[2];
        while (src.position < ctx.y) {
            if (src.shortAt(src.position) == -5) {
                // a run of -5 segments is collected first and drawn last-to-first
                Vector itemStack = new Vector();
                int segItemStart = segStart;
                itemStack.addElement(new Integer(segItemStart));
                while (segItemStart < ctx.y && src.shortAt(segItemStart) == -5) {
                    src.skipSegment();
                    if ((segItemStart = src.position) < ctx.y && src.shortAt(segItemStart) == -5) {
                        itemStack.addElement(new Integer(segItemStart));
                        segStart = segItemStart;
                    }
                }
                while (itemStack.size() > 0) {
                    ItemSource src3 = src;
                    int restoreStart = ((Integer) itemStack.lastElement()).intValue();
                    int segItemEnd = restoreStart;
                    src3.position = restoreStart;
                    itemStack.removeElementAt(itemStack.size() - 1);
                    segItemEnd = src.position;
                    src.skipSegment();
                    // Segments in a -5 run are drawn without colour regions and get no gap fill.
                    font.drawItems(g, rowY, drawX, src, segItemEnd, src.position, null);
                    drawX -= font.hitTest(src, segItemEnd, src.position) + ctx.maxWidth;
                }
                ItemSource src4 = src;
                // The position goes back to the last run start and skips one segment, so scanning
                // resumes just past the run.
                int restorePos = segStart;
                int zeroPos = restorePos;
                src4.position = restorePos;
                if (!src.isAtEnd()) {
                    src.skipSegment();
                }
                segStart = src.position;
                continue;
            }
            src.skipSegment();
            if (renderMode) {
                font.drawItem(g, rowY, drawX, src, segStart, src.position);
            } else {
                font.drawItems(g, rowY, drawX, src, segStart, src.position, uniTexts);
            }
            drawX -= font.hitTest(src, segStart, src.position) + ctx.maxWidth;
            // The gap after a segment is filled only when both the segment end and the next
            // position lie in colour regions. It uses the first region's colour, so the highlight
            // stays continuous.
            if (src.position + 1 <= ctx.y) {
                int fgColor = -1;
                int bgColor = -1;
                TextRenderer.findRegion(posBuf, uniTexts, src.position);
                fgColor = posBuf[0];
                TextRenderer.findRegion(posBuf, uniTexts, src.position + 1);
                bgColor = posBuf[0];
                if (fgColor != -1 && bgColor != -1) {
                    g.setColor(fgColor);
                    g.fillRect(drawX, rowY, ctx.maxWidth, font.height);
                }
            }
            segStart = src.position;
        }
        ItemSource src5 = src;
        int restorePos2 = savedSrcPos;
        int finalPos = restorePos2;
        src5.position = restorePos2;
        if (activeIndex == -1 || activeIndex != ctx.index) {
            return;
        }
        g.setColor(highlightColor);
        // In renderMode the marker is a vertical line at x = rowY. Otherwise it is an underline at
        // rowY + font.height running ctx.startX px left from the starting X.
        if (renderMode) {
            g.drawLine(rowY, savedX, rowY, savedX - ctx.startX);
        } else {
            g.drawLine(savedX - ctx.startX, rowY + font.height, savedX, rowY + font.height);
        }
    }
}
