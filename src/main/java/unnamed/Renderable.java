package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Contract for handling commands, painting at a given position and width, and answering key and
 * pointer input.
 */
public abstract interface Renderable {
   public abstract void onCommand(MessageEvent event);

   public abstract void paint(Graphics graphics, int y, int x, int width, boolean lastOnly);

   public abstract boolean onKey(int keyCode, boolean repeated);

   public abstract boolean onPointer(int x, int y);
}
