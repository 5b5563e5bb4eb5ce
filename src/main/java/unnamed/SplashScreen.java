/*
 * Builds the start-up screen into a back buffer and, along the way, sets the scale, colours and
 * images that other classes read from static fields. The constructor picks the scale, paints the
 * background, centre image, header and a two-part frame, then cuts the action bar background from
 * the bottom of the buffer. The load methods tile resources to the content bounds the constructor
 * computed, so they must run after it. paint draws a shadowed title in the header.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;
import sama.framework.app.SaveStore;

public final class SplashScreen extends BaseView {
   public SplashScreen() {
      // The saved scale becomes the store prefix unless the screen is wider than 300 pixels, which
      // forces 2 and saves it.
      SaveStore.storePrefix = Settings.getInstance().getScale();
      this.screenWidth = AppCanvas.getScreenWidth();
      if(this.screenWidth > 300) {
         SaveStore.storePrefix = 2;
         Settings.getInstance().setScale(2);
      }

      this.screenHeight = AppCanvas.getScreenHeight();
      if(Application.hasLowMemory) {
         this.highRes = false;
      }

      this.leftMargin = 4;
      this.rightMargin = 4;
      this.backBuffer = Image.createImage(this.screenWidth, this.screenHeight);
      Graphics graphics = this.backBuffer.getGraphics();
      // From here highRes means only that the screen is wider than 300 pixels.
      this.highRes = this.screenWidth > 300;
      if(this.highRes) {
         graphics.setColor(15392422);
      } else {
         graphics.setColor(13539919);
      }

      graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
      Image headerImage;
      // Screens up to 240 pixels wide use the smaller centre and header images; anchor 3 centres
      // the image on the screen's middle.
      if(this.screenWidth <= 240) {
         graphics.drawImage(ImageLoader.loadImage("/b.bin"), this.screenWidth / 2, this.screenHeight / 2, 3);
         headerImage = ImageLoader.loadImage("/he.bin");
         ImageUtil.drawTiled(graphics, 0, this.leftMargin, this.screenWidth - this.rightMargin, headerImage, 14, 14);
      } else {
         graphics.drawImage(ImageLoader.loadImage("/bl.bin"), this.screenWidth / 2, this.screenHeight / 2, 3);
         headerImage = ImageLoader.loadImage("/hel.bin");
         ImageUtil.drawTiled(graphics, 0, this.leftMargin, this.screenWidth - this.rightMargin, headerImage, 14, 14);
      }

      this.headerHeight = headerImage.getHeight() + 2;
      int viewWidth = AppCanvas.getScreenWidth();
      int viewHeight = AppCanvas.getScreenHeight() - ActionBar.getBarHeight();
      // On a 240 by 320 screen with a 30 pixel bar and a 20 pixel header, headerHeight is 22 and
      // the content bounds become x 5, y 26, width 224, height 264.
      this.bounds = new Rect(5, this.headerHeight + 4, viewWidth - this.leftMargin - this.rightMargin - 8, viewHeight - this.headerHeight - 4);
      // The frame runs from headerHeight to 3 pixels below the bar's top and is split at its
      // midpoint: in the example above frameHeight is 271, so the top half ends at 157 and the
      // bottom half at 293.
      int frameHeight = this.screenHeight - ActionBar.getBarHeight() - this.headerHeight + 3;
      Image frameTop = ImageLoader.loadImage("/ft.bin");
      Image frameTopTile = ImageUtil.tile(this.screenWidth - this.leftMargin - this.rightMargin, frameTop, 5, 5);
      ImageUtil.drawTiledVertical(graphics, this.leftMargin, this.headerHeight, this.headerHeight + frameHeight / 2, frameTopTile, frameTopTile.getHeight() - 5, 0);
      Image frameBottom = ImageLoader.loadImage("/fb.bin");
      Image frameBottomTile = ImageUtil.tile(this.screenWidth - this.leftMargin - this.rightMargin, frameBottom, 5, 5);
      ImageUtil.drawTiledVertical(graphics, this.leftMargin, this.headerHeight + frameHeight / 2, this.headerHeight + frameHeight, frameBottomTile, 0, frameBottomTile.getHeight() - 5);
      ActionBar.barImage = null;
      // the action bar background is cut from the bottom of the back buffer
      Image barImage = Image.createImage(this.screenWidth, ActionBar.getBarHeight());
      Graphics barGraphics = barImage.getGraphics();
      // The copy is taken after the background and frame are painted, so the bar shows what was
      // drawn in that strip.
      barGraphics.drawRegion(this.backBuffer, 0, this.screenHeight - ActionBar.getBarHeight(), this.screenWidth, ActionBar.getBarHeight(), 0, 0, 0, 20);
      ActionBar.drawTopLine = false;
      if(this.highRes) {
         ActionBar.hasShadow = false;
         ActionBar.textStyle = 8877366;
      } else {
         ActionBar.hasShadow = true;
         ActionBar.shadowColor = 6582803;
         ActionBar.textStyle = 1;
      }

      ActionBar.setMenuImageName("command_high");
      ActionBar.setBarImage(barImage);
      ActionBar.fillColor = 15131093;
      ActionBar.borderColor = 15125134;
      // These are shared statics, so the colours apply to whatever other classes draw after this
      // constructor has run.
      Theme.listBackgroundColor = 13489312;
      Theme.listTextColor = 9542980;
      TextInputField.styleId = 1580289;
      TextInputField.fontId = 1580289;
      PagedTextView.selectionColor = 13162989;
      DialogTheme.backgroundColor = 15653783;
      DialogTheme.borderColor = 12822601;
      DialogTheme.focusColor = 12822601;
      DialogTheme.dividerColor = 0;
      DialogTheme.iconColor = 0;
   }

   public final void loadHeaderImages() {
      Image headerSource = ImageCache.loadRaw("/gfx/h1.bin");
      // The header tile is two pixels narrower than the content, and its height becomes
      // ActionHandler's item height.
      this.headerTile = ImageUtil.tile(this.bounds.width - 2, headerSource, 5, 5);
      ActionHandler.itemHeight = this.headerTile.getHeight();
      TextInputField.imagePath = SaveStore.keyPath("/gfx/eb.bin");
      PagedItemContainer.selectionColor = 9986853;
      Image barSource = ImageLoader.loadImage("/gfx/pb.bin");
      ImageLoader.barFrame = ImageUtil.tile(this.screenWidth * 2 / 3, barSource, 40, 10);
      Image tabSource = ImageLoader.loadImage("/gfx/pt.bin");
      // The fill is 20 pixels narrower than the frame built just above, so barFrame must be set
      // first.
      ImageLoader.barFill = ImageUtil.tile(ImageLoader.barFrame.getWidth() - 20, tabSource, 15, 10);
      ImageLoader.fillColor = 58623;
      ImageLoader.barColor = 3819036;
      ImageLoader.originX = 10;
      ImageLoader.originY = 10;
      // The icon is built only while it is still null, in this method and in loadTabImages.
      if(LoadingIcon.image == null) {
         Image iconSource = ImageLoader.loadImage("/a/gfx/li.bin");
         LoadingIcon.image = ImageUtil.tile(this.bounds.width - 2, iconSource, 65, 65);
      }

   }

   public final void loadTabImages() {
      PagedListView.highlightColor = 1580289;
      PagedListView.fontColor = 16777215;
      Image tabSource = ImageCache.loadRaw("/gfx/h2.bin");
      // Store prefix 1 uses fixed tiling arguments; otherwise they come from the source width, and
      // the filtered list item height and image placement change too.
      if(SaveStore.storePrefix == 1) {
         this.frameImage = ImageUtil.tile(this.bounds.width - 8, tabSource, 140, 3);
         this.shadowImage = ImageUtil.tile(this.bounds.width - 4, tabSource, 140, 3);
      } else {
         this.frameImage = ImageUtil.tile(this.bounds.width - 8, tabSource, tabSource.getWidth() - 10, 5);
         this.shadowImage = ImageUtil.tile(this.bounds.width - 4, tabSource, tabSource.getWidth() - 10, 5);
         FilteredListView.itemHeight = 30;
         PagedListView.drawImagesOnTop = false;
      }

      if(LoadingIcon.image == null) {
         Image iconSource = ImageLoader.loadImage("/a/gfx/li.bin");
         LoadingIcon.image = ImageUtil.tile(this.bounds.width - 2, iconSource, 65, 65);
      }

   }

   public final void loadScrollImages() {
      Image startSource = ImageLoader.loadImage("/scb.bin");
      // Track and fill are stretched to the content height, and the bar widths are taken from the
      // source images.
      ScrollBar.trackImage = ImageUtil.tileVertical(this.bounds.height, startSource, 5, 5);
      ScrollBar.barWidth = startSource.getWidth();
      Image endSource = ImageLoader.loadImage("/scf.bin");
      ScrollBar.fillImage = ImageUtil.tileVertical(this.bounds.height, endSource, 5, 5);
      ScrollBar.thumbWidth = endSource.getWidth();
   }

   public final void paint(Graphics graphics, short[] glyphs) {
      if(glyphs != null) {
         TextRenderer font;
         if(this.highRes) {
            font = FontRenderer.getInstance(24);
         } else {
            font = FontRenderer.getInstance();
         }

         int textWidth = font.textWidth(glyphs);
         int offset = 0;
         int shadowColor = 6582803;
         int textColor = 14935793;
         if(this.highRes) {
            offset = -5;
            shadowColor = 11971185;
            textColor = 16777215;
         }

         // short labels are centred, long ones are aligned to the right edge
         if(textWidth < this.screenWidth - 40 * SaveStore.storePrefix) {
            // The shadow is drawn first, one pixel lower and one to the right, so the text covers
            // it. On a 240 pixel wide screen with prefix 1 the limit is 200: a 180 pixel label is
            // centred on 120, while a 210 pixel label ends at 228 for the shadow and 227 for the
            // text.
            font.setColorStyle(shadowColor);
            font.drawCentered(graphics, 3 + offset, this.screenWidth / 2, glyphs);
            font.setColorStyle(textColor);
            font.drawCentered(graphics, 2 + offset, this.screenWidth / 2 - 1, glyphs);
         } else {
            font.setColorStyle(shadowColor);
            font.drawTail(graphics, 3 + offset, this.screenWidth - 12, glyphs);
            font.setColorStyle(textColor);
            font.drawTail(graphics, 2 + offset, this.screenWidth - 13, glyphs);
         }

      }
   }
}
