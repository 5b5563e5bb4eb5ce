/*
 * Numeric entry field that keeps typed digits in a buffer and draws its label above a bordered
 * input box sized to one font row. show starts a thread that blinks a cursor after the text every
 * 300 ms while the field is active, and hide erases it. Keys reach the superclass first; then
 * digits append and backspace deletes, each followed by a refresh.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.AppCanvas;
import sama.framework.app.SaveStore;

public class InputField extends Component implements Runnable
{
  private static int boxHeight = 20;
  private StringBuffer input = new StringBuffer ();

  public final void setBounds (int y, int x, int width)
	{
		super.setBounds (y, x, width);
		// Height is recomputed after each bounds change.
		bounds.height = computeHeight ();
  }

  protected final int computeHeight ()
  {
    TextRenderer renderer;
    if (SaveStore.storePrefix == 1)
    {
      renderer = AppConfig.getLargeFont ();
    }
    else
    {
      renderer = AppConfig.getSmallFont ();
    }
    return renderer.height + boxHeight + 6;
  }

  private void drawCursor (boolean draw)
  {
    Graphics g = getGraphics ();
    // x is 7 pixels in from the box's left edge (3 margin plus 4 padding) plus the width of the
    // typed text; drawing in white erases the cursor.
    int x = bounds.x + 3 + 4 + (input.length () == 0 ? 0 : (SaveStore.storePrefix == 1 ? AppConfig.getLargeFont () : AppConfig.getSmallFont ()).textWidth((SaveStore.storePrefix == 1 ? AppConfig.getLargeFont () : AppConfig.getSmallFont ()).encodeBuffer(this.input)));
    int y = bounds.y + bounds.height - 3 - 4;
    g.setColor(draw ? 0x5e5e5e : 0x00FFFFFF);
    g.drawRect(x, y, 7, 1);
    AppCanvas.flush();
  }

  public final void layout ()
	{
    Graphics g = getGraphics ();
    TextRenderer renderer;
    if (SaveStore.storePrefix == 1)
    {
      renderer = AppConfig.getLargeFont ();
    }
    else
    {
      renderer = AppConfig.getSmallFont ();
    }
    if (isActive())
    {
      g.setColor(PagedItemContainer.selectionColor);
      g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
      renderer.setColorStyle(1);
    }
    renderer.drawTail (g, bounds.y+3, bounds.x+bounds.width-3, label);
    g.setColor(0x00FFFFFF);
    g.fillRect(bounds.x+3, bounds.y+bounds.height-3-boxHeight, bounds.width-6, boxHeight);
    if (isActive())
    {
      g.setColor(PagedItemContainer.selectionColor);
    }
    else
    {
      g.setColor(0x999999);
    }
    g.drawRect(bounds.x+3, bounds.y+bounds.height-3-boxHeight, bounds.width-6, boxHeight);
    if (input.length() == 0) return;
    TextRenderer r;
    if (SaveStore.storePrefix == 1)
    {
      r = AppConfig.getLargeFont ();
    }
    else
    {
      r = AppConfig.getSmallFont ();
    }
    // The renderer is shared, so the label's active style 1 is put back to 0 for the digits.
    r.setColorStyle(0);
    // Centers the row in the box: a 20-pixel box and a 12-pixel font put the text 4 pixels below
    // the box top.
    r.drawRow(g, bounds.y + bounds.height - 3 - boxHeight + (boxHeight - r.height) / 2, bounds.x+3+4, r.encodeBuffer(input));
  }

  public final void show()
  {
    super.show();
    new Thread(this).start();
  }

  public void run()
  {
    // blink the cursor while the field is active
    boolean draw = true;
    while (isActive())
    {
      if (bounds != null)
      {
        drawCursor(draw);
        draw = !draw;
        try{Thread.sleep(300);}catch (InterruptedException ie){}
      }
    }
  }

  public final void hide()
  {
    super.hide();
    drawCursor(false);
  }

  public final boolean handleKey (int key, boolean repeated)
  {
    if (super.handleKey (key, repeated))
    {
      return true;
    }
    else if (key >= '0' && key < '0'+10)
    {
      // key - '0' is an int, which append writes as decimal text, so key '7' appends "7".
      input.append (key - '0');
      AppCanvas.refreshCurrent ();
      return true;
    }
    else if ((key == -8)) //backspace
    {
      // Backspace on an empty buffer is not consumed and falls through to return false.
      if (input.length() > 0)
      {
        input.deleteCharAt (input.length()-1);
        AppCanvas.refreshCurrent ();
        return true;
      }
    }

    return false;
  }
}
