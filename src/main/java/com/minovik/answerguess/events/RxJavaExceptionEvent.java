package com.minovik.answerguess.events;

/**
 * Posted for an RxJava error that reached the global handler.
 */
public class RxJavaExceptionEvent {
}
