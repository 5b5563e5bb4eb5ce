/*
 * Shows a loading screen and steps a Delay built with (2000, 2000), sleeping about 10 ms per step,
 * until it stops running. While waiting it builds the shared SplashScreen when none exists, memory
 * is not low and mode is 2. Touching the loading screen ends the wait early.
 */
package app;

import sama.framework.app.Application;

import unnamed.Delay;
import unnamed.Settings;
import unnamed.SplashScreen;

public final class SplashRunner {
	public static void runSplash() {
		app.SplashScreen loading = new app.SplashScreen();
		Application.appViewer.setScreen(loading);

		Settings settings = Settings.getInstance();

		Delay delay = new Delay(2000, 2000);
		while (delay.running) {
			delay.step();
			try {
				Thread.sleep(10);
			} catch (InterruptedException ex) {
			}
			
			if (MafatihApp.baseView == null && !MafatihApp.hasLowMemory
					 && settings.mode == 2) {
				MafatihApp.baseView = new SplashScreen();
			}
			
			if (loading.touched) {
				break;
			}
		}
	}
}
