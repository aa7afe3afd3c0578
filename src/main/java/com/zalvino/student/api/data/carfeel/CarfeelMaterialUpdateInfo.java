/*
 * Version number plus three id lists for inserted, updated and deleted items.
 */
package com.zalvino.student.api.data.carfeel;

import java.util.List;

public class CarfeelMaterialUpdateInfo {
    public long version;
    public List<Long> insert_list;
    public List<Long> update_list;
    public List<Long> delete_list;
}
