package about.samatoos;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.GameScreen;
import unnamed.Delay;
import unnamed.ImageLoader;
import unnamed.ImageUtil;
import unnamed.MessageEvent;
import unnamed.Scroller;

/**
 * Title animation that builds the picture piece by piece into the back buffer, then waits five
 * seconds or for a key or pointer before showing SplashScreen.
 */
public final class TitleScreen extends GameScreen implements Runnable {

  /**
   * Static so SplashScreen can reach it after this screen is replaced.
   */
  public static GameScreen nextScreen;
  private Image backBuffer;
  private int screenWidth;
  private int screenHeight;
  private int imageX;
  private int imageY;
  private int imageWidth;
  private int imageHeight;
  /**
   * Cleared only when run ends; skipAndWait spins on it.
   */
  private volatile boolean running = true;
  private volatile boolean skipRequested = false;
  private Thread animation;


  public TitleScreen(GameScreen nextScreen) {
    TitleScreen.nextScreen = nextScreen;
    screenWidth = screenWidth();
    screenHeight = contentHeight();
    Image backImage = ImageLoader.loadImage("/abo/ba1.bin");
    backBuffer = Image.createImage(screenWidth, screenHeight);
    Graphics backBufferGraphics = backBuffer.getGraphics();
    backBufferGraphics.setColor(0);
    backBufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
    imageX = (screenWidth - backImage.getWidth()) / 2;
    imageY = (screenHeight - backImage.getHeight()) / 2;
    imageWidth = backImage.getWidth();
    imageHeight = backImage.getHeight();
    backBufferGraphics.drawImage(backImage, imageX, imageY, Graphics.TOP | Graphics.LEFT);
  }


  /**
   * Returns at once; all drawing happens on the animation thread, started by the first call.
   */
  public final void paint() {
    if (animation == null) {
      animation = new Thread(this);
      animation.start();
    }
  }


