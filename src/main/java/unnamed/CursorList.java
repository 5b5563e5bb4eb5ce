package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CursorList extends Theme {
   public CursorList(Graphics graphics, Rect bounds) {
      super(graphics, bounds, null, null);
   }

   /**
    * Direction 1 moves the cursor up and wraps from the first entry to the last; direction 2
    * moves it down.
    */
   protected final void moveCursor(boolean pressed, int direction) {
      switch(direction) {
      case 1:
         // moving up from the first entry wraps to the bottom
         if(--this.cursorIndex < 0) {
            this.cursorIndex = this.entries.size() - 1;
         }
         return;
      case 2:
         // moving past the last entry wraps to the top
         if(this.cursorIndex < this.entries.size() - 1) {
            ++this.cursorIndex;
         } else {
            this.scrollOffset = 0;
            this.cursorIndex = 0;
         }
      // Case 2 falls through to default, which does nothing.
      default:
      }
   }

   protected final void onReset() {
   }
}
