/*
 * Shows a scrolling text page whose font follows the font-size setting, and offers two commands.
 * Command type 2 constructs an SmsSender, paints the page into the screen's temporary image and
 * opens a MessageBox over that image. Every other command returns to HomeMenu, and so does finish.
 */
package app;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.FinishListener;
import sama.framework.app.MessageBox;

import unnamed.AppConfig;
import unnamed.FontRenderer;
import unnamed.GlyphFont;
import unnamed.MessageEvent;
import unnamed.PagedItemContainer;
import unnamed.Settings;
import unnamed.SmsSender;
import unnamed.SwipeListScreen;
import unnamed.ViewScreen;

public final class AboutScreen2 extends ViewScreen implements FinishListener {

	protected final void initContent() {
		int fontSize = Settings.getInstance().getFontSize();
		// the font follows the font size setting
		GlyphFont font;
		// Size setting 0 takes the renderer's default instance and 1 takes size 24. Any other
		// value, negative ones included, takes size 16.
		if (fontSize == 0) {
			font = FontRenderer.getInstance();
		} else if (fontSize == 1) {
			font = FontRenderer.getInstance(24);
		} else {
			font = FontRenderer.getInstance(16);
		}

		// The back buffer is passed only when a screen exists; otherwise null is passed.
		SwipeListScreen textView = new SwipeListScreen(getGraphics(),
				getContentArea(), AppConfig.instance.loadCodes(106), font, 0,
				true, screen == null ? null : screen.backBuffer);
	
				
		textView.setColorStyle(0, PagedItemContainer.backgroundColor);
		page.addItem(textView);
	}

	protected final void paintContent(Graphics g) {
		// The title codes are reloaded on every paint, before the base class draws the title with
		// them.
		titleChars = AppConfig.instance.loadCodes(5);
		super.paintContent(g);
	}

	protected final void createCommands() {
		addCommand(new MessageEvent(1, AppConfig.instance.loadCodes(0)),
				0);
		addCommand(new MessageEvent(2, AppConfig.instance.loadCodes(5)),
				1);
	}

	public final void onItemSelected(MessageEvent command) {
		switch (command.getType()) {
			case 2 :
				new SmsSender("mafatih3.5", "5550100199",
						null, null);
				Image image = this.screen == null ? null : this.screen.getTempImage();
				// In low memory the page is not drawn into the image, so the message box opens
				// over whatever the image already holds.
				if (!lowMemory) {
					this.setImage(image);
					this.page.paintItems(image.getGraphics());
				}
				// This screen is handed to the box as its listener, which lets closing the box
				// lead to finish() and HomeMenu.
				this.viewer.setScreen(new MessageBox(image, this,
						this, false, AppConfig.instance.loadCodes(107), null,
						90, AppConfig.instance.loadCodes(10)).getForm());
				return;
			default :
				this.viewer.setScreen(HomeMenu.getInstance());
		}
	}

	public final void finish() {
		this.viewer.setScreen(HomeMenu.getInstance());
	}
}
