/*
 * Marker event with no data; only its type carries meaning to subscribers.
 */
package com.minovik.answerguess.events;

public class PreloadLoadedEvent {
    public PreloadLoadedEvent() {
    }
}
