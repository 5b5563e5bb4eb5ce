/*
 * A confirmation message shown inside an AnimatedDialog. The constructor plays the confirmation
 * sound, sizes the dialog and builds one type-2 command. paint() lays the message out in a
 * SwipeListScreen. onCommand() puts the owning screen back and then calls the FinishListener.
 */
package sama.framework.app;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AnimatedDialog;
import unnamed.AppConfig;
import unnamed.MessageEvent;
import unnamed.Rect;
import unnamed.Renderable;
import unnamed.SwipeListScreen;
import unnamed.TextRenderer;

public final class MessageBox implements Renderable {
	private GameScreen screen;
	private AnimatedDialog form;
	private FinishListener listener;
	private SwipeListScreen textView;
	private Image bgImage;
	private Image image;
	private int height;
	private short[] buttonLabel;
	private short[] messageData;

	public MessageBox(Image backgroundImg, GameScreen viewScreen,
			FinishListener finishNotify, boolean decorate, short[] msgData,String title,
			int dialogHeight, short[] buttonLabel) {

		 AlertType.CONFIRMATION.playSound(Display.getDisplay(Application.instance));
		screen = viewScreen;
		listener = finishNotify;
		this.messageData = msgData;
		this.buttonLabel = buttonLabel;
		// The large-font store ignores the given dialogHeight and computes it as one font height per
		// started 15 message entries. For example, 40 entries give 3 font heights.
		if (SaveStore.storePrefix == 2) {
			dialogHeight = (msgData.length / 15 + 1)
					* (AppConfig.getLargeFont())
							.height;
			
		}
		height = dialogHeight;
		image = backgroundImg;
		// loadCodes(10) gives the default button text, and a non-null buttonLabel replaces it. The
		// same event fills two command slots of the dialog.
		short[] leftData = AppConfig.instance.loadCodes(10);
		if(buttonLabel != null)
		{
			leftData = buttonLabel;
		}
		MessageEvent leftItem = new MessageEvent(2,
				leftData);	
		form = new AnimatedDialog(image, height,this, null, null, leftItem, leftItem, false);
	}

	public final AnimatedDialog getForm() {
		return form;
	}
	
	public final void paint(Graphics g, int py1, int px1, int listWidth,boolean isScrolling) {
		// Nothing is drawn while scrolling, and a new SwipeListScreen is built on every other
		// paint.
		if(isScrolling == false )
		{ 
			if (bgImage != null) {
				g.drawImage(bgImage, (listWidth - bgImage.getWidth() )/ 2, 20,
						Graphics.TOP | Graphics.LEFT);
			}else{
				TextRenderer font = null;
				int addHeight = 0;
				// The text area is 20 shorter than the dialog for store 1 and 100 taller for store
				// 2, so a height of 90 gives 70 for store 1.
				if(SaveStore.storePrefix == 1){
					font = AppConfig.getPrimaryFont();
					 addHeight = -20;
				}else if(SaveStore.storePrefix == 2){
					font = AppConfig.getLargeFont();
				    addHeight = 100;
				}
				// In low memory the list starts at the given origin with style 0; otherwise it
				// starts at x 0, y 10 with style 1.
				if(Application.hasLowMemory){
					textView = new SwipeListScreen(g,
							new Rect(px1, py1 + 10, listWidth, height + addHeight),
							messageData, font, 0, false, null);
				}else{
					textView = new SwipeListScreen(g,
							new Rect(0, 10, listWidth, height + addHeight),
							messageData, font, 1, false, null);
				}
				textView.redrawRegion(false);
			}
		}
	}
	
	

	/**
	 * The command handler: it restores the owning screen and only then
	 * calls finish(), which for HomeMenu quits the app.
	 */
	public final void onCommand(MessageEvent cmd) {
		// The exit animation is skipped in low memory. The owning screen is made current before
		// finish() runs.
		if(!Application.hasLowMemory){
			form.playExitAnimation();
		}
		Application.appViewer.setScreen(screen);
		if (listener != null) {
			listener.finish();
		}
	}

	/**
	 * Returning false leaves pointer and key input unconsumed.
	 */
	public final boolean onPointer(int px, int py) {
		return false;
	}

	public final boolean onKey(int code, boolean repeat) {
		return false;
	}

}
