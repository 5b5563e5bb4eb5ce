/*
 * Animates a swipe on its own thread within a clip of the screen's bounds: every 10 ms it eases an
 * offset halfway toward the drag offset, converts it to whole rows, advances the screen, draws a
 * direction arrow and repaints, until paused or the row count repeats. It then restores the clip
 * and clears the animating state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;

/**
 * Inertia worker.
 */
final class SlideWorker implements Runnable
{
	private final SwipeListScreen item;

	SlideWorker (SwipeListScreen item)
	{
		this.item = item;
	}

	public final void run ()
	{
		int lastItemOffset = Integer.MAX_VALUE;
    int itemWidth = item.getRowHeight();
		Graphics graphics = AppCanvas.getSharedGraphics ();
		ClipSaver saver = new ClipSaver (graphics);
		if (item.horizontal) {
			// In horizontal mode the clip passes the bounds' height as width and their width as
			// height.
			saver.clipTo (new Rect (item.bounds.x, item.bounds.y, item.bounds.height, item.bounds.width));
		}
		else{
			saver.clipTo (item.bounds);
		}
		int offset = 0;
		while (true)
		{
			Delay.pause (10);
			if (SwipeListScreen.isPaused (item)) {
				break;
			}
			// The float sum is cast back to int: a drag offset of 300 from 0 gives 150, 225, 262.
			offset += (SwipeListScreen.getDragOffset (item) - offset) / 2F;
			int itemOffset = offset / itemWidth;
			if (itemOffset == lastItemOffset) {
				break;
			}
			lastItemOffset = itemOffset;

			// Within one row of the rest offset the screen advances a single row with no partial
			// offset; otherwise the remainder inside the current row becomes the scroll offset.
			if (SwipeListScreen.getRestOffset (item) - itemOffset <= 1) {
				item.advanceBy (1);
				item.scrollOffset = 0;
			} else {
				item.advanceBy (SwipeListScreen.getRestOffset (item) - itemOffset);
				item.scrollOffset = offset - itemOffset * itemWidth;
			}

			if (!item.scrollForward ()) {
				item.scrollOffset = 0;
			} else {
				item.scrollBackward ();
			}
			if (item.horizontal) {
				// The arrow is drawn 50 pixels from the center, on the side of the press point.
				if (SwipeListScreen.getPressPoint (item).x > SwipeListScreen.centerOf (item).x) {
					graphics.drawImage (SwipeListScreen.getRightImage (), SwipeListScreen.centerOf (item).x + 50, SwipeListScreen.centerOf (item).y, Graphics.TOP | Graphics.LEFT);
				} else {
					graphics.drawImage (SwipeListScreen.getLeftImage (), SwipeListScreen.centerOf (item).x - 50, SwipeListScreen.centerOf (item).y, Graphics.TOP | Graphics.LEFT);
				}
			} else {
				if (SwipeListScreen.getPressPoint (item).y > SwipeListScreen.centerOf (item).y) {
					graphics.drawImage (SwipeListScreen.getRightImage (), SwipeListScreen.centerOf (item).x, SwipeListScreen.centerOf (item).y + 50, Graphics.TOP | Graphics.LEFT);
				} else {
					graphics.drawImage (SwipeListScreen.getLeftImage (), SwipeListScreen.centerOf (item).x, SwipeListScreen.centerOf (item).y - 50, Graphics.TOP | Graphics.LEFT);
				}
			}

			AppCanvas.flush ();

			if (Application.hasLowMemory)
      {
        AppCanvas.refreshCurrent ();
      }
			else
      {
        item.paint (graphics);
        AppCanvas.flush ();
      }
		}
		saver.restore ();
		SwipeListScreen.stopAnimating (item, false);
	}
}
