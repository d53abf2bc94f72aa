/*
 * Wraps a stream and decodes each byte with a one-byte key. Bulk reads use InputStream's default,
 * which calls read() once per byte.
 */
package org.lx.codec;

import java.io.IOException;
import java.io.InputStream;

public class XorInputStream extends InputStream
{
  InputStream in;
  byte key;

  public XorInputStream(InputStream in, byte key)
  {
    this.in = in;
    this.key = key;
  }

  // each byte is decoded as (b - key) ^ key
  public int read()
    throws IOException
  {
    int b = this.in.read();
    if (b != -1)
    {
      b -= this.key;
      b ^= this.key;
    }
    return b;
  }
}
