/*
 * Turns a license stream into a map. The type reader reads a type value, and the reader registered
 * for that type decodes the body through a CheckedInputStream. The long that follows the body must
 * equal the accumulated checksum. The type reader and the checksum must be set before parse is
 * called.
 */
package org.lx.codec;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CheckedInputStream;
import java.util.zip.Checksum;

import org.app.util.Log;

public class LicenseParser
{
  HashMap readers = new HashMap();
  CheckValueReader typeReader;
  Checksum checksum;

  public Checksum getChecksum()
  {
    return this.checksum;
  }

  public void setChecksum(Checksum checksum)
  {
    this.checksum = checksum;
  }

  public CheckValueReader getTypeReader()
  {
    return this.typeReader;
  }

  public void setTypeReader(CheckValueReader typeReader)
  {
    this.typeReader = typeReader;
  }

  // reads the type value, lets the matching reader parse the body and
  // discards the result if the trailing checksum does not match
  public Map parse(InputStream is)
  {
    Map model = null;
    int type = this.typeReader.readCheckValue(is);
    try
    {
      Object r = this.readers.get(new Integer(type));
      // The type value was read before this wrapper was created, so only the body bytes enter the
      // checksum.
      CheckedInputStream cis = new CheckedInputStream(is, this.checksum);
      model = r == null ? null : ((LicenseMapReader)r).readLicense(cis);
      // The trailing long comes from the raw stream, so it stays outside the checksum; it is read
      // even when no reader is registered for the type.
      if (cis.getChecksum().getValue() != new DataInputStream(is).readLong())
        model = null;
    }
    catch (IOException ex)
    {
      Log.log(7, null, ex);
    }
    return model;
  }

  public void registerReader(int type, LicenseMapReader r)
  {
    this.readers.put(new Integer(type), r);
  }

  public LicenseMapReader getReader(int type)
  {
    Object r = this.readers.get(new Integer(type));
    return r == null ? null : (LicenseMapReader)r;
  }
}
