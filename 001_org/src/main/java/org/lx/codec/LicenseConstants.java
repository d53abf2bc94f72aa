/*
 * Shared constants for the license codec. CheckValueReader and LicenseMapReader extend this
 * interface, so their implementations can use these names unqualified.
 */
package org.lx.codec;

public abstract interface LicenseConstants
{
  public static final long MAGIC_ONE = 864289971L;
  public static final long MAGIC_TWO = 692192293L;
  public static final String LICENSE_HEADER = "LICENSE";
  public static final String LICENSE_FILE_NAME = "duil_lic.txt";
  public static final int INVALID_TYPE = -1;
  /**
   * One-letter strings used as keys in the decoded license map.
   */
  public static final String KEY_A = "a";
  public static final String KEY_B = "b";
  public static final String KEY_DATE = "c";
  public static final String KEY_DURATION = "d";
  public static final String KEY_TYPE = "e";
  public static final String KEY_LICENSEE = "f";
  public static final String KEY_REMOVED = "g";
  public static final String KEY_FALLBACK = "h";
  public static final String KEY_SOURCE = "i";
  public static final String KEY_TEXT = "j";
  /**
   * Values of the KEY_TYPE entry, which the readers parse with Integer.parseInt before comparing.
   */
  public static final int TYPE_UNLIMITED = 1;
  public static final int TYPE_NO_EXPIRY = 2;
  public static final int TYPE_TIMED = 3;
}
