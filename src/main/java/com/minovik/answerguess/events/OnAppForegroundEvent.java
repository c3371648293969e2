package com.minovik.answerguess.events;

/**
 * Posted when the app comes to the foreground.
 */
public class OnAppForegroundEvent {
}
