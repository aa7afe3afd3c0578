/*
 * Public-field holder: id, description, two ints, a product id array and a details list.
 */
package com.zalvino.student.task.entity;

import java.util.List;

public class StudyPrivilegeEntity {
    public long id;
    public String description;
    public int preferential_price;
    public int validify;
    public long[] product_id;
    public List<StudyPrivilegeDetailsEntity> privilegeDetailsList;
}
