/*
 * Combines a counter that closes half the remaining gap to a limit on each advance with a static
 * decoder that turns a range of short codes from an ItemSource into text. decodeText walks the
 * codes once, switching between literal, space, paragraph and letter handling, maps each letter
 * code through indexCodes to one character of codeLetters, gathers digit runs, and expands the
 * letters a to f into two-mark sequences.
 */
package unnamed;

public class SearchProgress
{
    public int value=0;
    private int limit=0;
    public boolean running=false;
    
    public SearchProgress(final int limit)
    {
        this.limit=limit;
        value=0;
        running=true;
    }
    
    public final void advance()
    {
        // Adds half the remaining gap plus one, then clamps: with limit 10 the values run 6, 9,
        // 10, and reaching the limit clears running.
        value=(value+((limit-value)/2))+1;
        if (value>=limit)
        {
            value=limit;
            running=false;
        }
    }
    
    /**
     * Leaves limit at 0 and running false.
     */
    public SearchProgress()
    {
    }
    
    public static StringBuffer decodeText(
    final String codeLetters,final short[] indexCodes,
    final ItemSource source, final int startIndex,final int endIndex)
    {
        StringBuffer sbuf=new StringBuffer();
        boolean readingLiteral=false;
        boolean readingNumber=false;
        String numberString="";
        short code;
        for (int i=startIndex;i<endIndex;i++)
        {
            code=source.shortAt(i);
            
            // 'decompress' code by mapping code onto font
            int codeIndex=-1;
            if (code==-5) // literal mode toggle
            {
                // The toggle is tested before the literal branch, so a -5 inside literal mode ends
                // it rather than being appended.
                readingLiteral=(!readingLiteral);
            }
            else if (readingLiteral)
            {
                // Literal codes become chars directly, without the index lookup or the 200 offset.
                sbuf.append((char)code);
            }
            else if (code==-2) // space
            {
                sbuf.append(' ');
            }
            else if (code==-4) // paragraph mark
            {
                sbuf.append("\r\n");
            }
            else
            {
                if (code>=200) code-=200; // strip offset of codes from 200
                for (int j=0;j<indexCodes.length;j++)
                {
                    if (indexCodes[j]==code)
                    {
                        codeIndex=j;
                        break;
                    }
                }

                // unpack string by looking up the letter,
                //  collecting runs of digits (in reverse order)
                //  into a single number, and expanding the
                //  letters a-f into shadda combinations.
                char uncompressedChar=codeLetters.charAt(codeIndex/4);
                if ((uncompressedChar>='0'&&uncompressedChar<='9')
                ||(readingNumber&&(uncompressedChar=='/'
                    ||uncompressedChar=='\u060C'
                    ||uncompressedChar==':')))
                {
                    if (!readingNumber)
                    {
                        readingNumber=true;
                        numberString="";
                    }
                    // Prepending reverses the stored order: digits arriving as 2 then 1 yield 12.
                    numberString=String.valueOf(uncompressedChar)+numberString;
                }
                else
                {
                    // Only a letter outside the number set, or the end of the range, flushes a
                    // pending number; spaces, paragraph marks and literal text decoded meanwhile
                    // are appended before it.
                    if (readingNumber)
                    {
                        sbuf.append(numberString);
                        readingNumber=false;
                    }
                }
                if (!readingNumber)
                {
                    if (uncompressedChar=='a')
                    {
                        sbuf.append("\u0651\u064E"); // shadda + fatha
                    }
                    else if (uncompressedChar=='b')
                    {
                        sbuf.append("\u0651\u0650"); // shadda + kasra
                    }
                    else if (uncompressedChar=='c')
                    {
                        sbuf.append("\u0651\u064F"); // shadda + damma
                    }
                    else if (uncompressedChar=='d')
                    {
                        sbuf.append("\u0651\u064B"); // shadda + fathatan
                    }
                    else if (uncompressedChar=='e')
                    {
                        sbuf.append("\u0651\u064D"); // shadda + kasratan
                    }
                    else if (uncompressedChar=='f')
                    {
                        sbuf.append("\u0651\u064C"); // shadda + dammatan
                    }
                    else
                    {
                        sbuf.append(uncompressedChar);
                    }
                }
            }
        }
        // Flushes a number that runs up to endIndex.
        if (readingNumber)
        {
            sbuf.append(numberString);
        }
        return sbuf;
    }
}
