/*
 * A Vector with a name that stays null until setName is called; neither constructor sets it.
 */
package org.app.util;

import java.util.Collection;
import java.util.Vector;

public class NamedVector extends Vector {
  public void setName(String value) {
    name = value;
  }
  public String getName() {
    return name;
  }
  public NamedVector(Collection c) {
    super(c);
  }
  public NamedVector() {}
  private String name;
}
