/*
 * Settings page with two option selectors: the first picks the font size from three labels, the
 * second a scale from two, and both start from the stored values. Save writes the font size when
 * it has changed, and writes the scale as the selected index plus one. A changed scale quits the
 * app when AppConfig.mode is not 0. In mode 0 a MessageBox is shown instead, and its finish quits.
 * Back, or save with an unchanged scale, returns to the screen passed in.
 */
package app;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import sama.framework.app.Application;
import sama.framework.app.FinishListener;
import sama.framework.app.GameScreen;
import sama.framework.app.MessageBox;

import unnamed.ActionHandler;
import unnamed.AppConfig;
import unnamed.MessageEvent;
import unnamed.OptionSelector;
import unnamed.PageHostScreen;
import unnamed.Settings;

public final class OptionsMenu extends PageHostScreen implements FinishListener {
	private OptionSelector firstOptionItem;
	private OptionSelector secondOptionItem;
	private MessageEvent backCommand;
	/**
	 * Screen shown again on back, or after save when the scale is unchanged.
	 */
	private GameScreen previousScreen;

	protected final void createCommands() {
		backCommand = new MessageEvent(1, AppConfig.instance.loadCodes(13));
		addCommand(backCommand,
		0);
		addCommand(new MessageEvent(2, AppConfig.instance.loadCodes(19)),
		1);
	}

	protected final void attachPage(ActionHandler page) {
		Settings settings = Settings.getInstance();
		Image image = screen == null ? null : screen.backBuffer;

		short[] firstText = new short[]{
				169, 67, 134, 169, 129, 61, -2, 87, 74, 72
			};
		short[] secondText = new short[]{
				165, 128, 131, 79, 66, 70, 168, 49, 50, -2, 165, 130, 67, 168, 71,
				60
		};
			
		Vector firstOptionNames = new Vector();
		short[] anumber = new short[]{83, 64, 145, 84};
		short[] bnumber = new short[]{71, 156, 64, 123, 108};
		short[] cnumber = new short[]{135, 131, 119, 158};
		short[] dnumber = new short[]{71, 98, 70, 64, 75, 50};
		short[] enumber = new short[]{165, 128, 131, 81};
		// mode 1 uses other labels
		if (AppConfig.mode == 1) {
			firstText = new short[] {
				141, 148, 72, -2, 169, 75, 136, 108
			};
			secondText = new short[] {
				157, 82, 164, 48, 130, -2, 169, 75, 164, 130, 67, 168, 71,
				150
			};
			anumber = new short[] {
				115, 94, 48, 130
			};
			bnumber = new short[] {
				71, 156, 64, 123, 108
			};
			cnumber = new short[] {
				83, 164, 48, 130
			};
			dnumber = new short[] {
				99, 168, 135, 51
			};
			enumber = new short[] {
				83, 164, 48, 130
			};
		}
		firstOptionNames.addElement(anumber);
		firstOptionNames.addElement(bnumber);
		firstOptionNames.addElement(cnumber);
		
		Vector secondOptionName = new Vector();
		secondOptionName.addElement(dnumber);
		secondOptionName.addElement(enumber);
		
		// The stored font size is the first selector's starting index, so its three labels map to
		// sizes 0, 1 and 2.
		int fontSize = settings.getFontSize();
		this.firstOptionItem = new OptionSelector(page, "/frm/i_al.png", firstText,
				firstOptionNames, fontSize,
				image);
		page.addComponent(this.firstOptionItem);
		// A stored scale above 1 preselects the second label (index 1), anything else the first.
		// Save adds one back, so index 0 stores scale 1 and index 1 stores scale 2.
		this.secondOptionItem = new OptionSelector(page, "/frm/z_sobh.png", secondText,
				secondOptionName, settings.getScale() > 1 ? 1
						: 0,
				image);
		page.addComponent(this.secondOptionItem);
	}

	public final void finish() {
		Application.quitApp();
	}

	public final void onItemSelected(MessageEvent command) {
		switch (command.getType()) {
			case 1 :
				this.viewer.setScreen(this.previousScreen);
				break;
			case 2 :
				dismiss();
				Settings settings = Settings.getInstance();
				int fontSize;
				// The size is written only when it differs from the stored one.
				if ((fontSize = this.firstOptionItem.getSelectedIndex()) != Settings
						.getInstance().getFontSize()) {
					settings.setFontSize(fontSize);
				}

				int previousMode = settings.getScale();
				int selectedMode = this.secondOptionItem
						.getSelectedIndex() + 1;
				// The scale is written before the comparison, so the new value is stored even when
				// the app quits right after.
				settings.setScale(selectedMode);
				if (previousMode != selectedMode) {
					// Outside mode 0 the app quits at once; in mode 0 the user sees a message
					// first, and closing it reaches finish, which also quits.
					if (AppConfig.mode != 0) {
						Application.quitApp();
					} else {
						Image image = this.screen == null
								? null
								: this.screen.getTempImage();
						this.setImage(image);
						this.viewer.setScreen(new MessageBox(image, this,
								this, false,
								AppConfig.instance.loadCodes(73),
								null, 120,
								AppConfig.instance.loadCodes(10))
								.getForm());
					}
				} else {
					this.viewer.setScreen(this.previousScreen);
				}
				return;
			default :
				break;
		}

	}

	public OptionsMenu(GameScreen previousScreen) {
		super(AppConfig.instance.loadCodes(4));
		this.previousScreen = previousScreen;
	}
}
