/*
 * Declares an empty interface with no methods.
 */
package com.brirafen.editor;

public interface Marker {
}
