package com.zalvino.student.carfeel.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class CarfeelMaterial implements Serializable {
    private static final long serialVersionUID = -484450910708508282L;

    @Id
    public Long _id;
    private int id;
    private int app_id;
    private String name;
    private String description;
    private int total_time;
    private int direction;
    private int interaction;
    private int min_answer_time;
    private int max_answer_time;
    private int frag_count;
    private long create_time;
    private int update_time;

    @Convert(converter = FragmentBeanConverter.class, columnType = byte[].class)
    private ArrayList<FragmentBean> fragment;
    @Convert(converter = SouSetBeanConverter.class, columnType = byte[].class)
    private ArrayList<SouSetBean> sou_set;

    @Override
    public String toString() {
        return "CarfeelMaterial{" +
                "_id=" + _id +
                ", id=" + id +
                ", app_id=" + app_id +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", total_time=" + total_time +
                ", direction=" + direction +
                ", interaction=" + interaction +
                ", min_answer_time=" + min_answer_time +
                ", max_answer_time=" + max_answer_time +
                ", frag_count=" + frag_count +
                ", create_time=" + create_time +
                ", update_time=" + update_time +
                ", fragment=" + fragment +
                ", sou_set=" + sou_set +
                '}';
    }

    public CarfeelMaterial(Long _id, int id, int app_id, String name, String description, int total_time, int direction, int interaction, int min_answer_time, int max_answer_time, int frag_count, long create_time, int update_time, ArrayList<FragmentBean> fragment, ArrayList<SouSetBean> sou_set) {
        this._id = _id;
        this.id = id;
        this.app_id = app_id;
        this.name = name;
        this.description = description;
        this.total_time = total_time;
        this.direction = direction;
        this.interaction = interaction;
        this.min_answer_time = min_answer_time;
        this.max_answer_time = max_answer_time;
        this.frag_count = frag_count;
        this.create_time = create_time;
        this.update_time = update_time;
        this.fragment = fragment;
        this.sou_set = sou_set;
    }

    @Generated(hash = 1894751569)
    public CarfeelMaterial() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getApp_id() {
        return app_id;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getTotal_time() {
        return total_time;
    }

    public void setTotal_time(int total_time) {
        this.total_time = total_time;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getInteraction() {
        return interaction;
    }

    public void setInteraction(int interaction) {
        this.interaction = interaction;
    }

    public int getMin_answer_time() {
        return min_answer_time;
    }

    public void setMin_answer_time(int min_answer_time) {
        this.min_answer_time = min_answer_time;
    }

    public int getMax_answer_time() {
        return max_answer_time;
    }

    public void setMax_answer_time(int max_answer_time) {
        this.max_answer_time = max_answer_time;
    }

    public int getFrag_count() {
        return frag_count;
    }

    public void setFrag_count(int frag_count) {
        this.frag_count = frag_count;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(int update_time) {
        this.update_time = update_time;
    }

    public ArrayList<FragmentBean> getFragment() {
        return fragment;
    }

    public void setFragment(ArrayList<FragmentBean> fragment) {
        this.fragment = fragment;
    }

    public ArrayList<SouSetBean> getSou_set() {
        return sou_set;
    }

    public void setSou_set(ArrayList<SouSetBean> sou_set) {
        this.sou_set = sou_set;
    }
    public Long get_id() {
        return this._id;
    }
    public void set_id(Long _id) {
        this._id = _id;
    }
}
