/*
 * Read-only tree of a version number and a list of Data groups. Each group has a logo, index,
 * subject, title and ContentBean entries holding string cards, and only reflection fills the
 * private fields.
 */
package com.zalvino.student.api.data.cheats;

import java.util.List;

public class CheatsJson {
    private int ver;
    private List<Data> data;

    public static class Data {
        private String logo;
        private int index;
        private int subject;
        private String title;
        private List<ContentBean> content;

        /**
         * Innermost level; cards is a list of strings that its getter returns as the stored
         * reference.
         */
        public static class ContentBean {
            private int index;
            private String title;
            private List<String> cards;

            public int getIndex() {
                return index;
            }

            public String getTitle() {
                return title;
            }

            public List<String> getCards() {
                return cards;
            }
        }

        public String getLogo() {
            return logo;
        }

        public int getIndex() {
            return index;
        }

        public int getSubject() {
            return subject;
        }

        public String getTitle() {
            return title;
        }

        public List<ContentBean> getContent() {
            return content;
        }
    }

    public int getVer() {
        return ver;
    }

    /**
     * Returns the stored list, so edits made by a caller change this object; it is null when never
     * filled.
     */
    public List<Data> getData() {
        return data;
    }
}
