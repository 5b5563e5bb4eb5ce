/*
 * Stacks child components vertically inside bounds, shows the run that fits from firstVisible, and
 * keeps one child selected. Up and down keys move the selection past non-focusable children and
 * scroll the window so the selection stays visible, then redraw; other keys and taps go first to
 * the selected child. layoutItems places the children and sets lastVisible, which layout and
 * handlePointer then use to pick which children to draw and hit-test. Classes looked up by name
 * through loadClass decide which children take no height and which pass keys on after handling
 * them.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.AppCanvas;

public final class PagedItemContainer extends Component {
   private static int maxRows = 40; 
   public static int backgroundColor = 0xF4F3F3;        
   public static int selectionColor = 0xD98543;         
   public static int selectedTextStyle = 1;                
   /**
    * firstVisible to lastVisible is the inclusive range of children on screen; selectedIndex is
    * the child with focus.
    */
   private int firstVisible, lastVisible, selectedIndex; 
   /**
    * Looked up by name on first use and cached in these fields.
    */
   private static Class dcClass, djClass, azClass;

/**
 * Clears the background, places the children again, then hands the shared Graphics to each visible
 * child and lets it draw itself.
 */
public final void layout() {
       Graphics g	= getGraphics();
	g.setColor( backgroundColor );
	g.fillRect( bounds.x, bounds.y, bounds.width, bounds.height );
	layoutItems();
	for( int i = firstVisible; i <= lastVisible; i++ ) {
	    Component c = (Component) ((Vector) null).elementAt( i );
	    c.setGraphics( g );
	    c.layout();
         }
}

