/*
 * Draws a small indicator centered in the action bar at the bottom of the screen, picking one
 * frame of a strip image from the scroll position, and turns taps on it into scrolling. Each
 * constructor sets one target, an ActionHandler or a SwipeListScreen, and handlePointer uses the
 * handler when one is set and the screen otherwise. The indicator is 12 or 24 pixels wide
 * depending on SaveStore.storePrefix. Each draw first repaints the action bar's background under
 * the indicator.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;
import sama.framework.app.SaveStore;

public final class ProgressBarMenu extends BaseScreen2 {
    /**
     * Frame strip shared by all instances and loaded only while still null.
     */
    private static Image barImage;          
    private int viewWidth;                  
    /**
     * Top of the action bar: screen height minus bar height.
     */
    private int barY;	                    
    private ActionHandler listener;         
    private SwipeListScreen menuListener;

    
    
/**
 * Loads the strip through ImageLoader; the other constructor loads it through SaveStore.keyPath
 * and prints the stack trace on failure.
 */
public ProgressBarMenu( ActionHandler listener, Graphics g ) {
    super(g, null);
    this.listener = listener;
    viewWidth = Application.appViewer.getWidth();
	barY = Application.appViewer.getHeight() - ActionBar.getBarHeight();
	if( barImage == null ) {
		barImage = ImageLoader.loadImage( "/menu/absr.png" );
        }
   }
     public ProgressBarMenu( SwipeListScreen menuListener, Graphics g ) {
         super(g, null);
         this.menuListener = menuListener;
         this.viewWidth = Application.appViewer.getWidth();
	 barY = Application.appViewer.getHeight() - ActionBar.getBarHeight();
	 if( barImage == null ) {
		try {
		    barImage = Image.createImage( SaveStore.keyPath( "/menu/absr.png" ) );
                    } catch( IOException iex ) {
			iex.printStackTrace();
            }
	  }
      }
 public final void redraw() {
      paintProgress( getGraphics() );
 }
 // Picks the indicator frame from the scroll position and draws it both to the given graphics and the screen.
 public final void paintProgress( Graphics g ) {
       // Throws ArithmeticException when total is 0.
       int percent	  = ( position * 100 ) / total;
       // percent is the share of total already passed and loadingPercent the share left; with
       // position 30 and total 100 they are 30 and 70.
       int loadingPercent = ( ( total - position ) * 100 ) / total;
       int frameW = SaveStore.storePrefix == 1 ? 12 : 24;
       int nFrames = SaveStore.storePrefix == 1 ? 6 : 12;
       // Near the end the last frame is drawn.
       int frame = percent == 0 ? 0 : ( percent + loadingPercent < 95 ? ( ( nFrames * percent / 100 ) + ( nFrames * percent + loadingPercent ) / 100 ) / 2 : nFrames - 1 );
      // Frames past index 5 are capped. With position 30 and total 100 the sum is 100, not below
      // 95, so frame is nFrames - 1, which the cap turns into 5.
      if( frame > 5 ) {
       frame = 5;
      }
	// The bar background and then the frame go to g first, then the same pair goes to the shared
	// screen graphics before the whole view is flushed.
	g.drawRegion( ActionBar.barImage, ( viewWidth - frameW ) / 2, 0, frameW, ActionBar.getBarHeight(), 0, ( viewWidth - frameW ) / 2,  barY, Graphics.TOP | Graphics.LEFT );
        g.drawRegion( barImage, frame * frameW, 0, frameW, barImage.getHeight(), 0, ( viewWidth - frameW ) / 2,  barY, Graphics.TOP | Graphics.LEFT );

	Graphics gr = AppCanvas.getSharedGraphics();
	gr.drawRegion( ActionBar.barImage, ( viewWidth - frameW ) / 2, 0, frameW,                        ActionBar.getBarHeight(),
                             0, ( viewWidth - frameW ) / 2, barY, Graphics.TOP | Graphics.LEFT );
	gr.drawRegion( barImage, frame * frameW, 0, frameW, barImage.getHeight(), 0, ( viewWidth - frameW ) / 2,  barY, Graphics.TOP | Graphics.LEFT );
	Application.appViewer.flushGraphics();
 }
/**
 * Covers the indicator with the bar background only and flushes just that rectangle.
 */
public final void repaintBar() {
      int frameW	= ( SaveStore.storePrefix == 1 ? 12 : 24 );             
      Graphics g	= getGraphics();
      g.drawRegion( ActionBar.barImage, ( viewWidth - frameW ) / 2, 0,
                              frameW,    ActionBar.getBarHeight(), 0, ( viewWidth - frameW ) / 2,
                              barY, Graphics.TOP | Graphics.LEFT );
      Application.appViewer.flushGraphics( ( viewWidth - frameW ) / 2, barY, frameW,     ActionBar.getBarHeight() );
   }
    // The upper half of the indicator scrolls back, the lower half scrolls forward.
    public final boolean handlePointer( int x, int y ) {
		int frameW = SaveStore.storePrefix == 1 ? 12 : 24;   
		// Upper half of the indicator, half the bar's height; for a bar 24 high each half spans 12
		// rows.
		Rect rect	= new Rect( ( viewWidth - frameW ) / 2, barY,				frameW, ActionBar.getBarHeight() / 2 );
        	if( rect.contains( x, y ) ) {
			if( listener != null ) {
				// For a PagedListView, a touch jumps a page; any other listener scrolls by one step.
				if( listener instanceof PagedListView ) {
					PagedListView plv = (PagedListView) listener;
					plv.jumpToTop();
				} else {
					listener.scrollUp( true );
				}
			} else {
				// With no handler set, the upper half calls prefill and the lower half
				// shiftEntries on the menu screen.
				menuListener.prefill();
			}
			return true;
		}
		// Lower half, starting where the upper half ends and just as high.
		rect	= new Rect( (viewWidth - frameW) / 2, rect.y + rect.height, frameW, rect.height );
		if( rect.contains( x, y ) ) {
			if( listener != null ) {
				if( listener instanceof PagedListView ) {
					PagedListView plv = (PagedListView) listener;
					plv.jumpToBottom();
				} else {
					listener.scrollDown( true );
				}
			} else {
				menuListener.shiftEntries();
			}
			return true;
		}
		return false;
	}
}
