/*
 * An IOException subtype built from a message alone, with no cause.
 */
package org.app.util;

import java.io.IOException;

public class PersistException extends IOException {
  public PersistException(String msg) {
    super(msg);
  }
}
