package com.zalvino.student.app;

/**
 * Fixed app settings. Times are in seconds.
 */
public class Config {

    /**
     * SMS auth codes one phone may request per day (AppPrefs.isReachAuthCodeRequestLimit).
     */
    public static final int MAX_AUTH_CODE_REQUEST_ONE_DAY = 5;

    /**
     * Heartbeat period; the loop ticks every period + 1 s, i.e. once a minute, and each tick
     * counts one minute of study.
     */
    public static final int TIMING_HEARTBEAT_PERIOD_TIME = 59;

    /**
     * Longest pause without activity before a running class hour is ended (30 minutes).
     */
    public static final int TIMING_HEARTBEAT_MAX_ERROR = 30 * 60;

    /**
     * How long after an unfinished class hour the user is still asked to take the end photo.
     */
    public static final int TIMING_HINT_END_TIMEOUT = 30 * 60;

    /**
     * Topics in one training round.
     */
    public static final int TOPIC_COUNT_PER_TRAINING = 10;

    /**
     * Progress points one exam spreads over its topics.
     */
    public static final int TOTAL_PROGRESS_PER_EXAM = 100;
}
