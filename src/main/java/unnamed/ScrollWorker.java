/*
 * Runs the list's inertia scroll on its own thread, clipped to the list bounds: every 10 ms it
 * moves the offset halfway toward the drag target, clamps it to the content range and repaints,
 * until the list is suspended or the position stops changing. On exit it restores the clip and
 * clears the list's animating flag.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;

/**
 * Inertia worker.
 */
final class ScrollWorker implements Runnable
{
	private final ScrollList list;

	ScrollWorker (ScrollList list)
	{
		this.list = list;
	}

	public final void run ()
	{
		int lastStart = Integer.MAX_VALUE;
		int totalHeight = list.getTotalHeight ();
		Graphics graphics = AppCanvas.getSharedGraphics ();
		ClipSaver saver = new ClipSaver (graphics);
		saver.clipTo (list.bounds);

		while (true)
		{
			Delay.pause (10);

			if (ScrollList.isSuspended (list))
      {
        break;
      }

			//smooth start and end offsets
			ScrollList.addOffset (list, (ScrollList.getStartOffset (list) - ScrollList.getDragDelta (list) - ScrollList.readOffset (list)) / 2F);

			//fix the offset 0
			if (ScrollList.readOffset (list) < 0)
			{
				ScrollList.resetOffset (list, 0);
				continue;
			}

			int start = ScrollList.readScrollOffset (list);

			// Halving from 0 toward 100 gives 50, 75, 87.5, so once no drag is active the loop
			// ends when a step no longer changes the scroll offset.
			if (!list.dragged && start == lastStart) //draged item is stoped or we are draw at the end
      {
        break;
      }

			lastStart = start;

			// fix last offset
			if ((start + list.getHeight ()) > (totalHeight + 50))
			{
				// Allows at most 50 pixels past the content end, then pulls the offset back by the
				// excess.
				ScrollList.addOffset (list, (totalHeight + 50) - (start + list.getHeight ()));
				if (ScrollList.readOffset (list) < 0)
				{
					ScrollList.resetOffset (list, 0);
				}
				continue;
			}

			//repaint
			if (Application.hasLowMemory)
      {
        AppCanvas.paintCurrent ();
      }
			else
      {
        list.paintItems (graphics);
      }
			ScrollList.redrawScrollBar (list);
			AppCanvas.flush ();
		}

		saver.restore ();
		ScrollList.setAnimating (list, false);
	}
}
