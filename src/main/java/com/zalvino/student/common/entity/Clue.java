/*
 * Mutable record for a clue: a name, a code, numeric ratings, a part, a skill id, timestamps and
 * lists of topic, image and video ids, plus a click flag. The fields are public and are also
 * exposed through getter and setter pairs. The full constructor sets every field except isClick.
 */
package com.zalvino.student.common.entity;

import java.util.ArrayList;

public class Clue {
	
	/**
	 * Boxed so that it can be null, and kept separate from the primitive id field.
	 */
	public Long _id;
	public long id;
	public String name;
	public String code;
	public int saturation;
	public int difficulty_index;
	public int part;
	public ArrayList<Long> topic_ids;
	public ArrayList<Long> image_ids;
	public ArrayList<Long> video_ids;
	public String info;
	public long create_time;
	public long update_time;
	public String remark;
	public long skill_id;
	
	/**
	 * Neither constructor sets this flag, so it starts false.
	 */
	public boolean isClick;

	/**
	 * The parameter order differs from the field order: part comes last, after skill_id, so
	 * positional callers must follow this signature.
	 */
	public Clue(Long _id, long id, String name, String code, int saturation, int difficulty_index,
				ArrayList<Long> topic_ids, ArrayList<Long> image_ids, ArrayList<Long> video_ids, String info,
				long create_time, long update_time, String remark, long skill_id, int part) {
		this._id = _id;
		this.id = id;
		this.name = name;
		this.code = code;
		this.saturation = saturation;
		this.difficulty_index = difficulty_index;
		// The lists are stored by reference, not copied, and the getters return the same
		// instances, so edits made through them change this object.
		this.topic_ids = topic_ids;
		this.image_ids = image_ids;
		this.video_ids = video_ids;
		this.info = info;
		this.create_time = create_time;
		this.update_time = update_time;
		this.remark = remark;
		this.skill_id = skill_id;
		this.part = part;
	}

	/**
	 * Leaves object fields null, numbers zero and isClick false.
	 */
	public Clue() {
		
	}
	
	public Long get_id() {
		return _id;
	}

	public void set_id(Long _id) {
		this._id = _id;
	}

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public int getSaturation() {
		return saturation;
	}
	public void setSaturation(int saturation) {
		this.saturation = saturation;
	}
	public int getDifficulty_index() {
		return difficulty_index;
	}
	public void setDifficulty_index(int difficulty_index) {
		this.difficulty_index = difficulty_index;
	}
	public ArrayList<Long> getTopic_ids() {
		return topic_ids;
	}
	public void setTopic_ids(ArrayList<Long> topic_ids) {
		this.topic_ids = topic_ids;
	}
	public ArrayList<Long> getImage_ids() {
		return image_ids;
	}
	public void setImage_ids(ArrayList<Long> image_ids) {
		this.image_ids = image_ids;
	}

	public ArrayList<Long> getVideo_ids() {
		return video_ids;
	}

	public void setVideo_ids(ArrayList<Long> video_ids) {
		this.video_ids = video_ids;
	}

	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public long getCreate_time() {
		return create_time;
	}
	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}
	public long getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public long getSkill_id() {
		return skill_id;
	}
	public void setSkill_id(long skill_id) {
		this.skill_id = skill_id;
	}

	public int getPart() {
		return part;
	}

	public void setPart(int part) {
		this.part = part;
	}

	/**
	 * Returns the flag as last set by setIsClick or by direct field access.
	 */
	public boolean getIsClick() {
		return isClick;
	}
	public void setIsClick(boolean isClick) {
		this.isClick = isClick;
	}
}
