package com.zalvino.student.event;

/**
 * Posted after the browsed topic ids were uploaded.
 */
public class UploadedBrowsedTopicIdsEvent {
}
