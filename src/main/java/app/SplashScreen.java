/*
 * Shows a splash image centred on a solid fill, chosen by screen width: /1.bin below 240 pixels,
 * /2.bin from 240 to 300 and /3.bin above 300.
 */
package app;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.GameScreen;

import unnamed.MessageEvent;
import unnamed.ImageLoader;

public final class SplashScreen extends GameScreen {

	public boolean touched;
	private Image splashImage;

	public SplashScreen() {
		touched = false;
		String imageName = "/1.bin";
		int w = screenWidth();
		if (w >= 240)
			imageName = "/2.bin";
		if (w > 300)
			imageName = "/3.bin";
		splashImage = ImageLoader.loadImage(imageName);
	}

	public final void paint() {
			Graphics g = getGraphics();
			g.setColor(0x564306);
			g.fillRect(0, 0, screenWidth(), screenHeight());
			g.drawImage(splashImage, screenWidth() / 2, screenHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
	}

	public final boolean onKeyEvent(int keyCode, boolean firedRepeatedly) {
		// Any key or press that the base class does not consume sets touched and is reported as
		// handled.
		if (super.onKeyEvent(keyCode, firedRepeatedly))
			return true;
			touched = true;
		return true;
	}

	public final boolean onPointerPressed(int pointerX, int pointerY) {
		if (super.onPointerPressed(pointerX, pointerY))
			return true;
			touched = true;
		return true;
	}

	public final void onItemSelected(MessageEvent event) {
	}
}
