package com.zalvino.student.event;

/**
 * Asks MainActivity to sync the training data again.
 */
public class SyncTrainDataEvent {
}
