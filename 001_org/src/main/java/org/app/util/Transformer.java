/*
 * Maps one object to another through a single transform method.
 */
package org.app.util;

public interface Transformer {
  public Object transform(Object source);
}
