/*
 * Shows a modal dialog panel over a backdrop image. The panel is a frame image split into left and
 * right halves around a button bar image, and renderButtons paints the content and up to three
 * command buttons into that bar. The constructor loads and composes the images, onShowNotify
 * slides the panel in once with a small bounce, run can keep it bobbing on its own thread, and
 * playExitAnimation slides it away. onItemSelected stops and waits for that thread before handing
 * the command to the content. With Application.hasLowMemory set no images are built, and paint
 * draws a plain outlined rectangle with boxed buttons instead.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;
import sama.framework.app.GameScreen;
import sama.framework.app.SaveStore;

public final class AnimatedDialog extends GameScreen implements Runnable {
	public AnimatedDialog(Image backdrop, int height, Renderable content, MessageEvent leftCommand,
		MessageEvent rightCommand, MessageEvent centerCommand, MessageEvent defaultCmd, boolean animate)
	{
		this.backdrop = backdrop;
		this.dialogHeight = height;
		this.content = content;
		leftButton = leftCommand;
		rightButton = rightCommand;
		centerButton = centerCommand;
		loopAnimation = animate;
		drawBackground = false;

		dialogWidth = screenWidth();
		dialogScreenHeight = contentHeight();

		// Left goes to slot 0 and right to slot 1; a center command is registered in both slots 0
		// and 1.
		if (leftCommand != null) addCommand(leftCommand, 0);
		if (rightCommand != null) addCommand(rightCommand, 1);
		if (centerCommand != null) {
			addCommand(centerCommand, 1);
			addCommand(centerCommand, 0);
		}
		actionBar.setDefaultCommand(defaultCmd);

		// In low-memory mode all image loading is skipped, leaving frameImage, buttonBar and
		// buttonIcon null. Every other use of them is guarded by the same flag, or for run is only
		// reached from a guarded branch.
		if (!Application.hasLowMemory) {
			ImageLoader.tileBackground(backdrop);
			// A non-empty customEdgePath overrides the default path built from keyPath, the theme
			// suffix and the .bin extension; the icon and bar paths follow the same rule.
			String edgePath = customEdgePath.length() == 0 ?
				new StringBuffer().append(SaveStore.keyPath("/di/blbo")).append(themeSuffix).append(".bin").toString()
				: customEdgePath;
			Image edgeStrip = ImageLoader.loadImage(edgePath);
			// The dialog is never shorter than the edge strip; for example, a requested height of
			// 80 with a 120-row strip becomes 120.
			dialogHeight = Math.max(dialogHeight, edgeStrip.getHeight());
			frameImage = ImageUtil.tileVertical(dialogHeight, edgeStrip, edgeStrip.getHeight() - 12, 10);

			String iconPath = customIconPath.length() == 0 ? new StringBuffer().append(SaveStore.keyPath("/di/blbu")).append(themeSuffix).append(".bin").toString()
				: customIconPath;
			buttonIcon = ImageLoader.loadImage(iconPath);
			renderButtons();
			// renderButtons has just created the bar dialogHeight rows tall, so this keeps the
			// field equal to the bar height that all drawing code uses.
			dialogHeight = buttonBar.getHeight();
		}
	}

	/**
	 * Runs the entry animation only on the first show, drawing synchronously on the calling
	 * thread. Each frame repaints the whole backdrop, then the left frame half, the bar and the
	 * right frame half at one y, and flushes.
	 */
	public final void onShowNotify() {
		super.onShowNotify();
		if (firstRun) {
			firstRun = false;
			if (!Application.hasLowMemory) {
				// For example, width 240, a 40-wide frame and a 180-wide bar give panelHalf 20 and
				// panelLeft (240 - 200) / 2 = 20. The bar then sits at x 40 and the right half at
				// x 220.
				int panelHalf = frameImage.getWidth() / 2;
				int panelLeft = (dialogWidth - (panelHalf + buttonBar.getWidth())) / 2;
				int buttonLeft = panelLeft + panelHalf;
				int panelRight = panelLeft + panelHalf + buttonBar.getWidth();

				// The resting top edge sits a third of the way into the free space; a 320-row
				// screen with a 200-row dialog gives (320 - 200) / 3 = 40.
				int bottomY = (dialogScreenHeight - dialogHeight) / 3;
				// The three phases chain by their distances: if each Delay's position ends at its
				// distance, the first brings y from the screen bottom to bottomY - 7 (320 - 287 =
				// 33 in the example). The second moves it down 14 to bottomY + 7, and the third
				// back up 7 to bottomY.
				Delay anim = new Delay(300, dialogScreenHeight - bottomY + 7);
				Graphics g = getGraphics();

				while (anim.running) {
					anim.step();
					g.drawRegion(backdrop, 0, 0, dialogWidth, dialogScreenHeight, 0, 0, 0, Graphics.TOP | Graphics.LEFT);
					int y = dialogScreenHeight - anim.position;
					g.drawRegion(frameImage, 0, 0, panelHalf, dialogHeight, 0, panelLeft, y, Graphics.TOP | Graphics.LEFT);
					g.drawImage(buttonBar, buttonLeft, y, Graphics.TOP | Graphics.LEFT);
					g.drawRegion(frameImage, panelHalf, 0, panelHalf, dialogHeight, 0, panelRight, y, Graphics.TOP | Graphics.LEFT);
					viewer.flushGraphics();
				}

				anim = new Delay(300, 14);
				while (anim.running) {
					anim.step();
					g.drawRegion(backdrop, 0, 0, dialogWidth, dialogScreenHeight, 0, 0, 0, Graphics.TOP | Graphics.LEFT);
					int y = bottomY - 7 + anim.position;
					g.drawRegion(frameImage, 0, 0, panelHalf, dialogHeight, 0, panelLeft, y, Graphics.TOP | Graphics.LEFT);
					g.drawImage(buttonBar, buttonLeft, y, Graphics.TOP | Graphics.LEFT);
					g.drawRegion(frameImage, panelHalf, 0, panelHalf, dialogHeight, 0, panelRight, y, Graphics.TOP | Graphics.LEFT);
					viewer.flushGraphics();
				}

				anim = new Delay(300, 7);
				while (anim.running) {
					anim.step();
					g.drawRegion(backdrop, 0, 0, dialogWidth, dialogScreenHeight, 0, 0, 0, Graphics.TOP | Graphics.LEFT);
					int y = bottomY + 7 - anim.position;
					g.drawRegion(frameImage, 0, 0, panelHalf, dialogHeight, 0, panelLeft, y, Graphics.TOP | Graphics.LEFT);
					g.drawImage(buttonBar, buttonLeft, y, Graphics.TOP | Graphics.LEFT);
					g.drawRegion(frameImage, panelHalf, 0, panelHalf, dialogHeight, 0, panelRight, y, Graphics.TOP | Graphics.LEFT);
					viewer.flushGraphics();
				}

				System.gc();

				// The looping bob starts only after the entry slide has finished, so the two never
				// draw at the same time.
				if (loopAnimation) new Thread(this).start();
			}
		}
	}

	/**
	 * Slides the panel out synchronously and does nothing in low-memory mode. renderButtons first
	 * repaints the content and buttons into the bar, then the panel rises 28 rows above its
	 * resting y and finally drops from its resting y past the bottom of the screen.
	 */
	public final void playExitAnimation() {
		if (Application.hasLowMemory) return;

		renderButtons();

		int panelHalf = frameImage.getWidth() / 2;
		int bottomY = (dialogScreenHeight - dialogHeight) / 3;
		int panelLeft = (dialogWidth - (panelHalf + buttonBar.getWidth())) / 2;
		int buttonLeft = panelLeft + panelHalf;
		int panelRight = panelLeft + panelHalf + buttonBar.getWidth();

		Delay anim = new Delay(300, 28);
		Graphics g = getGraphics();

		while (anim.running) {
			anim.step();
			g.drawRegion(backdrop, 0, 0, screenWidth(), screenHeight(), 0, 0, 0, Graphics.TOP | Graphics.LEFT);
			int y = bottomY - anim.position;
			g.drawRegion(frameImage, 0, 0, panelHalf, dialogHeight, 0, panelLeft, y, Graphics.TOP | Graphics.LEFT);
			g.drawImage(buttonBar, buttonLeft, y, Graphics.TOP | Graphics.LEFT);
			g.drawRegion(frameImage, panelHalf, 0, panelHalf, dialogHeight, 0, panelRight, y, Graphics.TOP | Graphics.LEFT);
			viewer.flushGraphics();
		}

		// The distance is the screen height minus bottomY plus 14, so the top edge ends below the
		// screen; a 320 screen with bottomY 40 gives 294, ending at y 334.
		anim = new Delay(200, AppCanvas.getScreenHeight() - bottomY + 14);

		while (anim.running) {
			anim.step();
			g.drawRegion(backdrop, 0, 0, screenWidth(), screenHeight(), 0, 0, 0, Graphics.TOP | Graphics.LEFT);
			int y = bottomY + anim.position;
			g.drawRegion(frameImage, 0, 0, panelHalf, dialogHeight, 0, panelLeft, y, Graphics.TOP | Graphics.LEFT);
			g.drawImage(buttonBar, buttonLeft, y, Graphics.TOP | Graphics.LEFT);
			g.drawRegion(frameImage, panelHalf, 0, panelHalf, dialogHeight, 0, panelRight, y, Graphics.TOP | Graphics.LEFT);
			viewer.flushGraphics();
		}
	}

	/**
	 * Builds the bar image once by tiling the bar source down to dialogHeight rows, then on every
	 * call paints the content into it and draws an icon for each non-null command. Layout depends
	 * on SaveStore.storePrefix. Prefix 1 uses 30-pixel insets and the primary font, with labels 1
	 * row below the icon top. Prefix 2 raises the row to 40 from the bottom, widens insets to 50,
	 * uses the bold font and draws labels 10 rows above the icon top. Any other value draws icons
	 * without labels.
	 */
	private void renderButtons() {
		String barPath;
		if (buttonBar == null) {
			barPath = customBarPath.length() == 0 ? new StringBuffer().append(SaveStore.keyPath("/di/blba")).append(themeSuffix).append(".bin").toString()
				: customBarPath;
			Image barSrc = ImageLoader.loadImage(barPath);
			buttonBar = Image.createImage(barSrc.getWidth(), dialogHeight);
			Graphics g = buttonBar.getGraphics();
			ImageUtil.drawTiledVertical(g, 0, 0, dialogHeight, barSrc, barSrc.getHeight() - 12, 10);
		}

		Graphics g = buttonBar.getGraphics();
		content.paint(buttonBar.getGraphics(), 0, 0, buttonBar.getWidth(), false);

		int textY = dialogHeight - 25;
		if (SaveStore.storePrefix == 2) {
			textY = dialogHeight - 40;
		}

		int edgeInset = 30;
		TextRenderer font = AppConfig.getPrimaryFont();
		if (SaveStore.storePrefix == 2) {
			edgeInset = 50;
			font = AppConfig.getBoldFont();
		}

		// Positions are in bar coordinates; a 180-wide bar with inset 30 centers the left, center
		// and right icons on x 30, 90 and 150.
		int rightBtnX = buttonBar.getWidth() - edgeInset;
		int leftBtnX = edgeInset;
		int centerBtnX = buttonBar.getWidth() / 2;
		font.setColorStyle(1);

		if (leftButton != null) {
			g.drawImage(buttonIcon, leftBtnX, textY, Graphics.HCENTER | Graphics.TOP);
			if (SaveStore.storePrefix == 1) {
				font.drawCentered(g, textY + 1, leftBtnX, leftButton.getData());
			} else if (SaveStore.storePrefix == 2) {
				font.drawCentered(g, textY - 10, leftBtnX, leftButton.getData());
			}
		}

		if (rightButton != null) {
			g.drawImage(buttonIcon, rightBtnX, textY, Graphics.HCENTER | Graphics.TOP);
			if (SaveStore.storePrefix == 1) {
				font.drawCentered(g, textY + 1, rightBtnX, rightButton.getData());
			} else if (SaveStore.storePrefix == 2) {
				font.drawCentered(g, textY - 10, rightBtnX, rightButton.getData());
			}
		}

		if (centerButton != null) {
			g.drawImage(buttonIcon, centerBtnX, textY, Graphics.HCENTER | Graphics.TOP);
			if (SaveStore.storePrefix == 1) {
				font.drawCentered(g, textY + 1, centerBtnX, centerButton.getData());
				// Returning here has the same effect as falling through, since the center button
				// is the last thing drawn.
				return;
			}
			if (SaveStore.storePrefix == 2) {
				font.drawCentered(g, textY - 10, centerBtnX, centerButton.getData());
			}
		}
	}

	/**
	 * Draws the resting dialog at y = (dialogScreenHeight - dialogHeight) / 3, the position the
	 * animations settle on. On the image path the content paints over the bar at the bar's x and
	 * width.
	 */
	public final void paint() {
		Graphics g = getGraphics();
		int dialogY = (dialogScreenHeight - dialogHeight) / 3;

		if (!Application.hasLowMemory) {
			int panelHalf = frameImage.getWidth() / 2;
			int panelLeft = (dialogWidth - (panelHalf + buttonBar.getWidth())) / 2;
			int buttonLeft = panelLeft + panelHalf;
			int panelRight = panelLeft + panelHalf + buttonBar.getWidth();

			g.drawImage(backdrop, 0, 0, Graphics.TOP | Graphics.LEFT);
			g.drawRegion(frameImage, 0, 0, panelHalf, dialogHeight, 0, panelLeft, dialogY, Graphics.TOP | Graphics.LEFT);
			g.drawImage(buttonBar, buttonLeft, dialogY, Graphics.TOP | Graphics.LEFT);
			g.drawRegion(frameImage, panelHalf, 0, panelHalf, dialogHeight, 0, panelRight, dialogY, Graphics.TOP | Graphics.LEFT);
			content.paint(g, dialogY, buttonLeft, buttonBar.getWidth(), true);
			return;
		}

		// The low-memory panel is two thirds of the width and centered, so width 240 gives 160
		// wide at x 40. Three outlines are drawn while shrinking by 1, 1 and then 2, a total of 4.
		// onPointerReleased shrinks by the same 4 so its hit boxes match.
		int panelWidth = (dialogWidth << 1) / 3;
		Rect panel = new Rect((dialogWidth - panelWidth) / 2, dialogY, panelWidth, dialogHeight);
		g.setColor(fillColor);
		panel.fill(g);
		g.setColor(borderColor);
		panel.drawOutline(g);
		panel.shrink(1);
		panel.drawOutline(g);
		panel.shrink(1);
		panel.drawOutline(g);
		panel.shrink(2);

		content.paint(getGraphics(), panel.y, panel.x, panel.width, false);
		// Buttons are 60 by 17 boxes centered on their x, 25 rows above the inner bottom; left and
		// right sit 40 in from each side and the center sits at mid-width.
		int btnY = panel.getBottom() - 25;
		int leftBtnX = panel.x + 40;
		int rightBtnX = panel.getRight() - 40;
		int centerBtnX = panel.x + panel.width / 2;
		TextRenderer font = AppConfig.getSizedFont(textColor);

		if (leftButton != null) {
			Rect leftBtn = new Rect(leftBtnX - 30, btnY, 60, 17);
			g.setColor(fillColor);
			leftBtn.fill(g);
			g.setColor(borderColor);
			leftBtn.drawOutline(g);
			font.drawCentered(g, btnY + 1, leftBtnX, leftButton.getData());
		}

		if (rightButton != null) {
			Rect rightBtn = new Rect(rightBtnX - 30, btnY, 60, 17);
			g.setColor(fillColor);
			rightBtn.fill(g);
			g.setColor(borderColor);
			rightBtn.drawOutline(g);
			font.drawCentered(g, btnY + 1, rightBtnX, rightButton.getData());
		}

		if (centerButton != null) {
			Rect centerBtn = new Rect(centerBtnX - 30, btnY, 60, 17);
			g.setColor(fillColor);
			centerBtn.fill(g);
			g.setColor(borderColor);
			centerBtn.drawOutline(g);
			font.drawCentered(g, btnY + 1, centerBtnX, centerButton.getData());
		}
	}

	/**
	 * Sets stopRequested and waits in 10 ms steps until the bob thread clears animating, so that
	 * thread has stopped drawing before the content acts. If the thread was never started,
	 * animating stays false and the wait ends at once.
	 */
	public final void onItemSelected(MessageEvent cmd) {
		stopRequested = true;
		while (animating) Delay.pause(10);
		content.onCommand(cmd);
	}

	/**
	 * Keys the base screen consumes are reported as false; all others go to the content.
	 */
	public final boolean onKeyEvent(int keyCode, boolean repeated) {
		if (super.onKeyEvent(keyCode, repeated)) return false;
		return content.onKey(keyCode, repeated);
	}

	/**
	 * Bobs the panel on its own thread: it moves up to 7 rows above bottomY, pauses 100 ms, sinks
	 * back, then rests 700 ms and calls System.gc. stopRequested is checked before every frame and
	 * after each full bob. Every exit clears animating, which onItemSelected waits on.
	 */
	public final void run() {
		animating = true;
		int panelHalf = frameImage.getWidth() / 2;
		int bottomY = (dialogScreenHeight - dialogHeight) / 3;
		int panelLeft = (dialogWidth - (panelHalf + buttonBar.getWidth())) / 2;
		int buttonLeft = panelLeft + panelHalf;
		int panelRight = panelLeft + panelHalf + buttonBar.getWidth();
		Graphics g = getGraphics();

		while (true) {
			Delay anim = new Delay(600, 7);
			while (anim.running) {
				if (stopRequested) {
					animating = false;
					return;
				}
				anim.step();
				g.drawRegion(backdrop, 0, 0, dialogWidth, dialogScreenHeight, 0, 0, 0, Graphics.TOP | Graphics.LEFT);
				int offsetY = bottomY - anim.position;
				g.drawRegion(frameImage, 0, 0, panelHalf, dialogHeight, 0, panelLeft, offsetY, Graphics.TOP | Graphics.LEFT);
				g.drawImage(buttonBar, buttonLeft, offsetY, Graphics.TOP | Graphics.LEFT);
				g.drawRegion(frameImage, panelHalf, 0, panelHalf, dialogHeight, 0, panelRight, offsetY, Graphics.TOP | Graphics.LEFT);
				viewer.flushGraphics();
				Delay.pause(10);
			}

			Delay.pause(100);
			anim = new Delay(600, 7);

			while (anim.running) {
				if (stopRequested) {
					animating = false;
					return;
				}
				anim.step();
				g.drawRegion(backdrop, 0, 0, dialogWidth, dialogScreenHeight, 0, 0, 0, Graphics.TOP | Graphics.LEFT);
				int offsetY = bottomY - 7 + anim.position;
				g.drawRegion(frameImage, 0, 0, panelHalf, dialogHeight, 0, panelLeft, offsetY, Graphics.TOP | Graphics.LEFT);
				g.drawImage(buttonBar, buttonLeft, offsetY, Graphics.TOP | Graphics.LEFT);
				g.drawRegion(frameImage, panelHalf, 0, panelHalf, dialogHeight, 0, panelRight, offsetY, Graphics.TOP | Graphics.LEFT);
				viewer.flushGraphics();
				Delay.pause(10);
			}

			if (stopRequested) {
				animating = false;
				return;
			}

			Delay.pause(700);
			System.gc();
		}
	}

	/**
	 * Hit-tests the buttons in the order center, left, right, so where enlarged boxes overlap the
	 * center command wins; a hit pauses the screen and selects that command. A miss goes to the
	 * content only if it lies in a centered box two thirds of the width, spanning the dialog's
	 * height.
	 */
	public final boolean onPointerReleased(int x, int y) {
		int dialogY = (dialogScreenHeight - dialogHeight) / 3;
		int panelWidth = (dialogWidth << 1) / 3;
		Rect panel = new Rect((dialogWidth - panelWidth) / 2, dialogY, panelWidth, dialogHeight);
		// The touch pad passed to inflate is 10 times storePrefix: 10 for prefix 1 and 20 for
		// prefix 2.
		int touchPadX = 10 * SaveStore.storePrefix;
		int leftBtnX, rightBtnX, centerBtnX;

if (Application.hasLowMemory) {
			// Mirrors the low-memory paint layout: the same 4-pixel inset, 25-row offset, 40-pixel
			// side spacing and 60 by 17 boxes.
			panel.shrink(4);
			int btnY = panel.getBottom() - 25;
			leftBtnX = panel.x + 40;
			rightBtnX = panel.getRight() - 40;
			centerBtnX = panel.x + panel.width / 2;
			Rect leftBtnRect = new Rect(leftBtnX - 30, btnY, 60, 17);
			leftBtnRect.inflate(touchPadX);
			Rect rightBtnRect = new Rect(rightBtnX - 30, btnY, 60, 17);
			rightBtnRect.inflate(touchPadX);
			Rect centerBtnRect = new Rect(centerBtnX - 30, btnY, 60, 17);
			centerBtnRect.inflate(touchPadX);

			if (centerButton != null && centerBtnRect.contains(x, y)) {
				super.onPause();
				onItemSelected(centerButton);
				return true;
			}
			if (leftButton != null && leftBtnRect.contains(x, y)) {
				super.onPause();
				onItemSelected(leftButton);
				return true;
			}
			if (rightButton != null && rightBtnRect.contains(x, y)) {
				super.onPause();
				onItemSelected(rightButton);
				return true;
			}
		} else {
			dialogY = (dialogScreenHeight - dialogHeight) / 3;
			int panelHalf = frameImage.getWidth() / 2;
			int panelLeft = (dialogWidth - (panelHalf + buttonBar.getWidth())) / 2;
			// These x values repeat renderButtons' insets in screen coordinates: bar x plus 30 (50
			// for prefix 2) on the left and bar right minus 30 (50) on the right. The center uses
			// the screen's mid-width, and the icon's size is the box size.
			leftBtnX = panelLeft + panelHalf;
			int btnY = dialogY + dialogHeight - 25;
			if (SaveStore.storePrefix == 2) {
				btnY = dialogY + dialogHeight - 40;
			}
			rightBtnX = panelLeft + panelHalf + buttonBar.getWidth() - 30;
			leftBtnX += 30;
			if (SaveStore.storePrefix == 2) {
				leftBtnX += 20;
				rightBtnX -= 20;
			}
			centerBtnX = dialogWidth / 2;
			Rect leftBtnRect = new Rect(leftBtnX - buttonIcon.getWidth() / 2, btnY, buttonIcon.getWidth(), buttonIcon.getHeight());
			leftBtnRect.inflate(touchPadX);
			Rect rightBtnRect = new Rect(rightBtnX - buttonIcon.getWidth() / 2, btnY, buttonIcon.getWidth(), buttonIcon.getHeight());
			rightBtnRect.inflate(touchPadX);
			Rect centerBtnRect = new Rect(centerBtnX - buttonIcon.getWidth() / 2, btnY, buttonIcon.getWidth(), buttonIcon.getHeight());
			centerBtnRect.inflate(touchPadX);

			if (centerButton != null && centerBtnRect.contains(x, y)) {
				super.onPause();
				onItemSelected(centerButton);
				return true;
			}
			if (leftButton != null && leftBtnRect.contains(x, y)) {
				super.onPause();
				onItemSelected(leftButton);
				return true;
			}

			if (rightButton != null && rightBtnRect.contains(x, y)) {
				super.onPause();
				onItemSelected(rightButton);
				return true;
			}
		}

		Rect contentRect = new Rect((dialogWidth - panelWidth) / 2, dialogY, panelWidth, dialogHeight);
		return contentRect.contains(x, y) ? content.onPointer(x, y) : false;
	}

	public final boolean onPointerPressed(int x, int y) {
		return super.onPointerPressed(x, y);
	}

	public final void onPause() {
		super.onPause();
	}

	private boolean firstRun = true;
	private boolean drawBackground;

	/**
	 * Colors for the low-memory path: fill and border for the panel and buttons, and textColor for
	 * the label font.
	 */
	public static int fillColor;
	public static int borderColor;
	public static int highlightColor;
	public static int textColor;

	/**
	 * The theme suffix and override paths are shared by every dialog; an empty override selects
	 * the default path built from the suffix.
	 */
	private static String themeSuffix = "";
	private static String customBarPath = "";
	private static String customIconPath = "";
	private static String customEdgePath = "";

	/**
	 * The bob thread sets animating while it runs and onItemSelected sets stopRequested; together
	 * they form the stop handshake.
	 */
	private boolean animating = false;
	private boolean stopRequested = false;

	private boolean loopAnimation;
	private Image backdrop;
	private Image buttonBar;
	private Image frameImage;
	private int dialogWidth;
	private int dialogHeight;
	private int dialogScreenHeight;
	private MessageEvent rightButton;
	private MessageEvent leftButton;
	private MessageEvent centerButton;
	private Image buttonIcon;
	private Renderable content;
}
