/*
 * Decodes a license body from a stream into a key-value map.
 */
package org.lx.codec;

import java.io.InputStream;
import java.util.Map;

public abstract interface LicenseMapReader extends LicenseConstants
{
  public abstract Map readLicense(InputStream paramInputStream);
}