  public final void run() {
    Graphics g = getGraphics();
    g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    Image tootsFull = ImageLoader.loadImage("/abo/toos.bin");
    // Blurred copy is blitted position times per step over a fresh background patch, so it builds
    // up in up to 10 layers.
    Image tootsBlurred = ImageLoader.fadeImage(tootsFull, 10);
    Delay delay = new Delay(2000, 10);
    g = getGraphics();
    int tootsX = imageX + (imageWidth - tootsBlurred.getWidth()) / 2 - 25;
    int tootsY = imageY + (imageHeight - tootsBlurred.getHeight()) / 2 - 40;
    do {
      if (!delay.running || skipRequested)
        break;
      delay.step();
      Delay.pause(10);
      g.drawRegion(backBuffer, tootsX, tootsY, tootsBlurred.getWidth(), tootsBlurred.getHeight(), 0, tootsX, tootsY, Graphics.TOP | Graphics.LEFT);
      for (int i = 0; i < delay.position; i++)
        g.drawImage(tootsBlurred, tootsX, tootsY, Graphics.TOP | Graphics.LEFT);

      flushArea();
    } while (true);
    // The sharp image is committed to the back buffer so later stages redraw it underneath.
    backBuffer.getGraphics().drawImage(ImageLoader.loadImage("/abo/toos.bin"), tootsX, tootsY, Graphics.TOP | Graphics.LEFT);
    g = getGraphics();
    g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    Delay.pause(300);
    Image menuStraight = ImageLoader.loadImage("/abo/a.bin");
    Image menuCurve = ImageLoader.loadImage("/abo/a0.bin");
    int menuX = tootsX + 40;
    int menuStartY = -menuStraight.getHeight();
    int menuEndY = tootsY - 15;
    Delay menuDelay = new Delay(700, menuEndY - menuStartY);
    do {
      if (!menuDelay.running || skipRequested)
        break;
      menuDelay.step();
      Delay.pause(10);
      g.drawRegion(backBuffer, menuX, 0, menuStraight.getWidth(), screenHeight, 0, menuX, 0, Graphics.TOP | Graphics.LEFT);
      // The curve piece moves up while the straight piece moves down, meeting when position
      // reaches the full distance.
      g.drawImage(menuCurve, menuX, menuEndY + menuStraight.getHeight() + ((menuEndY - menuStartY) - menuDelay.position), Graphics.TOP | Graphics.LEFT);
      g.drawImage(menuStraight, menuX, menuStartY + menuDelay.position, Graphics.TOP | Graphics.LEFT);
      flushArea();
    } while (true);
    backBuffer.getGraphics().drawImage(menuCurve, menuX, menuEndY + menuStraight.getHeight(), Graphics.TOP | Graphics.LEFT);
    backBuffer.getGraphics().drawImage(menuStraight, menuX, menuEndY, Graphics.TOP | Graphics.LEFT);
    g = getGraphics();
    g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    Delay.pause(300);
    // Shifts the anchor used by the ray and title pieces; the toots image itself is not moved.
    tootsX -= 2;
    tootsY -= 17;
    Image rayTop = ImageLoader.loadImage("/abo/c0.bin");
    Image rayBottom = ImageLoader.loadImage("/abo/c00.bin");
    int rayX = tootsX + 40;
    int rayStartY = -rayTop.getHeight();
    int rayEndY = tootsY + 80;
    Scroller rayRamp = new Scroller(300, rayEndY - rayStartY, 20);
    do {
      if (!rayRamp.running || skipRequested)
        break;
      rayRamp.step();
      Delay.pause(10);
      g.drawRegion(backBuffer, rayX, 0, rayTop.getWidth(), screenHeight, 0, rayX, 0, Graphics.TOP | Graphics.LEFT);
      g.drawImage(rayBottom, rayX, rayEndY + rayTop.getHeight() + ((rayEndY - rayStartY) - rayRamp.position), Graphics.TOP | Graphics.LEFT);
      g.drawImage(rayTop, rayX, rayStartY + rayRamp.position, Graphics.TOP | Graphics.LEFT);
      flushArea();
    } while (true);
    backBuffer.getGraphics().drawImage(rayBottom, rayX, rayEndY + rayTop.getHeight(), Graphics.TOP | Graphics.LEFT);
    backBuffer.getGraphics().drawImage(rayTop, rayX, rayEndY, Graphics.TOP | Graphics.LEFT);
    g = getGraphics();
    g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    Delay.pause(300);
    Image titlePart1 = ImageLoader.loadImage("/abo/c1.bin");
    Image titlePart2 = ImageLoader.loadImage("/abo/c2.bin");
    Image titlePart3 = ImageLoader.loadImage("/abo/c3.bin");
    int titleY = rayEndY + 10;
    int titleX = tootsX + 65;
    Scroller scroller1 = new Scroller(200, screenWidth - titleX, 20);
    do {
      if (!scroller1.running || skipRequested)
        break;
      scroller1.step();
      Delay.pause(10);
      // Clears a strip as tall as the part being drawn.
      g.drawRegion(backBuffer, 0, titleY, screenWidth, titlePart1.getHeight(), 0, 0, titleY, Graphics.TOP | Graphics.LEFT);
      g.drawImage(titlePart1, screenWidth - scroller1.position, titleY, Graphics.TOP | Graphics.LEFT);
      flushArea();
    } while (true);
    backBuffer.getGraphics().drawImage(titlePart1, titleX, titleY, Graphics.TOP | Graphics.LEFT);
    g = getGraphics();
    g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    titleX += 13;
    titleY += 2;
    Scroller scroller2 = new Scroller(200, screenWidth - titleX, 20);
    do {
      if (!scroller2.running || skipRequested)
        break;
      scroller2.step();
      Delay.pause(10);
      g.drawRegion(backBuffer, 0, titleY, screenWidth, titlePart2.getHeight(), 0, 0, titleY, Graphics.TOP | Graphics.LEFT);
      g.drawImage(titlePart2, screenWidth - scroller2.position, titleY, Graphics.TOP | Graphics.LEFT);
      flushArea();
    } while (true);
    backBuffer.getGraphics().drawImage(titlePart2, titleX, titleY, Graphics.TOP | Graphics.LEFT);
    g = getGraphics();
    g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    titleX += 10;
    titleY -= 5;
    Scroller scroller3 = new Scroller(200, screenWidth - titleX, 20);
    do {
      if (!scroller3.running || skipRequested)
        break;
      scroller3.step();
      Delay.pause(10);
      g.drawRegion(backBuffer, 0, titleY, screenWidth, titlePart3.getHeight(), 0, 0, titleY, Graphics.TOP | Graphics.LEFT);
      g.drawImage(titlePart3, screenWidth - scroller3.position, titleY, Graphics.TOP | Graphics.LEFT);
      flushArea();
    } while (true);
    backBuffer.getGraphics().drawImage(titlePart3, titleX, titleY, Graphics.TOP | Graphics.LEFT);
    g = getGraphics();
    g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    Image photoImage = null;
    // Screens narrower than 240 use the smaller image variant.
    if (screenWidth < 240)
      photoImage = ImageLoader.loadImage("/abo/tes.bin");
    else
      photoImage = ImageLoader.loadImage("/abo/te.bin");
    int photoY = (screenHeight - photoImage.getHeight()) - 5;
    int photoStartX = -photoImage.getWidth();
    int photoEndX = 5;
    Scroller photoScroller = new Scroller(500, photoEndX - photoStartX, 20);
    do {
      if (!photoScroller.running || skipRequested)
        break;
      photoScroller.step();
      Delay.pause(10);
      g.drawRegion(backBuffer, 0, photoY, screenWidth, photoImage.getHeight(), 0, 0, photoY, Graphics.TOP | Graphics.LEFT);
      g.drawImage(photoImage, photoStartX + photoScroller.position, photoY, Graphics.TOP | Graphics.LEFT);
      flushArea();
    } while (true);
    backBuffer.getGraphics().drawImage(photoImage, 5, photoY, Graphics.TOP | Graphics.LEFT);
    g = getGraphics();
    g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    Image bgImage = null;
    if (screenWidth < 240)
      bgImage = ImageLoader.loadImage("/abo/rss.bin");
    else
      bgImage = ImageLoader.loadImage("/abo/rs.bin");
    // Crop is done before positioning so bgX uses the cropped width.
    bgImage = ImageUtil.tileVertical(screenHeight, bgImage, 0, bgImage.getHeight() - 20);
    int bgX = screenWidth - bgImage.getWidth() - 5;
    // Starts one image height below the screen bottom and rises by that distance, ending at y 0.
    int bgStartY = screenHeight + bgImage.getHeight();
    Delay bgDelay = new Delay(1000, bgStartY);
    do {
      if (!bgDelay.running || skipRequested)
        break;
      bgDelay.step();
      Delay.pause(10);
      g.drawRegion(backBuffer, bgX, 0, bgImage.getWidth(), screenHeight, 0, bgX, 0, Graphics.TOP | Graphics.LEFT);
      g.drawImage(bgImage, bgX, bgStartY - bgDelay.position, Graphics.TOP | Graphics.LEFT);
      flushArea();
    } while (true);
    backBuffer.getGraphics().drawImage(bgImage, bgX, 0, Graphics.TOP | Graphics.LEFT);
    g = getGraphics();
    g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    // Only the duration matters here; position is unused.
    Delay waitDelay = new Delay(5000, 100);
    do {
      if (!waitDelay.running) {
        // When skipped, the key or pointer handler attaches SplashScreen instead, so it is never
        // attached twice.
        if (!skipRequested)
          viewer.setScreen(new SplashScreen());
        break;
      }
      waitDelay.step();
      Delay.pause(10);
      if (skipRequested)
        break;
    } while (true);
    // Must run on every exit path or skipAndWait never returns.
    running = false;
  }


  public final void onItemSelected(MessageEvent event) {
  }


  /**
   * Any input not consumed by the base screen stops the animation before switching, so two threads
   * never draw at once.
   */
  public final boolean onKeyEvent(int keyCode, boolean repeated) {
    if (super.onKeyEvent(keyCode, repeated))
      return true;
    skipAndWait();
    viewer.setScreen(new SplashScreen());
    return true;
  }


  // asks the animation thread to stop and waits until it has finished
  private void skipAndWait() {
    // Every stage loop checks it, so input ends the animation at the current stage.
    skipRequested = true;
    do {
      if (!running)
        break;
      Delay.pause(10);
    } while (true);
  }


  public final boolean onPointerPressed(int x, int y) {
    if (super.onPointerPressed(x, y))
      return true;
    skipAndWait();
    viewer.setScreen(new SplashScreen());
    return true;
  }
}
