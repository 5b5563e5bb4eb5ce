package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import sama.framework.app.SaveStore;

public final class Section
{
  /// running section id counter
	private static int nextId = 0;

  /// section id
	public int id;

  /// the group (book) and entry the section was marked in
  public int group;
  public int entryId;

  /// the reader's scroll position: first row index and offset
	public int firstIndex;
	public int offset;

  /// the spans of this section
	public Vector spans;

  /// section title
	public String title;

  /// section text
	public String text;

	/**
	 * Creates a section.
	 * @param id id or -1 to auto generate an id
	 * @param group group (book)
   * @param entryId entry id
   * @param firstIndex first row index
   * @param offset scroll offset
	 * @param title title
	 * @param text text
	 * @param spans spans
	 */
	public Section (int id, int group, int entryId, int firstIndex, int offset, String title, String text, Vector spans)
	{
		// An explicit id of -1 asks for the next free id, so -1 itself is never stored as an id.
		this.id = id;
		if (id == -1)
		{
			this.id = nextId++;
		}
		else if (id >= nextId)
		{
			// Keeps later generated ids above any explicit or loaded id, so sections read from a
			// stream do not collide with new ones. A duplicate explicit id is still accepted as
			// given.
			nextId = id + 1;
		}
    this.group = group;
    this.entryId = entryId;
		this.firstIndex = firstIndex;
		this.offset = offset;
		this.title = title;
		this.text = text;
		this.spans = spans;
	}

	/**
	 * Serilizes this object.
	 * @param out stream to write to
	 * @throws java.io.IOException if eror
	 */
	public final void write (DataOutputStream out) throws IOException
	{
		// The field order here is the stream format; read must consume the same fields in the same
		// order.
		out.writeInt (id);
		out.writeInt (group);
		out.writeInt (entryId);
		out.writeInt (firstIndex);
		out.writeInt (offset);
		SaveStore.writeString (out, title);
		SaveStore.writeString (out, text);
		out.writeInt (spans.size ());
		for (int i = 0; i < spans.size (); i++)
		{
			// Every element of spans must be a TextSpan, or this cast throws.
			TextSpan s = (TextSpan) spans.elementAt (i);
			out.writeInt (s.contentId);
			out.writeInt (s.firstIndex);
			out.writeInt (s.lastIndex);
			out.writeInt (s.fontColor);
			out.writeInt (s.backColor);
		}
	}

	/**
	 * Deserializes this object.
	 * @param in stream to read from
   * @return section read
	 * @throws java.io.IOException if eror
	 */
	public static Section read (DataInputStream in) throws IOException
	{
		// Arguments are evaluated left to right, which matches the order write used: id, group,
		// entryId, firstIndex, offset, title, text.
		Section section = new Section (in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(),
				SaveStore.readString (in).toString(), SaveStore.readString (in).toString(), new Vector ());
		// The span count comes first, then five ints per span in TextSpan constructor order.
		int n = in.readInt ();
		for (int i = 0; i < n; i++)
		{
			section.spans.addElement (new TextSpan (in.readInt (), in.readInt (), in.readInt (), in.readInt (), in.readInt ()));
		}
		return section;
	}
}
