/*
 * Describes an entry's length, name, path and whether it is a directory.
 */
package org.app.util;

public interface FileEntry {
  public abstract long getLength();
  public abstract String getName();
  public abstract String getPath();
  public abstract boolean isDirectory();
}
