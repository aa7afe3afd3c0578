package com.zalvino.student.event;

/**
 * Posted when no timing-related dialog is pending, so other prompts may show.
 */
public class NoTimingRelatedDialogEvent {
}
