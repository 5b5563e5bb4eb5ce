package unnamed;

/**
 * A character range of a section's text with its colors; the five fields are written and read in
 * this order by Section.
 */
public final class TextSpan
{
  /// content id
	public int contentId;

  /// first char index
	public int firstIndex;

  /// last char index
	public int lastIndex;

  /// font color
	public int fontColor;

  /// background color
	public int backColor;

	/**
	 * Creates a span.
	 * @param index start index
	 * @param end end index
	 * @param textColor text color
	 * @param sectionColor section color
	 */
	public TextSpan (int index, int end, int textColor, int sectionColor)
	{
		// textColor is ignored; the font color is always -1 and the content id is -1.
		this (-1, index, end, -1, sectionColor);
	}

	/**
	 * Creates a span.
	 * @param contentId content id
	 * @param firstIndex start index
	 * @param lastIndex end index
	 * @param fontColor text color
	 * @param backColor section color
	 */
	public TextSpan (int contentId, int firstIndex, int lastIndex, int fontColor, int backColor)
	{
		this.contentId = contentId;
		this.firstIndex = firstIndex;
		this.lastIndex = lastIndex;
		this.fontColor = fontColor;
		this.backColor = backColor;
	}

	/**
	 * Lists every field, which helps when inspecting spans.
	 */
	public final String toString () 
	{
		return "contentId: " + contentId + ", firstIndex: " + firstIndex + ", lastIndex: "+ lastIndex + ", fontColor: "+ fontColor + ", backColor: "+ backColor;
	}		
}
