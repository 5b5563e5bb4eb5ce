/*
 * Fills the screen's content area with white and draws one image centred in it; selections on this
 * screen do nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.GameScreen;

public final class BackgroundScreen extends GameScreen {

	public final void paint() {
		// loadImage is called on every paint, not once when the screen is built.
		Image bg = ImageLoader.loadImage("/gfx/ghomi.jpg");
		Graphics g = getGraphics();
		int width = screenWidth();
		int height = contentHeight();
		g.setColor(0xffffff);
		g.fillRect(0, 0, width, height);
		g.drawImage(bg, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
	}

	public final void onItemSelected(final MessageEvent messageEvent) {
	}
}
