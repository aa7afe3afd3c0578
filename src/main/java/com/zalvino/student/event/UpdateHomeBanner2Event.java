package com.zalvino.student.event;

/**
 * Asks the home page to reload its second banner.
 */
public class UpdateHomeBanner2Event {
}
