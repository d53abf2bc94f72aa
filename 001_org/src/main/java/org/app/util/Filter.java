/*
 * Declares a yes-or-no test on an object, used to accept or reject items.
 */
package org.app.util;

public interface Filter
{
    boolean accept(Object obj);
}
