/*
 * Base for screen items: it holds the Graphics to draw with, a bounds rectangle, a focusable flag
 * and a short-array label. show and hide set the active flag before calling the overridable onShow
 * and onHide hooks, key and pointer handlers return false unless overridden, and layout is left to
 * subclasses.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Component {
   private Graphics graphics = null;
   public Rect bounds = null;
   public boolean focusable = true;
   protected short[] label;
   protected boolean active = false;

   public Component() {
   }

   public Component(Graphics graphics, Rect bounds) {
      this.graphics = graphics;
      this.bounds = bounds;
   }

   public Component(short[] label) {
      this.label = label;
   }

   public final void setGraphics(Graphics graphics) {
      this.graphics = graphics;
   }

   public abstract void layout();

   public final Graphics getGraphics() {
      return this.graphics;
   }

   public void show() {
      this.active = true;
      this.onShow();
   }

   public void hide() {
      this.active = false;
      this.onHide();
   }

   protected void onShow() {
   }

   protected void onHide() {
   }

   public final boolean isActive() {
      return this.active;
   }

   public boolean handleKey(int keyCode, boolean repeated) {
      return false;
   }

   /**
    * Takes y before x, and the height comes from computeHeight, whose default reads the current
    * bounds, so bounds must already exist unless a subclass overrides it.
    */
   public void setBounds(int y, int x, int width) {
      this.bounds = new Rect(x, y, width, this.computeHeight());
   }

   public int getHeight() {
      return this.bounds.height;
   }

   protected int computeHeight() {
      return this.bounds.height;
   }

   public boolean handlePointer(int x, int y) {
      return false;
   }
}
