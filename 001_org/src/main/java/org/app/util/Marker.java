/*
 * Declares no methods, so implementing it adds only the type itself.
 */
package org.app.util;

public interface Marker {
}
