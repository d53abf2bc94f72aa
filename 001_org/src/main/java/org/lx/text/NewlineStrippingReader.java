/*
 * A Reader that copies its source with every CR and LF removed; close leaves the source open.
 */
package org.lx.text;

import java.io.IOException;
import java.io.Reader;

public class NewlineStrippingReader extends Reader
{
  Reader source;

  public NewlineStrippingReader(Reader source)
  {
    this.source = source;
  }

  public void close()
    throws IOException
  {
  }

  // fills the buffer with characters of the source, skipping CR and LF
  public int read(char[] cbuf, int off, int len)
    throws IOException
  {
    int red = -1;
    char[] buf = new char[len];
    int count = 0;
    do
    {
      // Each pass asks only for the space still free, so with len 5 and a source of "ab\r\ncde"
      // the first pass keeps "abc" and the second adds "de".
      int ir = this.source.read(buf, 0, len - count);
      if (ir < 0)
        break;
      for (int i = 0; i < ir; i++)
      {
        if ((buf[i] == '\r') || (buf[i] == '\n'))
          continue;
        cbuf[off + (count++)] = buf[i];
      }
    }while (count != len);
    return count == 0 ? red : count;
  }
}
