/*
 * Serializable record linking a nullable boxed _id to a clue id; the no-argument constructor
 * leaves _id null and clueId zero.
 */
package com.zalvino.student.common.entity;

import java.io.Serializable;

public class ClueState implements  Serializable{
	
	private static final long serialVersionUID = -623667419080375219L;
	
	public Long _id;
	
	public long clueId;


	public ClueState(Long _id, long clueId) {
		this._id = _id;
		this.clueId = clueId;
	}
	
	public ClueState() {
	
	}
	public Long get_id() {
		return _id;
	}

	public void set_id(Long _id) {
		this._id = _id;
	}

	public long getClueId() {
		return clueId;
	}

	public void setClueId(long clueId) {
		this.clueId = clueId;
	}
}
