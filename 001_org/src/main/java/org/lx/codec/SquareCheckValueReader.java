package org.lx.codec;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SquareCheckValueReader implements CheckValueReader
{
  // the value is the second int minus the square of the first
  public int readCheckValue(InputStream in)
  {
    int result = -1;
    try
    {
      DataInputStream di = new DataInputStream(in);
      int red1 = di.readInt();
      int red2 = di.readInt();
      result = red2 - red1 * red1;
    }
    catch (IOException ex)
    {
      System.out.println(ex);
    }

    return result;
  }
}
