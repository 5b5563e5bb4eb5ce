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
    // A zero width or height leaves the clip and the saved values untouched and returns false.
    if ((w * h) == 0) return false;
    this.clipX = this.graphics.getClipX ();
    this.clipY = this.graphics.getClipY ();
    this.clipWidth = this.graphics.getClipWidth ();
    this.clipHeight = this.graphics.getClipHeight ();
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
   * Only valid after a clip call has returned true; otherwise it restores whatever was saved
   * before.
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
