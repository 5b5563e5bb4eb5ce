package about.samatoos;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Application;
import sama.framework.app.GameScreen;
import unnamed.Delay;
import unnamed.ImageLoader;
import unnamed.MessageEvent;

/**
 * Splash animation: paint drives a timed schedule of frame blinks while run slides frames across
 * and then animates the text images.
 */
public final class SplashScreen extends GameScreen implements Runnable {

  private Image backBuffer;
  private int screenWidth;
  private int screenHeight;
  private Image[] frames;
  private boolean[] frameVisible;
  private int[][] schedule;
  private Position[] framePositions;
  private boolean started;


  public SplashScreen() {
    frames = new Image[7];
    frameVisible = new boolean[7];
    // each row: frame index, x, y, visible (1) or hidden (0), time
    schedule = new int[][]{
      {4, 100, 200, 1, 200},
      {4, 100, 200, 0, 300},
      {4, 100, 200, 1, 400},
      {4, 100, 200, 0, 500},
      {4, 100, 200, 1, 600},
      {4, 100, 200, 0, 700},
      {4, 0, 170, 1, 800},
      {4, 0, 170, 0, 900},
      {4, 70, 10, 1, 1000},
      {4, 70, 10, 0, 1100},
      {4, 0, 10, 1, 1200},
      {4, 0, 10, 0, 1300},
      {4, 100, 200, 1, 1400},
      {4, 100, 200, 0, 1500},
      {1, 100, 10, 1, 1600},
      {1, 100, 10, 0, 1700},
      {1, 100, 10, 1, 1800},
      {1, 100, 10, 0, 1900},
      {1, 0, 200, 1, 2000},
      {1, 0, 200, 0, 2100},
      {4, 100, 200, 1, 2000},
      {4, 100, 200, 0, 2100},
      {3, 20, 100, 1, 2200},
      {3, 20, 100, 0, 2700},
      {3, 40, 80, 1, 2800},
      {3, 40, 80, 0, 3000},
      {3, 0, 120, 1, 3100},
      {3, 0, 120, 0, 3200},
      {4, 10, 10, 1, 3300},
      {4, 10, 10, 0, 3400},
      {4, 100, 10, 1, 3500},
      {4, 100, 10, 0, 3600},
      {1, 10, 200, 1, 3700},
      {1, 10, 200, 0, 3900},
      {3, 200, 100, 1, 3400},
      {3, 200, 100, 0, 3800},
      {3, 100, 30, 1, 3900},
      {3, 100, 30, 0, 4300},
      {3, 20, 100, 1, 4400},
      {3, 20, 100, 0, 4600},
      {3, 40, 120, 1, 4700},
      {3, 40, 120, 0, 5000},
      {1, 100, 60, 1, 3900},
      {1, 100, 60, 0, 4000},
      {1, 100, 60, 1, 4100},
      {1, 100, 60, 0, 4200},
      {4, 10, 10, 1, 5200},
      {4, 10, 10, 0, 5900},
      {3, 100, 100, 1, 5400},
      {3, 70, 50, 0, 6200},
      {3, 70, 50, 1, 6800},
      {3, 30, 50, 0, 7000},
      {3, 30, 100, 1, 7200},
      {3, 40, 80, 1, 7300},
      {3, 40, 80, 0, 7400},
      {3, 80, 50, 1, 7700},
      {3, 80, 50, 0, 7800},
      {3, 100, 100, 0, 7600},
      {4, 100, 200, 1, 6200},
      {4, 100, 200, 0, 6400},
      {1, 100, 10, 1, 8000},
      {3, 20, 80, 1, 8000},
      {4, 100, 170, 1, 8100}
    };
    // Slots are filled in paint, not here; applySchedule before paint would hit null positions.
    framePositions = new Position[7];
    screenWidth = screenWidth();
    screenHeight = contentHeight();
    Image splashImage = ImageLoader.loadImage("/abo/ba2.bin");
    // Back buffer holds the black background with the centred splash image and is redrawn before
    // every frame.
    backBuffer = Image.createImage(screenWidth, screenHeight);
    Graphics backBufferGraphics = backBuffer.getGraphics();
    backBufferGraphics.setColor(0);
    backBufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
    backBufferGraphics.drawImage(splashImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
  }


  /**
   * Blocks until the schedule ends, while run animates concurrently on its own thread and draws to
   * the same graphics.
   */
  public final void paint() {
    // The schedule and the animation thread run once; a later paint does nothing.
    if (started)
      return;
    started = true;
    Graphics g = getGraphics();
    g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    // Frame images are loaded from the numbered resources 0 through 6; schedule frame indexes must
    // stay below 7.
    for (int i = 0; i < 7; i++) {
      frames[i] = ImageLoader.loadImage("/abo/b/" + i + ".bin");
      frameVisible[i] = false;
      framePositions[i] = new Position();
    }
    int eventTime = 0;
    int nextTime = nextEventTime(eventTime);
    // Started after slots exist, since slideInFrame calls drawFrame, which reads framePositions.
    new Thread(this).start();
    do {
      // Sleeps only the gap between events, e.g. 200 then 100 for times 200 and 300.
      Delay.pause(nextTime - eventTime);
      applySchedule(nextTime);
      drawFrame();
      flushArea();
      eventTime = nextTime;
      nextTime = nextEventTime(eventTime);
    } while (nextTime != 999999);
  }


  /**
   * Redraws the background plus every visible frame at its scheduled position, on screen graphics
   * rather than the back buffer.
   */
  private void drawFrame() {
    Graphics g = getGraphics();
    g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    for (int i = 0; i < 7; i++)
      if (frameVisible[i])
        g.drawImage(frames[i], framePositions[i].posX, framePositions[i].posY, Graphics.TOP | Graphics.LEFT);
  }


  /**
   * Applies every row whose time equals exactly the given time; rows are matched, not consumed.
   */
  private void applySchedule(int time) {
    for (int i = 0; i < schedule.length; i++)
      if (schedule[i][4] == time) {
        frameVisible[schedule[i][0]] = schedule[i][3] == 1;
        framePositions[schedule[i][0]].posX = schedule[i][1];
        framePositions[schedule[i][0]].posY = schedule[i][2];
      }

  }


  // returns 999999 when no later event exists
  private int nextEventTime(int time) {
    // Picks the smallest time strictly greater than the argument, so duplicate times fire once.
    int nextTime = 999999;
    for (int i = 0; i < schedule.length; i++)
      if (schedule[i][4] > time && schedule[i][4] < nextTime)
        nextTime = schedule[i][4];

    return nextTime;
  }


  public final void onItemSelected(MessageEvent event) {
  }


  /**
   * Fixed sequence: four frames slide through, then the text images appear and fly apart before
   * handing over to nextScreen.
   */
  public final void run() {
    Delay.pause(1000);
    slideInFrame(0);
    Delay.pause(1000);
    slideInFrame(5);
    Delay.pause(300);
    slideInFrame(6);
    Delay.pause(500);
    slideInFrame(2);
    getGraphics().drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    flushAll();

    Delay.pause(700);
    Image imageA = ImageLoader.loadImage("/abo/b/a.bin");
    Image imageM = ImageLoader.loadImage("/abo/b/m.bin");
    Image imageS = ImageLoader.loadImage("/abo/b/s.bin");
    Image imageTe = ImageLoader.loadImage("/abo/b/te.bin");
    // Offsets assume a 240x320 layout and centre it on other screens, e.g. width 176 gives 70 +
    // (-32) = 38.
    int textX = 70 + (screenWidth - 240) / 2;
    int textY = 100 + (screenHeight - 320) / 2;
    Graphics textGraphics = getGraphics();
    textGraphics.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    textGraphics.drawImage(imageM, textX, textY, Graphics.TOP | Graphics.LEFT);
    textGraphics.drawImage(imageS, textX + imageM.getWidth(), textY + 1, Graphics.TOP | Graphics.LEFT);
    textGraphics.drawImage(imageTe, textX - 30, textY + 60, Graphics.TOP | Graphics.LEFT);
    textGraphics.drawImage(imageA, textX + 71, textY - 2, Graphics.TOP | Graphics.LEFT);
    flushArea();
    Delay.pause(2000);

    Graphics g = getGraphics();
    // The same four images load again for the exit animation.
    Image imgA = ImageLoader.loadImage("/abo/b/a.bin");
    Image imgM = ImageLoader.loadImage("/abo/b/m.bin");
    Image imgS = ImageLoader.loadImage("/abo/b/s.bin");
    Image imgTe = ImageLoader.loadImage("/abo/b/te.bin");
    int x = 70 + (screenWidth - 240) / 2;
    int y = 100 + (screenHeight - 320) / 2;
    Delay delay = new Delay(400, screenWidth);
    while (delay.running) {
      delay.step();
      Delay.pause(10);
      g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
      // Each piece moves a different way by the same growing offset so the text splits left,
      // right, down and up.
      g.drawImage(imgM, x - delay.position, y, Graphics.TOP | Graphics.LEFT);
      g.drawImage(imgS, x + imgM.getWidth() + delay.position, y + 1, Graphics.TOP | Graphics.LEFT);
      g.drawImage(imgTe, x - 30, y + 60 + delay.position, Graphics.TOP | Graphics.LEFT);
      g.drawImage(imgA, x + 71, y - 2 - delay.position, Graphics.TOP | Graphics.LEFT);
      flushArea();
    }
    Delay.pause(500);
    // nextScreen is whatever TitleScreen was built with; without one the application ends.
    if (TitleScreen.nextScreen == null)
      Application.quitApp();
    else
      viewer.setScreen(TitleScreen.nextScreen);
  }


  /**
   * Moves a frame from half off the left edge to the centre, holds it, nudges 50 pixels right,
   * then sweeps back off the left.
   */
  private void slideInFrame(int frame) {
    Image img = frames[frame];
    int startX = -img.getWidth() / 2;
    int midX = screenWidth / 2;
    Delay enterDelay = new Delay(500, midX - startX);
    Graphics g = getGraphics();
    for (; enterDelay.running; flushArea()) {
      Delay.pause(10);
      enterDelay.step();
      drawFrame();
      g.drawImage(img, startX + enterDelay.position, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
    }

    // Reuses the entry distance only to time the hold; the image stays at midX.
    Delay holdDelay = new Delay(1000, midX - startX);
    for (; holdDelay.running; flushArea()) {
      Delay.pause(10);
      holdDelay.step();
      drawFrame();
      g.drawImage(img, midX, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
    }

    int endX = midX + 50;
    Delay nudgeDelay = new Delay(200, endX - midX);
    for (; nudgeDelay.running; flushArea()) {
      Delay.pause(10);
      nudgeDelay.step();
      drawFrame();
      g.drawImage(img, midX + nudgeDelay.position, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
    }

    startX = endX;
    endX = -img.getWidth() / 2;
    // Distance is negative, so position is assumed to run from 0 toward it, moving the image left.
    Delay exitDelay = new Delay(200, endX - startX);
    for (; exitDelay.running; flushArea()) {
      Delay.pause(10);
      exitDelay.step();
      drawFrame();
      g.drawImage(img, startX + exitDelay.position, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
    }

  }
}
