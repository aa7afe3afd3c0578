/*
 * Serializable, mutable entry with a cheats id, parent and chapter ids, a subject, a title, a url,
 * a read flag and an index. Each field is public and also has a getter and setter, so either path
 * reads and writes the same value.
 */
package com.zalvino.student.api.data.cheats;

import java.io.Serializable;

public class CheatsEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Boxed Long ids may be null, and unboxing a null one into a long throws NullPointerException.
     */
    public Long cheats_id;
    public Long parent_id;
    public Long chapter_id;
    public Long subject;
    public String title;
    public String url;
    public boolean read_state;
    public int index;

    /**
     * The no-argument constructor leaves every id null, read_state false and index 0.
     */
    public CheatsEntity() {
    }

    /**
     * Sets seven of the eight fields. index keeps its default of 0, so callers that need an order
     * must set it afterwards.
     */
    public CheatsEntity(Long cheats_id, Long parent_id, Long chapter_id, Long subject, String title, String url, boolean read_state) {
        this.cheats_id = cheats_id;
        this.parent_id = parent_id;
        this.chapter_id = chapter_id;
        this.subject = subject;
        this.title = title;
        this.url = url;
        this.read_state = read_state;
    }

    public Long getCheats_id() {
        return cheats_id;
    }

    public void setCheats_id(Long cheats_id) {
        this.cheats_id = cheats_id;
    }

    public Long getParent_id() {
        return parent_id;
    }

    public void setParent_id(Long parent_id) {
        this.parent_id = parent_id;
    }

    public Long getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(Long chapter_id) {
        this.chapter_id = chapter_id;
    }

    public Long getSubject() {
        return subject;
    }

    public void setSubject(Long subject) {
        this.subject = subject;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getRead_state() {
        return read_state;
    }

    public void setRead_state(boolean read_state) {
        this.read_state = read_state;
    }
}
