/*
 * A component that does no layout work and reports a height of zero.
 */
package unnamed;

public class Spacer extends Component {
   public Spacer() {
      super(null);
      this.focusable = true;
   }

   public final void layout() {
   }

   protected final int computeHeight() {
      return 0;
   }
}
