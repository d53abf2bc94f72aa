/*
 * Reads a fixed number of bytes, stores them in reverse order and returns them as a new in-memory
 * DataInputStream, so big-endian reads such as readInt decode little-endian data. The typed
 * helpers only fix the byte count, and two formatters turn byte arrays into hex text.
 */
package org.app.util;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reverses byte-order when reading data from an InputStream 
 */
public class ByteOrderUtil {
  public static DataInputStream readReversed(DataInputStream is, int byteCount)  {
    byte[] bytes = new byte[byteCount];
    try {
      // Filling from the last slot down reverses the bytes: input 01 02 03 04 becomes 04 03 02 01,
      // which readInt reads as 0x04030201. If a read fails, the trace is printed and the unfilled
      // slots stay zero.
      for(int i = bytes.length-1; i >= 0; i--) {
        bytes[i] = is.readByte();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    
    return new DataInputStream(new ByteArrayInputStream(bytes));
  }
  public static DataInputStream readReversedShort(DataInputStream is) {
    return readReversed(is, Short.BYTES);
  }
  public static DataInputStream readReversedInt(DataInputStream is) {
    return readReversed(is, Integer.BYTES);
  }
  public static DataInputStream readReversedUnsignedInt(DataInputStream is) {
    return readReversed(is, Integer.BYTES);
  }
  public static DataInputStream readReversedLong(DataInputStream is) {
    return readReversed(is, Long.BYTES);
  }
  public static DataInputStream readReversedUnsignedLong(DataInputStream is) {
    return readReversed(is, Long.BYTES);
  }
  
  public static void main(String args[]) {
    new ByteOrderUtil();
  }
  
  public static String toHexLeadingChars(byte[] buffer){
    char[] chars = new char[buffer.length];
    for (int i = 0; i < chars.length; i++) {
      chars[i] = Integer.toHexString(buffer[i]).charAt(0);
    }
    return new String(chars);
  }
  
  public static String toHexString(byte[] buffer){
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < buffer.length; i++) {
      // Masking before the shift keeps a negative byte from sign-extending, so byte -1 gives "ff".
      sb.append(Integer.toHexString((buffer[i] & 0xf0) >> 4));
      sb.append(Integer.toHexString(buffer[i] & 0x0f));
    }
    return sb.toString();
  }
  public static byte[] toBytes(String stringVal) {
    return stringVal.getBytes();
  }
}
