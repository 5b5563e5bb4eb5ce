package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TextLayouter extends ItemPainter {

     public final void drawEntry(DrawContext painter, int startY, int xPos, Vector items, boolean centerText) {
        int rowY = xPos - painter.startX + 2;
        Graphics gr = painter.graphics;
        painter.font.setColorStyle(painter.count);
        TextRenderer font = painter.font;

        ItemSource text = painter.screen;
        int savedPos = text.position;
        int loc = painter.x;
        text.position = loc;
        loc = text.position;

         // Each pass draws one segment, from loc up to the new position, then moves rowY down by
         // maxWidth plus the drawn height.
         while (text.position < painter.y) {
             text.skipSegment();
             int rowHeight = font.drawItems(gr, startY, rowY, text, loc, text.position, items);
             rowY += painter.maxWidth + rowHeight;
             loc = text.position;
         }
         // The position is restored, so callers see the source unchanged.
         text.position = savedPos;
    }
}
