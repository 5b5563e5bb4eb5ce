package about.samatoos;

import sama.framework.app.Application;
import sama.framework.app.GameScreen;

/**
 * Application entry whose screen is the title screen; passing null leaves TitleScreen.nextScreen
 * null, so the application ends when SplashScreen is over.
 */
public class AB extends Application {

  public GameScreen getPortlet() {
    return new TitleScreen(null);
  }

}
