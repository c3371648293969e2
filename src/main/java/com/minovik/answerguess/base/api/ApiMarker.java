/*
 * Declares an empty interface with no methods, for types to implement as a marker.
 */
package com.minovik.answerguess.base.api;

public interface ApiMarker {
}
