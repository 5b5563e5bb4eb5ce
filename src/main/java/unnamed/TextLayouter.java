package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TextLayouter extends ItemPainter {

     public final void drawEntry(DrawContext ctx, int y, int x, Vector regions, boolean rotated) {
        int drawX = x - ctx.usedWidth + 2;
        Graphics gr = ctx.graphics;
        ctx.font.setColorStyle(ctx.colorStyle);
        TextRenderer font = ctx.font;

        ItemSource text = ctx.source;
        int savedPos = text.position;
        int loc = ctx.start;
        text.position = loc;
        loc = text.position;

         // Each pass draws one segment, from loc up to the new position, then moves drawX on by
         // the word gap plus the drawn width.
         while (text.position < ctx.end) {
             text.skipSegment();
             int drawnWidth = font.drawItems(gr, y, drawX, text, loc, text.position, regions);
             drawX += ctx.wordGap + drawnWidth;
             loc = text.position;
         }
         // The position is restored, so callers see the source unchanged.
         text.position = savedPos;
    }
}
