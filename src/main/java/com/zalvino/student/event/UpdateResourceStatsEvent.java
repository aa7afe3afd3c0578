package com.zalvino.student.event;

/**
 * Asks the home page to reload the video study progress.
 */
public class UpdateResourceStatsEvent {
}
