/*
 * Version plus inserted, updated and deleted id lists, each of which may be null.
 */
package com.zalvino.student.api.data.carfeel;

import java.util.List;

public class CarfeelTopicUpdateInfo {
    public long version;
    public List<Long> insert_list;
    public List<Long> update_list;
    public List<Long> delete_list;
}
