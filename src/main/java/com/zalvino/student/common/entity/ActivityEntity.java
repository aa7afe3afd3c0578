/*
 * Plain holder pairing an integer activity value with a long time.
 */
package com.zalvino.student.common.entity;

public class ActivityEntity {
	public int activity;
	public long time;

}
