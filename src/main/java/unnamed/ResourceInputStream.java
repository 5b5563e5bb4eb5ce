/*
 * Reads go straight to the wrapped resource stream except the three-argument read and skip, which
 * use InputStream's defaults and so pull bytes through the single-byte read here. mark and reset
 * forward to the wrapped stream while saving and restoring the position field, and the mark,
 * reset, skip, markSupported and hashCode calls print a trace line to standard output.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps a resource stream and skips its first 16 bytes.
 */
public final class ResourceInputStream extends InputStream
{
    private final InputStream stream;
    private int position=0;
    private int markPosition=0;
    
    public ResourceInputStream(final String name)
    {
        stream=getClass().getResourceAsStream(name);
        try
        {
            stream.skip(16);
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }
    
    public final int read() throws IOException
    {
        return stream.read();
    }
    
    public final int read(byte[] b) throws IOException
    {
        return stream.read(b);
    }
    
    public final int read(byte[] b,int off, int len) throws IOException
    {
        return super.read(b, off, len);
    }
    
    public final int available() throws IOException
    {
        return stream.available();
    }
    
    public final void close() throws IOException
    {
        // InputStream.close does nothing, so only the wrapped stream's close has an effect.
        super.close();
        stream.close();
    }
    
    public final int hashCode()
    {
        System.out.println("hashcode");
        return stream.hashCode();
    }
    
    public final synchronized void mark(int readlimit)
    {
        System.out.println("mark:"+readlimit);
        markPosition=position;
        stream.mark(readlimit);
    }
    
    public final boolean markSupported()
    {
        System.out.println("markSupported");
        // Returns InputStream's default answer, false, whatever the wrapped stream supports.
        return super.markSupported();
    }
    
    public final synchronized void reset() throws IOException
    {
        System.out.println("reset");
        position=markPosition; // to reset position variable
        stream.reset();
    }
    
    public final long skip(long n) throws IOException
    {
        System.out.println("skip");
        return super.skip(n);
    }
}
