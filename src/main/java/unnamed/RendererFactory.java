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
     * @param regions    color regions passed to the font
     * @param rotated  if true, draw items without color regions and mark vertically
     */
    public final void drawEntry(DrawContext ctx, int rowY, int drawX, Vector regions, boolean rotated) {
        int savedX;
        TextRenderer font;
        // A left-to-right font goes to TextLayouter, and rotated is not passed on.
        if (ctx.font instanceof TextRenderer2) {
            if (this.helper == null) {
                this.helper = new TextLayouter();
            }
            this.helper.drawEntry(ctx, rowY, drawX, regions, false);
            return;
        }
        savedX = drawX;
        Graphics g = ctx.graphics;
        // The colour style is taken from ctx.colorStyle.
        ctx.font.setColorStyle(ctx.colorStyle);
        ItemSource src = ctx.source;
        // The starting position is restored at the end, so callers see the source unchanged.
        int savedSrcPos = src.position;
        font = ctx.font;
        int segStart = ctx.start;
        // Segments from ctx.start up to ctx.end are drawn right to left. Each step moves drawX left by
        // the segment width plus ctx.wordGap; for example, width 30 and gap 4 move it by 34.
        src.position = ctx.start;
        int[] posBuf = new int[2];
        while (src.position < ctx.end) {
            if (src.shortAt(src.position) == -5) {
                // a run of -5 segments is collected first and drawn last-to-first
                Vector itemStack = new Vector();
                int segItemStart = segStart;
                itemStack.addElement(new Integer(segItemStart));
                while (segItemStart < ctx.end && src.shortAt(segItemStart) == -5) {
                    src.skipSegment();
                    if ((segItemStart = src.position) < ctx.end && src.shortAt(segItemStart) == -5) {
                        itemStack.addElement(new Integer(segItemStart));
                        segStart = segItemStart;
                    }
                }
                while (itemStack.size() > 0) {
                    int runItemStart = ((Integer) itemStack.lastElement()).intValue();
                    src.position = runItemStart;
                    itemStack.removeElementAt(itemStack.size() - 1);
                    src.skipSegment();
                    // Segments in a -5 run are drawn without colour regions and get no gap fill.
                    font.drawItems(g, rowY, drawX, src, runItemStart, src.position, null);
                    drawX -= font.spanWidth(src, runItemStart, src.position) + ctx.wordGap;
                }
                // The position goes back to the last run start and skips one segment, so scanning
                // resumes just past the run.
                src.position = segStart;
                if (!src.isAtEnd()) {
                    src.skipSegment();
                }
                segStart = src.position;
                continue;
            }
            src.skipSegment();
            if (rotated) {
                font.drawRotated(g, rowY, drawX, src, segStart, src.position);
            } else {
                font.drawItems(g, rowY, drawX, src, segStart, src.position, regions);
            }
            drawX -= font.spanWidth(src, segStart, src.position) + ctx.wordGap;
            // The gap after a segment is filled only when both the segment end and the next
            // position lie in colour regions. It uses the first region's colour, so the highlight
            // stays continuous.
            if (src.position + 1 <= ctx.end) {
                int endColor = -1;
                int nextColor = -1;
                TextRenderer.findRegion(posBuf, regions, src.position);
                endColor = posBuf[0];
                TextRenderer.findRegion(posBuf, regions, src.position + 1);
                nextColor = posBuf[0];
                if (endColor != -1 && nextColor != -1) {
                    g.setColor(endColor);
                    g.fillRect(drawX, rowY, ctx.wordGap, font.height);
                }
            }
            segStart = src.position;
        }
        src.position = savedSrcPos;
        if (activeIndex == -1 || activeIndex != ctx.index) {
            return;
        }
        g.setColor(highlightColor);
        // In rotated the marker is a vertical line at x = rowY. Otherwise it is an underline at
        // rowY + font.height running ctx.usedWidth px left from the starting X.
        if (rotated) {
            g.drawLine(rowY, savedX, rowY, savedX - ctx.usedWidth);
        } else {
            g.drawLine(savedX - ctx.usedWidth, rowY + font.height, savedX, rowY + font.height);
        }
    }
}
