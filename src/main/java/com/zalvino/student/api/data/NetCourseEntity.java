/*
 * Read-only tree for one course: a CourseBean whose lessons hold sections, plus a flat video list
 * kept beside the course. Every field is private with only a getter, so only reflection can give
 * it a value, and a list stays null when nothing filled it. Getters return the stored lists, not
 * copies, so a caller that edits one edits this object.
 */
package com.zalvino.student.api.data;

import java.util.List;

public class NetCourseEntity {
    private CourseBean course;
    private List<VideoBean> video;

    /**
     * Top level of the tree; its lesson list is the only way down to sections.
     */
    public static class CourseBean {
        private long id;
        private String name;
        private String code;
        private String image;
        private int type;
        private String train_type;
        private int difficulty_index;
        private List<LessonBean> lesson;

        /**
         * Middle level; its difficulty_index is stored apart from those of the course and its
         * sections, and none is computed from another.
         */
        public static class LessonBean {
            private long id;
            private String name;
            private String code;
            private int difficulty_index;
            private List<SectionsBean> sections;

            /**
             * Leaf level; index is kept as given, and nothing here sorts sections by it.
             */
            public static class SectionsBean {
                private long id;
                private String name;
                private String code;
                private int index;
                private int difficulty_index;
                /**
                 * Boxed Integer ids, so unboxing a null element into an int throws
                 * NullPointerException.
                 */
                private List<Integer> video_ids;

                public long getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getCode() {
                    return code;
                }

                public int getIndex() {
                    return index;
                }

                public int getDifficulty_index() {
                    return difficulty_index;
                }

                public List<Integer> getVideo_ids() {
                    return video_ids;
                }
            }

            public long getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getCode() {
                return code;
            }

            public int getDifficulty_index() {
                return difficulty_index;
            }

            public List<SectionsBean> getSections() {
                return sections;
            }
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public String getImage() {
            return image;
        }

        public int getType() {
            return type;
        }

        public String getTrain_type() {
            return train_type;
        }

        public int getDifficulty_index() {
            return difficulty_index;
        }

        public List<LessonBean> getLesson() {
            return lesson;
        }
    }

    /**
     * Stored beside the course, not under a section. It carries both a long id and a separate
     * string video_id.
     */
    public static class VideoBean {
        private long id;
        private String video_id;
        private String video_url;
        private int index;
        private int mode;
        private int status;
        private String video_logo;
        private String summary;

        public long getId() {
            return id;
        }

        public String getVideo_id() {
            return video_id;
        }

        public String getVideo_url() {
            return video_url;
        }

        public int getIndex() {
            return index;
        }

        public int getMode() {
            return mode;
        }

        public int getStatus() {
            return status;
        }

        public String getVideo_logo() {
            return video_logo;
        }

        public String getSummary() {
            return summary;
        }
    }

    public CourseBean getCourse() {
        return course;
    }

    public List<VideoBean> getVideo() {
        return video;
    }
}
