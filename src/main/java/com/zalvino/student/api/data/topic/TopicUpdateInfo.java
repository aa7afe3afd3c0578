/*
 * Version number plus arrays of ids to delete, update and insert.
 */
package com.zalvino.student.api.data.topic;

public class TopicUpdateInfo {
    public long version;
    public long[] delete_list;
    public long[] update_list;
    public long[] insert_list;
}
