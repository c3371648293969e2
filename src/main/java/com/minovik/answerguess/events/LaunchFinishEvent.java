package com.minovik.answerguess.events;

/**
 * Posted when the launch has finished.
 */
public class LaunchFinishEvent {
}
