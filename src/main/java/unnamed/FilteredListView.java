/*
 * Draws a scrolling list of row images with one highlighted selection, moved by arrow keys, paging
 * keys or pointer taps, and narrowed to matching labels when finish applies the text of an input
 * field. topIndex marks the first row shown and visibleCount how many rows fit, and the step
 * methods keep selectedIndex inside that window. stepForward and stepBackward move the selection
 * one row, shifting the window at its edges and wrapping between the first and last rows;
 * reloadPage refills the visible slots after a jump. renderList paints the rows into the shared
 * screen graphics or into an off-screen image, then updates the scroll bar's range.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.FinishListener;
import sama.framework.app.SaveStore;

public final class FilteredListView extends Component implements FinishListener{
	/**
	 * Fill color of the strip behind the selected row.
	 */
	public static int highlightColor = 0xD98543;         
	/**
	 * Row height in pixels; renderList sets it again on every draw.
	 */
	public static int itemHeight = 18;         
	public static int selectedTextStyle = 1;
        private static int defaultHeight = 40;
        /**
         * visibleCount is how many rows fit, selectedIndex and topIndex are absolute row indices,
         * and drawCount is how many visible slots reloadPage filled, at most visibleCount.
         */
        private int visibleCount, selectedIndex, topIndex, drawCount;
        /**
         * Text last applied by finish; an empty string means no filtering.
         */
        private String filterText;
        /**
         * Passed to the selected row's getImage; every selection move resets it to 0.
         */
        private int selectionOffset = 0;
        /**
         * Created only once the rows no longer fit in one window.
         */
        private BaseScreen2 scrollBar;
        /**
         * Loaded on first use and shared by every list.
         */
        private static Image bookmarkIcon;

    /**
     * Releases all row images, then fills up to visibleCount slots starting at topIndex. With 7
     * rows, topIndex 5 and visibleCount 4, only rows 5 and 6 fit, so drawCount ends at 2.
     */
    private void reloadPage() {
        for (int i = 0; i < ((Vector) null).size(); i++) {
            ListEntry entry;
            entry = (ListEntry) ((Vector) null).elementAt(i);
            entry.release();
        }
        // Asks for a collection between releasing the old row images and building new ones.
        System.gc();
        // The scroll bar is added the first time the rows outgrow one window and is not removed
        // afterward, even if a later filter leaves fewer rows.
        if (((Vector) null).size() > visibleCount && scrollBar == null) {
            scrollBar = new BaseScreen2(getGraphics(), new Rect(bounds.x, bounds.y, BaseScreen2.barWidth, bounds.height));
        }
        drawCount = 0;
        for (int i = topIndex; drawCount < visibleCount && i < ((Vector) null).size(); i++) {
            ListEntry entry = (ListEntry) ((Vector) null).elementAt(i);
            ((Object[]) null)[drawCount++] = entry;
        }
        needsReload = false;
    }
    private boolean needsReload;     
    private static int initialIndex = 0; 
	/**
	 * Draws straight to the screen by rendering with no buffer.
	 */
	public final void layout() {
		renderList( null );
	}
        
        // Draws the visible rows; with a buffer given, the list is drawn into the buffer instead of the screen.
        private void renderList( Image buffer ) {
            itemHeight = ((ActionHandler) null).rowHeight;
            try {
                Graphics g = AppCanvas.getSharedGraphics();
                // While drawing into a buffer, bounds is swapped for the buffer's own area so the
                // drawing below works unchanged for both targets; it is restored after the scroll
                // bar is updated.
                Rect saveBounds = new Rect( bounds );
                 if( buffer != null ) {
                     g = buffer.getGraphics();
                     bounds = new Rect( 0, 0, buffer.getWidth(), buffer.getHeight() );
                     
                 }
                
                 // A frame one pixel outside bounds is drawn, then the whole area is filled, both
                 // in color 0.
                 g.setColor( 0 );
                 g.drawRect( bounds.x - 1, bounds.y - 1, bounds.width + 1, bounds.height + 1 );
                 g.setColor( 0 );
                 g.fillRect( bounds.x,  bounds.y, bounds.width,  bounds.height );

                for( int t = 0; t < drawCount; ++t ) {
        	    // The selected row gets a highlightColor strip one row high.
        	    if( topIndex + t == selectedIndex ) {
                        g.setColor( highlightColor );
			g.fillRect( bounds.x, bounds.y, bounds.width, itemHeight );
                    } else if( ((ListEntry) null).rightIcon != null ) {
                        Image bmi = getBookmarkIcon();
                        g.drawRegion( bmi, 0, 0, bounds.width,  itemHeight, 0, bounds.x,  bounds.y, Graphics.TOP | Graphics.LEFT );
                    }
                    // getImage receives selectionOffset only for the selected row; every other row
                    // gets 0.
                    Image itemImage = ((ListEntry) null).getImage( topIndex + t == selectedIndex , topIndex + t == selectedIndex ? selectionOffset : 0 );
                    int srcX = 0;
                    int width = Math.min( itemImage.getWidth(), bounds.width );
                    // A row image wider than the list loses its left part, so its right end shows;
                    // an image 150 wide in bounds 120 wide gives srcX 30 and width 120.
                    if( width < itemImage.getWidth() ) {
                        srcX = itemImage.getWidth() - width;
                    }
                    int imageHeight = itemImage.getHeight();
                    int rightX = bounds.x + bounds.width;
                    int ydim = bounds.y;
                    // The TOP|RIGHT anchor lines each row up with the right edge, so a narrower
                    // image leaves blank space on the left.
                    g.drawRegion( itemImage, srcX, 0, width, imageHeight, 0, rightX,  ydim, Graphics.TOP | Graphics.RIGHT );

                 }
                 if( scrollBar != null ) {
                     // The range covers the window topIndex to topIndex + visibleCount out of the
                     // total row count.
                     scrollBar.setRange( topIndex, topIndex + visibleCount, ((Vector) null).size(), 0 );
		     scrollBar.layout();
                     
                 }

                 bounds = saveBounds;
             } catch( Exception ex ) {
                  ex.printStackTrace();
            }
	}
        
        /**
         * On IOException the field stays null, and the next call tries the load again.
         */
        public static Image getBookmarkIcon() {
              if( bookmarkIcon == null ) {
                  try {
                      bookmarkIcon = Image.createImage( SaveStore.keyPath( "/components/listview/bookmark.png" ) );
                   }catch ( IOException ex ) {
              
                   }
              }
              return bookmarkIcon;
		
        }
        
        /**
         * Off-screen image the size of bounds, created by the first transition that shifts the
         * window and reused after that.
         */
        private Image transitionBuffer;

        /**
         * Moves the selection down one row. Transitions are turned off when SaveStore.enabled is
         * false, and selectionOffset is reset before any move.
         */
        private void stepForward( boolean withTransition ) {
            if( !SaveStore.enabled ) {
                  withTransition = false;
            }
                selectionOffset = 0;
                // True while the selection is above the window's last slot; with visibleCount 5,
                // topIndex 2 and selectedIndex 5, 3 < 4 holds, so only the selection moves.
                if( selectedIndex - topIndex < visibleCount - 1 ) {
                    if( selectedIndex < ((Vector) null).size() - 1 ) {
                        if( withTransition ) {
                            Image aImg = ((ListEntry) ((Vector) null).elementAt( selectedIndex ) ).getImage( false, 0 );
                            Image bImg = ((ListEntry) ((Vector) null).elementAt( selectedIndex + 1 ) ).getImage( true, 0 );
                            int aWidth = Math.min( aImg.getWidth(), bounds.width );
                            int bWidth = Math.min( bImg.getWidth(), bounds.width );
                            aWidth = Math.min( aImg.getWidth(), bounds.width );
                            if( aWidth < aImg.getWidth() ) {
                                aWidth = aImg.getWidth();
                            }
                            bWidth = Math.min( bImg.getWidth(), bounds.width );
                            if( bWidth < bImg.getWidth() ) {
                                bWidth = bImg.getWidth();
                            }
                        }
                        ((ListEntry) ((Vector) null).elementAt( selectedIndex )).release();
                        selectedIndex++;
                    } else {
                            // The selection reached the list's last row: it wraps to the first row
                            // and the page is refilled.
                            topIndex = 0;
                            selectedIndex = 0;
                            reloadPage();
                    }
                } else if( selectedIndex == ((Vector) null).size() - 1 ) {
                    // The selection is on both the window's last slot and the list's last row, so
                    // it also wraps to the top.
                    topIndex = 0;
                    selectedIndex = 0;
                    reloadPage();
                } else {
                   // The selection is on the window's last slot with more rows below, so the
                   // selection and the window both move down by one.
                   selectedIndex++;
                   if( withTransition ) {
                       if( transitionBuffer == null ) {
                           transitionBuffer = Image.createImage( bounds.width, bounds.height );
                       }
                       // The buffer is rendered after selectedIndex moves but before topIndex
                       // changes.
                       renderList( transitionBuffer );

                       Image aImg = ((ListEntry) ((Vector) null).elementAt( selectedIndex - 1 ) ).getImage( true, 0 );
                       Image bImg = ((ListEntry) ((Vector) null).elementAt( selectedIndex ) ).getImage( true, 0 );
                       int aWidth = Math.min( aImg.getWidth(), bounds.width );
                        int bWidth = Math.min( bImg.getWidth(), bounds.width );
                        aWidth = Math.min( aImg.getWidth(), bounds.width );
                        if( aWidth < aImg.getWidth() ) {
                                aWidth = aImg.getWidth();
                        }
                        bWidth = Math.min( bImg.getWidth(), bounds.width );
                        if( bWidth < bImg.getWidth() ) {
                                bWidth = bImg.getWidth();
                        }

                    }
                    ((ListEntry) ((Vector) null).elementAt( selectedIndex - 1 )).release();
                    // topIndex is moved last, so the window again ends at the new selection.
                    topIndex++;
		    for( int i = 0; i < visibleCount - 1; ++i ) {
                        ((Object[]) null)[ i ] = null;
		    }
                    ((Object[]) null)[ visibleCount - 1 ] = (ListEntry) ((Vector)null).elementAt( selectedIndex );
                }
	}
         /**
          * Mirror of stepForward: moves the selection up within the window, wraps from the first
          * row to the last, or shifts the window up by one at its top edge.
          */
         private void stepBackward( boolean withTransition ) {
                if( !SaveStore.enabled ) {
                    withTransition = false;
                }
                selectionOffset = 0;
                // Room above inside the window, so only the selection moves.
                if( selectedIndex > topIndex ) {
                    if( withTransition ) {
                        Image aImg = ((ListEntry) ((Vector) null).elementAt( selectedIndex ) ).getImage( false, 0 );
                        Image bImg = ((ListEntry) ((Vector) null).elementAt( selectedIndex - 1 ) ).getImage( true, 0 );
                        int aWidth = Math.min( aImg.getWidth(), bounds.width );
                        int bWidth = Math.min( bImg.getWidth(), bounds.width );
                        aWidth = Math.min( aImg.getWidth(), bounds.width );
                        if( aWidth < aImg.getWidth() ) {
                                aWidth = aImg.getWidth();
                        }
                        bWidth = Math.min( bImg.getWidth(), bounds.width );
                        if( bWidth < bImg.getWidth() ) {
                                bWidth = bImg.getWidth();
                        }
                     }
                     selectedIndex--;
                 } else if( selectedIndex == 0 ) {
                     // Wrapping shows the last full window: with 12 rows and visibleCount 5,
                     // topIndex becomes 7 and selectedIndex 11; with 3 rows topIndex is held at 0.
                     topIndex = ((Vector) null).size() - visibleCount;
                     if( topIndex < 0 ) {
                        topIndex = 0;
                     }
                     selectedIndex = ((Vector) null).size() - 1;
                     reloadPage();
                 } else {
                    // The selection is on the window's top slot but not on the first row, so the
                    // window moves up one.
                    selectedIndex--;
                    if( withTransition ) {
                         if( transitionBuffer == null ) {
                             transitionBuffer = Image.createImage( bounds.width, bounds.height );
                         }
                         renderList( transitionBuffer );
                         Image aImg = ((ListEntry) ((Vector) null).elementAt( selectedIndex + 1 ) ).getImage( true, 0 );
                         Image bImg = ((ListEntry) ((Vector) null).elementAt( selectedIndex ) ).getImage( true, 0 );
                         int aWidth = Math.min( aImg.getWidth(), bounds.width );
                        int bWidth = Math.min( bImg.getWidth(), bounds.width );
                        aWidth = Math.min( aImg.getWidth(), bounds.width );
                        if( aWidth < aImg.getWidth() ) {
                                aWidth = aImg.getWidth();
                        }
                        bWidth = Math.min( bImg.getWidth(), bounds.width );
                        if( bWidth < bImg.getWidth() ) {
                                 bWidth = bImg.getWidth();
                             }
                     }
                    ((ListEntry) ((Vector) null).elementAt( selectedIndex + 1 )).release();
                    topIndex--;
		    for( int i = visibleCount - 1; i > 0; --i ) {
                        ((Object[]) null)[ i ] = null;
                    }
                    ((Object[]) null)[ 0 ] = (ListEntry) ((Vector) null).elementAt( selectedIndex );
                }
	}
          /**
           * Keys -2 and -1 step down and up, with a transition unless the key is held. Keys 42 and
           * 35 take up to visibleCount steps without transitions and stop at the list's ends, so
           * paging never wraps. Keys -3 and -4 are consumed with no action, and any other key
           * returns false so the caller can handle it.
           */
          public final boolean handleKey( int key, boolean holdDown ) {
                switch( key ) {
                  case -2:
                      stepForward( !holdDown );
                      return true;
                  case -1:
                      stepBackward( !holdDown );
                      return true;
                  case 42:
                      // page down
                      for( int t = 0; t < visibleCount && selectedIndex < ((Vector) null).size() - 1; ++t ) {
                           stepForward( false );
                      }
                      return true;
                  case 35:
                      // page up
                      for( int t = 0; t < visibleCount && selectedIndex > 0; ++t ) {
                          stepBackward( false );
                      }
                      return true;
                  case -3:
		  case -4:
                      return true;
                  default:
                      return false;
                }
            }
                   /**
                    * Applies the input text as a filter. Rows whose label contains the text
                    * (case-sensitive, via indexOf) are kept, or all rows when the text is empty.
                    * Rows with no label are dropped while a filter is set. Selection and window
                    * return to the top before the page is refilled.
                    */
                   public final void finish() {   
		String st	= ((TextInputField2) null).getText().toString();
                selectionOffset = 0;
                visibleCount = bounds.height / 0 - ( st.length() > 0 ? 1 : 0 );
                filterText = st;
                topIndex = 0;
                selectedIndex = 0;
                ((Vector) null).setSize(0);
		for( int i = 0; i < ((Vector) null).size(); i++ ) {
                    ListEntry entry = (ListEntry) ((Vector) null).elementAt( i );
                    if( filterText.length() == 0 
                        || ( entry.label != null && entry.label.indexOf( filterText ) >= 0 ) ) {
                        ((Vector) null).addElement( entry );
                    }
                 }
                 reloadPage();
            }
                
            
        /**
         * Showing and hiding need no work for this list.
         */
        protected final void onHide() {
	}
	protected final void onShow() {
	}
      
	
	
    /**
     * Bounds edges count as inside. A tap the scroll bar takes is reported as not consumed.
     * Otherwise the row under the pointer is selected if it exists.
     */
    public final boolean handlePointer( int x, int y ) {
        if( x >= bounds.x && x <= bounds.x + bounds.width
            && y >= bounds.y && y <= bounds.y + bounds.height )	{
            if ( ( scrollBar != null )
                 && ( scrollBar.handlePointer( x, y ) == true ) ) {
                return false;
            }
            int i, offs = y - bounds.y;
            i = offs / 0;
	    if ( topIndex + i < ((Vector) null).size() ) {
		selectedIndex = topIndex + i;
                return true;
            }
            return false;
	}
        return false;
    }
}
