package unnamed;

import javax.microedition.lcdui.Graphics;

public class ClipSaver
{
  private Graphics graphics;
  private int clipX, clipY, clipWidth, clipHeight;

  public ClipSaver (Graphics graphics)
  {
    this.graphics = graphics;
  }

  public final boolean clipTo (int x, int y, int w, int h)
  {
    this.clipX = this.graphics.getClipX ();
    this.clipY = this.graphics.getClipY ();
    this.clipWidth = this.graphics.getClipWidth ();
    this.clipHeight = this.graphics.getClipHeight ();
    // A zero width or height leaves the clip untouched and returns false; the saved values are
    // kept for restore().
    if ((w * h) == 0) return false;
    this.graphics.setClip(x, y, w, h);
    return true;
  }

  public final boolean clipToIntersection (int x, int y, int w, int h)
  {
    this.clipX = this.graphics.getClipX ();
    this.clipY = this.graphics.getClipY ();
    this.clipWidth = this.graphics.getClipWidth ();
    this.clipHeight = this.graphics.getClipHeight ();
    // Narrows the clip to its overlap with the given area. The clip saved here is overwritten
    // again inside clipTo with the same values, so restore still returns to the clip in force
    // before this call.
    return clipTo (new Rect (  this.clipX, this.clipY, this.clipWidth, this.clipHeight  ).intersection (x, y, w, h));
  }

  /**
   * Restores the clip saved by the last clip call.
   */
  public final void restore ()
  {
    this.graphics.setClip (clipX, clipY, clipWidth, clipHeight);
  }

  public final boolean clipTo (Rect rect)
  {
    return clipTo (rect.x, rect.y, rect.width, rect.height);
  }

  public ClipSaver ()
  {
  }
}
