/*
 * A Writer that passes characters through and inserts CRLF after every maxLength characters,
 * keeping the column count across write calls. The one-argument constructor sets maxLength to
 * Integer.MAX_VALUE.
 */
package org.lx.text;

import java.io.IOException;
import java.io.Writer;

public class LineBreakWriter extends Writer
{
  int maxLength;
  int column;
  Writer out;

  public LineBreakWriter(Writer out)
  {
    this(out, Integer.MAX_VALUE);
  }

  public LineBreakWriter(Writer out, int maxLength)
  {
    this.out = out;
    this.maxLength = maxLength;
  }

  public void flush()
    throws IOException
  {
    this.out.flush();
  }

  public void close()
    throws IOException
  {
    this.out.close();
  }

  // inserts CRLF each time maxLength characters have been written on a line
  public void write(char[] buffer, int offset, int len)
    throws IOException
  {
    int left = len;
    int writeLen = 0;
    while (left > 0)
    {
      // Each chunk fills at most the rest of the line: with maxLength 4 and 10 characters, it
      // writes 4, CRLF, 4, CRLF, 2, leaving the column at 2.
      writeLen = left > this.maxLength - this.column ? this.maxLength - this.column : left;

      this.out.write(buffer, offset + len - left, writeLen);
      left -= writeLen;
      this.column += writeLen;
      if (this.column != this.maxLength)
        continue;
      this.column = 0;
      this.out.write("\r\n");
    }
  }
}
