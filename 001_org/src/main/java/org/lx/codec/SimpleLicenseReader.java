/*
 * Decodes a license body: a key byte, then a Map read from an XorInputStream through an object
 * stream that admits only java.lang and java.util classes. When the type is not 1 and the current
 * time lies outside the date window, KEY_REMOVED is dropped and KEY_SOURCE is copied to
 * KEY_FALLBACK. A summary is then stored under KEY_TEXT.
 */
package org.lx.codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.app.util.Log;

public class SimpleLicenseReader implements LicenseMapReader
{
  // license data consists of core java.lang and java.util types only
  private static ObjectInputStream openObjectStream(InputStream in) throws IOException
  {
    return new ObjectInputStream(in)
    {
      protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
      {
        String name = desc.getName();
        String base = name;
        // Array names are unwrapped first, so "[[Ljava.lang.String;" is checked as
        // java.lang.String, while a primitive array such as "[I" passes without a package check.
        while (base.startsWith("["))
          base = base.substring(1);
        if (base.startsWith("L") && base.endsWith(";"))
          base = base.substring(1, base.length() - 1);
        else if (base.length() == 1 && name.startsWith("["))
          return super.resolveClass(desc);
        int dot = base.lastIndexOf('.');
        String pkg = dot < 0 ? "" : base.substring(0, dot);
        // Only the exact packages pass, so a subpackage such as java.util.concurrent is rejected.
        if (!"java.lang".equals(pkg) && !"java.util".equals(pkg))
          throw new InvalidClassException(name, "unexpected class in license data");
        return super.resolveClass(desc);
      }

      protected Class resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException
      {
        throw new InvalidClassException("proxy", "unexpected class in license data");
      }
    };
  }

  public Map readLicense(InputStream in)
  {
    Map result = null;
    try
    {
      // the first byte is the key for the obfuscated object stream that follows
      int keyByte = in.read();
      // On an empty stream the key is (byte)-1, and reading the object stream header then fails
      // with an IOException, which is logged.
      XorInputStream xin = new XorInputStream(in, (byte)keyByte);
      ObjectInputStream oin = openObjectStream(xin);
      Object o = oin.readObject();
      if (o instanceof Map)
      {
        DateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        result = (Map)o;
        try
        {
          Object type = result.get(KEY_TYPE);
          // A date not in yyyy/MM/dd form raises ParseException, which skips the rest of this
          // block; the map is then returned without KEY_TEXT.
          long dateStart = sdf.parse((String)result.get(KEY_DATE)).getTime();
          // The duration is in days: "30" adds 30 * 86400000 = 2592000000 ms to the start.
          long dateEnd = dateStart + 86400000L * Long.parseLong((String)result.get(KEY_DURATION));
          long now = new Date().getTime();

          // Type 1 never re-reads. A null or any other type re-reads when now is outside the
          // window, for example type 3 read 31 days into a 30-day window.
          boolean reRead = ((type == null) || 1 != Integer.parseInt(type.toString())) && ((now > dateEnd) || (now < dateStart));

          if (reRead)
          {
            result.remove(KEY_REMOVED);
            Object r = result.get(KEY_SOURCE);
            if (r != null)
            {
              result.put(KEY_FALLBACK, r);
            }
          }
          StringBuffer info = new StringBuffer();
          info.append("LICENSE Type:").append(result.get(KEY_TYPE)).append(System.getProperty("line.separator"));
          info.append("Valid Date:").append(result.get(KEY_DATE)).append(System.getProperty("line.separator"));
          info.append("DURATION(days):").append(result.get(KEY_DURATION)).append(System.getProperty("line.separator"));
          info.append("LICENSE TO:").append(result.get(KEY_LICENSEE)).append(System.getProperty("line.separator"));
          result.put(KEY_TEXT, info.toString());
        }
        catch (ParseException ex)
        {
        }
      }
    }
    catch (ClassNotFoundException ex)
    {
      Log.log(7, null, ex.getMessage());
    }
    catch (IOException ex)
    {
      Log.log(7, null, ex.getMessage());
    }
    return result;
  }
}
