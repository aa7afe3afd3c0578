/*
 * Describes one item as a tree of public fields: the item holds skills, each skill holds modules,
 * and each module holds a progress value and topic ids. Unset lists are null.
 */
package com.zalvino.student.api.data;

import java.util.List;

public class ResponseInitTopic {
    public long id;
    public int part;
    public String train_type;
    public int difficulty_index;
    public String code;
    public String name;
    public String info;
    public List<Skill> skills;
    public static class Skill {
        public long id;
        public List<Module> modules;
    }
    public static class Module {
        public long id;
        public int progress;
        public List<Long> topic_ids;
    }
}
