/*
 * Reads binary values that are stored as hexadecimal text. Each read takes a fixed number of
 * characters from the wrapped Reader and turns them into bytes with TextUtil.parseBytes in radix
 * 16. It then reads one value from those bytes with DataInputStream. Values must therefore be read
 * in the same order and with the same types as they were written.
 */
package org.lx.codec;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

import org.app.util.TextUtil;

public class HexDataReader extends InputStream
{
  Reader reader;

  public HexDataReader(Reader reader)
  {
    this.reader = reader;
  }

  public int read()
    throws IOException
  {
    // The 0xFF mask turns the signed byte into the range 0 to 255, as InputStream.read requires.
    return decodeChunk(2).readByte() & 0xFF;
  }

  public int readInt2() throws IOException {
    return decodeChunk(8).readInt();
  }

  public long readLong2() throws IOException {
    return decodeChunk(16).readLong();
  }

  public float readFloat2() throws IOException {
    return decodeChunk(8).readFloat();
  }

  public byte readByte2() throws IOException {
    return decodeChunk(2).readByte();
  }

  public boolean readBoolean2() throws IOException {
    return decodeChunk(2).readBoolean();
  }

  public char readChar2() throws IOException {
    return decodeChunk(4).readChar();
  }

  public short readShort2() throws IOException {
    return decodeChunk(4).readShort();
  }

  public double readDouble2() throws IOException {
    return decodeChunk(16).readDouble();
  }

  // reads the given number of hex digits and exposes their bytes as a data stream
  protected DataInputStream decodeChunk(int length) throws IOException
  {
    // Callers pass twice the type's byte size, two characters per byte: an int or float takes 8
    // characters and a long or double takes 16.
    char[] chunk = new char[length];
    this.reader.read(chunk);
    ByteArrayInputStream bais = new ByteArrayInputStream(TextUtil.parseBytes(chunk, 16));
    return new DataInputStream(bais);
  }

  public static void main(String[] args)
  {
    try
    {
      StringReader sr = new StringReader(args[0]);
      HexDataReader hdr = new HexDataReader(sr);
      System.out.println(hdr.readInt2());
    }
    catch (IOException ex)
    {
    }
  }
}