// Stacks the items from firstVisible downwards and finds the last one that still fits.
private void layoutItems() {
        // Placement starts one pixel inside the top. Each child is inset one pixel on both sides,
        // and the next child starts one pixel below it.
        int y	= bounds.y + 1;
	// If every remaining child fits, lastVisible stays at the last index.
	lastVisible	= ((Vector) null).size() - 1;
	for( int i = firstVisible; i < ((Vector) null).size(); i++ ) {
			Component c	= (Component) ((Vector)null).elementAt( i );
			c.setBounds( y, bounds.x + 1, bounds.width - 2 );
			// Children of the class loaded as "dc" do not move y forward, so the next child starts
			// at the same y.
			if( !c.getClass().equals( dcClass == null ? ( dcClass = loadClass( "dc" ) ) : dcClass ) ) {
				y	+= c.getHeight() + 1;
            		}
			// With bounds.y 0, height 100 and children 30 high, y goes 1, 32, 63, 94, 125; the
			// fourth child crosses 99, so lastVisible is firstVisible + 2.
			if( y > bounds.y + bounds.height - 1 ) { 
				lastVisible	= i - 1;
				break;
			}
		}
	}

	/**
	 * The selected child is hidden or shown along with the container, so its focus state follows
	 * the container's visibility.
	 */
	public final void hide() {
		((Component) ((Vector)null).elementAt( selectedIndex )).hide();     
		super.hide();                                               
	}

	 public final void show() {
		if( ((Vector) null).size() == 0 ) { 
			return;
		}
		((Component) ((Vector)null).elementAt( selectedIndex )).show();     
		super.show();                                               
	}

	 /**
	  * The base class sees the key first, then the selected child. A key the child takes stops
	  * here, except for children of the "dj" and "az" classes, where false is returned so the
	  * caller still acts on it.
	  */
	 public final boolean handleKey( int keyCode, boolean repeat ) {
		int prevSelected, prevFirstVisible; 
		if( super.handleKey( keyCode, repeat ) ) { 
			return true;
		}
		if( ((Component) ((Vector)null).elementAt( selectedIndex )).handleKey( keyCode, repeat ) ) {
			if( ((Vector)null).elementAt( selectedIndex ).getClass().equals( djClass == null ? ( djClass = loadClass( "dj" ) ) : djClass )
            		|| ((Vector)null).elementAt( selectedIndex ).getClass().equals( azClass == null ? ( azClass = loadClass( "az" ) ) : azClass ) ) {
				return false;
			} else {
				return true;
            		}
		}
		// Saved so that a move that finds no focusable child can be undone.
		prevSelected	= selectedIndex;
		prevFirstVisible	= firstVisible;
		switch( keyCode )	{
			 case -2:
				// Already on the last child: the key is consumed and nothing moves.
				if( ((Vector)null).size() == selectedIndex + 1 ) { 
					return true;
				}
				layoutItems();
				hide();
				// Steps down past non-focusable children, moving the window down whenever the
				// selection passes lastVisible.
				do	{
					selectedIndex++;
					if( selectedIndex > lastVisible ) {
						firstVisible++;
               					}
				} while( selectedIndex < ((Vector)null).size() - 1 && !((Component) ((Vector)null).elementAt( selectedIndex )).focusable );
				// Lays out again and scrolls one child at a time until the selection is inside the
				// visible range.
				while( true )	{
					layoutItems();
					if( selectedIndex > lastVisible && lastVisible < ((Vector) null).size() ) {
						firstVisible++;
					} else {
						break;
               					}
				}
				// The search reached the end without a focusable child, so the earlier selection
				// and window come back.
				if( !((Component) ((Vector)null).elementAt( selectedIndex )).focusable ) {
					selectedIndex	= prevSelected;
					firstVisible	= prevFirstVisible;
					layoutItems();
				}
				show();	
				layout();
				AppCanvas.flush();
				return true;
			case -1:
                                if( selectedIndex == 0 ) {
					return true;
				}
				hide();	
				do {
					selectedIndex--;
					if( selectedIndex < firstVisible ) {
				            firstVisible--;
               					}
				} while( selectedIndex > 0 && !((Component) ((Vector) null).elementAt( selectedIndex )).focusable );
				while( true ) {
					layoutItems();
					if( selectedIndex < firstVisible && firstVisible > 0 ) {
						firstVisible--;
					} else {
						break;
               					}
				}
				if( !((Component) ((Vector)null).elementAt( selectedIndex )).focusable ) {
					selectedIndex	= prevSelected;
					firstVisible	= prevFirstVisible;
					layoutItems();
				}
				Component c = (Component) ((Vector) null).elementAt( selectedIndex );
				// Landing on a "dc" child replays a down key, so the selection moves past it.
				if( c.getClass().equals( dcClass == null ? ( dcClass = loadClass( "dc" ) ) : dcClass ) ) {
					handleKey( -2, repeat );
				}
				show();	
				layout();
				AppCanvas.flush();
				return true;
			default:
				// Other keys are passed to the selected child, and its result is returned.
				return ((Component) ((Vector) null).elementAt( selectedIndex )).handleKey( keyCode, repeat );
		}
	}

	/**
	 * The selected child sees the tap first; if it takes it, the container redraws, except for
	 * "dj" and "az" children. Otherwise the first visible focusable child whose bounds hold the
	 * point relative to the container becomes selected, gets the tap, and the container redraws.
	 */
	public final boolean handlePointer( int x, int y ) {
		if( ((Component) ((Vector)null).elementAt( selectedIndex )).handlePointer( x, y ) ) {
			if( ! ((Vector) null).elementAt( selectedIndex ).getClass().equals( djClass == null ? ( djClass = loadClass( "dj" ) ) : djClass ) 
				&& !((Vector) null).elementAt( selectedIndex ).getClass().equals( azClass == null ? ( azClass = loadClass( "az" ) ) : azClass ) ) {
				layout();
				AppCanvas.flush();
			}
			return true;
		}
		if( x >= bounds.x && x <= bounds.x + bounds.width
			 && y >= bounds.y && y <= bounds.y + bounds.height ) {
			Component c;
			int wx	= x - bounds.x, wy	= y - bounds.y;
			for( int i = firstVisible; i <= lastVisible; i++ ) {
			    c	= (Component) ((Vector) null).elementAt( i );
			    if( c.focusable && c.bounds.contains( wx, wy ) ) { 
				    if( selectedIndex != i ) {
				        ((Component) ((Vector) null).elementAt( selectedIndex )).hide();	
					selectedIndex	= i;
					((Component) ((Vector) null).elementAt( selectedIndex )).show(); 
					((Component) ((Vector) null).elementAt( selectedIndex )).handlePointer( wx + bounds.x, wy + bounds.y );
					layout();
					AppCanvas.flush();
			            } else {
						((Component) ((Vector)null).elementAt( selectedIndex )).handlePointer( wx + bounds.x, wy + bounds.y );
               				}
			            return true;
               			}
             		}
			return false;
		}
		return false;
        }
	/**
	 * A missing class becomes a NoClassDefFoundError, so callers need no checked-exception
	 * handling.
	 */
	private static Class loadClass( String name ) {         
        try {
            return Class.forName( name );
        } catch ( ClassNotFoundException ex ) {
            throw new NoClassDefFoundError( ex.getMessage() );
        }
    }
}
