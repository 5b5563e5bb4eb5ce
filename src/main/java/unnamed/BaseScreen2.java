/*
 * Draws a vertical bar showing which slice of a list is visible. setRange stores the visible start
 * and end, the total and an offset added before each division. Every paint or layout fills the
 * bounds with the light colour, outlines them, then draws a dark thumb scaled to the bounds'
 * height.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class BaseScreen2 extends Component {
    private int offset;
    protected int position;
    protected int end;
    public static int barWidth = 5;
    private static int barColorLight = 0xDFA55A;
    private static int barColorUp = 0xEDE7D0;
    private static int barColorDark = 0xB37524;
    protected int total;
    private static int size = 2;

    public BaseScreen2(Graphics g, Rect r) {
        super(g, r);
    }

    /**
     * start and end are positions in 0..total; paintThumb scales both by bounds.height / total.
     */
    public final void setRange(int start, int end, int total, int offset) {
        this.position = start;
        this.end = end;
        this.total = total;
        this.offset = offset;
    }

    public void layout() {
        paintThumb(getGraphics(), false, 0);
    }

    public void onHide2() {
    }

    public void paint(Graphics g) {
        paintThumb(g, false, 0);
    }

    private void paintThumb(Graphics g, boolean _up_index, int targetY) {
        int height;
        int top,span;
        int yStart;
        try {
        g.setColor(barColorUp);
        g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        g.setColor(barColorDark);
        g.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
        // With no items only the empty frame is drawn, which also keeps the divisions below off
        // zero.
        if (total == 0) {
            return;
        }
            // Example: height 100, position 10, end 30, total 200, offset 0 gives top 10*100/200 =
            // 5 and thumb height 20*100/200 = 10.
            top = position * bounds.height;
            top += offset;
             top /= total;
            span = end;
            span -= position;
            span *= bounds.height;
            span+=offset;
            height = span / total;
            
         // A thumb thinner than size (2 px) is widened, and pulled up if that would push it past
         // the bottom edge.
         if (height < size) {
            height = size;
                if (top + height > bounds.height) {
                    top = bounds.height - height;
                }
            }
            yStart = bounds.y + top;
            g.setColor(barColorDark);
            g.fillRect(bounds.x, yStart, bounds.width, height);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }
}
