/*
 * Single-method test deciding whether a given value is accepted.
 */
package org.lx.ui;

public interface Filter {
    public boolean accept(Object value);
}
