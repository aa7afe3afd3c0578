/*
 * Public-field holder of a payment order: ids, flags, amount, currency, texts, and two open
 * string-keyed maps for extra and credential data.
 */
package com.zalvino.student.task.entity.order;

import java.util.Map;

public class StudyPrivilegeOrder {
    public String id;
    public String object;
    public long created;
    public boolean livemode;
    public boolean paid;
    public String app;
    public String channel;
    public String order_no;
    public int amount;
    public String currency;
    public String subject;
    public String body;
    public Map<String,Object> extra;
    public Map<String,Object> credential;
}
