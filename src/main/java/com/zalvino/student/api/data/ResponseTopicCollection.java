/*
 * Holds a list of long topic ids, which is null until assigned.
 */
package com.zalvino.student.api.data;

import java.util.List;

public class ResponseTopicCollection {
    public List<Long> topic_ids;
}
