/*
 * Reads the integer that LicenseParser uses to choose a body reader.
 */
package org.lx.codec;

import java.io.InputStream;

public abstract interface CheckValueReader extends LicenseConstants
{
  public abstract int readCheckValue(InputStream paramInputStream);
}
