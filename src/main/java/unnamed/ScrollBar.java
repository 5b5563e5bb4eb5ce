/*
 * Paints a scroll track and a proportional thumb into a rectangle, either from the shared static
 * track and fill images or, when Application.hasLowMemory is set, as flat rectangles in
 * GameCanvas2's colors. Callers set the visible range with setProgress and then paint through
 * drawBar or layout; both go through paintBar, which draws the matching region of the optional
 * background image, then the track, then the thumb. After setVertical, widths and heights are
 * swapped and the images rotated by 90 degrees, so the bar runs along x.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sama.framework.app.Application;

public final class ScrollBar extends Component
{
    // shared rendering data
    public static int barWidth=5;
    public static int thumbWidth=5;
    private static int trackColor=0xDFA55A;
    public static Image trackImage;
    public static Image fillImage;
    
    // track render variables
    private int start,end;
    private int total;
    private Image image;
    private int fromValue,toValue;
    /**
     * Blend factor toward the fromValue and toValue range, applied only when fromValue is nonzero.
     */
    private float easing;
    private boolean vertical;
    
    public ScrollBar(final Graphics g,final Rect r,final Image image)
    {
        super(g,r);
        this.image=image;
        MemoryGuard monitor=Application.gc;
        if (monitor!=null)
        {
            monitor.check();
        }
    }
    
    public final void setPosition(final int x,final int y)
    {
        bounds.x=x;
        bounds.y=y;
    }
    
    public final void setProgress(final int start,final int end,
    final int total)
    {
        this.start=start;
        this.end=end;
        this.total=total;
    }
    
    public final void layout()
    {
        paintBar(getGraphics(),false);
    }
    
    public final void drawBar(final Graphics g)
    {
        paintBar(g,false);
    }
    
    private void paintBar(final Graphics g,final boolean eased)
    {
        // Any exception while drawing is discarded, leaving whatever was painted up to that point.
        try
        {
            // draw background first
            if (image!=null)
            {
                if (vertical)
                {
                    // Source and destination coordinates are both bounds.x and bounds.y, so the
                    // region behind the bar is copied from image unshifted.
                    g.drawRegion(image,
                        bounds.x,bounds.y,
                        bounds.height,bounds.width,
                        Sprite.TRANS_NONE,bounds.x,bounds.y,
                        Graphics.TOP|Graphics.LEFT);
                }
                else
                {
                    g.drawRegion(image,
                        bounds.x,bounds.y,
                        bounds.width,bounds.height,
                        Sprite.TRANS_NONE,bounds.x,bounds.y,
                        Graphics.TOP|Graphics.LEFT);
                }
            }
            
            // draw track
            if (Application.hasLowMemory)
            {
                g.setColor(GameCanvas2.lowMemTrackColor);
                if (vertical)
                {
                    g.fillRect(bounds.x,bounds.y,
                        bounds.height,bounds.width);
                }
                else
                {
                    bounds.fill(g);
                }
            }
            else
            {
                if (vertical)
                {
                    g.drawRegion(trackImage,0,0,
                        barWidth,bounds.height,
                        Sprite.TRANS_ROT90,bounds.x,bounds.y,
                        Graphics.TOP|Graphics.LEFT);
                }
                else
                {
                    g.drawRegion(trackImage,0,0,
                        barWidth,bounds.height,
                        Sprite.TRANS_NONE,bounds.x,bounds.y,
                        Graphics.TOP|Graphics.LEFT);
                }
            }
            // Nothing past the track is drawn when the visible span exceeds total, and a zero
            // total would divide by zero in the lines below.
            if ((end-start)>total)
            {
                return;
            }
            if (total==0)
            {
                return;
            }
            // Thumb offset and length scale linearly; start 20, end 30 and total 100 on a
            // 200-pixel track give offset 40 and length 20.
            int startY=(start*bounds.height)/total;
            int height=((end-start)*bounds.height)/total;
            if (fromValue!=0)
            {
                // With easing 0.5 the offset moves halfway from the start-based value to the
                // fromValue-based one, and the length likewise toward the toValue minus fromValue
                // span.
                startY=(int)(startY+(((fromValue*bounds.height)/total)-startY)*easing);
                height=(int)(height+(((toValue-fromValue)*bounds.height)/total-height)*easing);
            }
            // A thumb shorter than 5 pixels is grown to 5 and pulled back so it still ends within
            // the track.
            if (height<5)
            {
                height=5;
                if ((startY+5)>bounds.height)
                {
                    startY=bounds.height-5;
                }
            }
            // fill position
            if (Application.hasLowMemory)
            {
                g.setColor(GameCanvas2.lowMemThumbColor);
                if (vertical)
                {
                    // The rotated thumb is measured from the right end: with track length 200,
                    // offset 40 and length 20 it spans x+140 to x+160.
                    g.fillRect(bounds.x+bounds.height-startY-height,bounds.y,
                        height,bounds.width);
                }
                else
                {
                    g.fillRect(bounds.x,bounds.y+startY,
                        bounds.width,height);
                }
            }
            else
            {
                if (vertical)
                {
                    // Anchored by its right edge at x plus track length minus offset, the same
                    // right end as the low-memory rectangle.
                    g.drawRegion(fillImage,0,0,
                        thumbWidth,height,
                        Sprite.TRANS_ROT90,bounds.x+bounds.height-startY,bounds.y,
                        Graphics.TOP|Graphics.RIGHT);
                }
                else
                {
                    g.drawRegion(fillImage,0,0,
                        thumbWidth,height,
                        Sprite.TRANS_NONE,bounds.x,bounds.y+startY,
                        Graphics.TOP|Graphics.LEFT);
                }
            }
        }
        catch (Exception ex)
        {
        }
    }
    
    public final void setVertical()
    {
        vertical=true;
    }
}
