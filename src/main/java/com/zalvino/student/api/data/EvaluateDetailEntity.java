/*
 * Rating detail with content text plus global, service and train levels.
 */
package com.zalvino.student.api.data;

public class EvaluateDetailEntity {
    public String content;
    public int global_level;
    public int service_level;
    public int train_level;
}
