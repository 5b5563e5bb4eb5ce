/*
 * Text input field that, unless memory is low, also draws the shared caret image centred on its
 * bottom edge after its usual content.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Application;

public final class CaretTextField extends TextInputField {
    public static Image caretImage = null;

    public CaretTextField(short[] text) {
        super(text);
    }

    public final void paintContent(Graphics g) {
        super.paintContent(g);
        if (!Application.hasLowMemory) {
            // Anchor 3 centres the image on the point, so the caret straddles the row just above
            // the bottom of the bounds.
            g.drawImage(caretImage, this.bounds.x + this.bounds.width / 2, this.bounds.getBottom() - 1, 3);
        }
    }
}
