/*
 * A serializable question-bank record, holding the stored fields of one question together with
 * some per-screen flags. The stored fields are public and also have getter and setter pairs. The
 * full constructor fills only the stored fields. The extra flags keep their defaults until callers
 * write them directly, since only isClick has a setter. getCorrectOption is the one method with
 * logic: it filters the answer items down to the right ones.
 */
package com.zalvino.student.topic.entity;

import com.zalvino.student.common.entity.VideoInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Topic implements Serializable {
    /**
     * An explicit serialVersionUID means deserialization does not fail on a computed-UID mismatch
     * when fields change in compatible ways.
     */
    private static final long serialVersionUID = 1L;
    /**
     * A boxed Long, so it can be null, unlike the primitive id below.
     */
    public Long _id;
    public long id;
    public String name;
    public int type;
    public int subject;
    public TopicType topic_type;
    public String area;
    public String vehicle_type;
    public String content;
    public String summary;
    public int index_;
    /**
     * This list may be null. Its getter hands out this same list, so changes made through the
     * getter change the topic. getCorrectOption copes with the null case.
     */
    public ArrayList<TopicAnswerItem> answer_item;
    public ArrayList<TopicImage> images;
    public ArrayList<VideoInfo> videos;
    public TopicLevel level;
    public long knowledge;
    public long parent_id;
    public int difficulty;
    public String key;
    public String point;
    public int status;
    public String remark;
    public long create_time;
    public long update_time;
    /**
     * The fields from here to the end are not parameters of the full constructor. They start as
     * false or null.
     */
    public boolean isSelect;
    public String selectTag;
    public boolean isCollectio;
    public boolean isClick;
    public String clueName;
    public String skillName;

    /**
     * Leaves every field at its Java default: null references, zero numbers and false flags.
     */
    public Topic() {
    }

    /**
     * Copies the 24 stored fields as given. The three lists are kept by reference, not copied, so
     * later changes to the caller's lists show up in this topic.
     */
    public Topic(Long _id, long id, String name, int type, int subject, TopicType topic_type, String area, String vehicle_type, String content, String summary, int index_, ArrayList<TopicAnswerItem> answer_item, ArrayList<TopicImage> images, ArrayList<VideoInfo> videos, TopicLevel level, long knowledge, long parent_id, int difficulty, String key, String point, int status, String remark, long create_time, long update_time) {
        this._id = _id;
        this.id = id;
        this.name = name;
        this.type = type;
        this.subject = subject;
        this.topic_type = topic_type;
        this.area = area;
        this.vehicle_type = vehicle_type;
        this.content = content;
        this.summary = summary;
        this.index_ = index_;
        this.answer_item = answer_item;
        this.images = images;
        this.videos = videos;
        this.level = level;
        this.knowledge = knowledge;
        this.parent_id = parent_id;
        this.difficulty = difficulty;
        this.key = key;
        this.point = point;
        this.status = status;
        this.remark = remark;
        this.create_time = create_time;
        this.update_time = update_time;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public TopicType getTopic_type() {
        return topic_type;
    }

    public void setTopic_type(TopicType topic_type) {
        this.topic_type = topic_type;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getVehicle_type() {
        return vehicle_type;
    }

    public void setVehicle_type(String vehicle_type) {
        this.vehicle_type = vehicle_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getIndex_() {
        return index_;
    }

    public void setIndex_(int index_) {
        this.index_ = index_;
    }

    /**
     * Returns the stored list itself, or null. It is not a copy.
     */
    public ArrayList<TopicAnswerItem> getAnswer_item() {
        return answer_item;
    }

    public void setAnswer_item(ArrayList<TopicAnswerItem> answer_item) {
        this.answer_item = answer_item;
    }

    public ArrayList<TopicImage> getImages() {
        return images;
    }

    public void setImages(ArrayList<TopicImage> images) {
        this.images = images;
    }

    public ArrayList<VideoInfo> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<VideoInfo> videos) {
        this.videos = videos;
    }

    public TopicLevel getLevel() {
        return level;
    }

    public void setLevel(TopicLevel level) {
        this.level = level;
    }

    public long getKnowledge() {
        return knowledge;
    }

    public void setKnowledge(long knowledge) {
        this.knowledge = knowledge;
    }

    public long getParent_id() {
        return parent_id;
    }

    public void setParent_id(long parent_id) {
        this.parent_id = parent_id;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    /**
     * The only setter among the extra flags. isSelect, selectTag, isCollectio, clueName and
     * skillName have no accessors here.
     */
    public void setClick(boolean isClick) {
        this.isClick = isClick;
    }

    /** 正确选项 */
    public List<TopicAnswerItem> getCorrectOption() {
        // Builds a new list on each call, so callers may change it freely. The result is empty
        // when answer_item is null or no item is right. For example, items A (right), B (wrong), C
        // (right) give [A, C], kept in the original order.
        List<TopicAnswerItem> list = new ArrayList<>();
        if (answer_item != null) {
            for (TopicAnswerItem item : answer_item) {
                if (item.isRight()) {
                    list.add(item);
                }
            }
        }
        return list;
    }
}
