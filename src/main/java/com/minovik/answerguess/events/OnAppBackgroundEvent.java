package com.minovik.answerguess.events;

/**
 * Posted when the app goes to the background.
 */
public class OnAppBackgroundEvent {
}
