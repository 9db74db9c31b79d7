package com.velnetra.app.ui.bean;

import java.util.List;

/**
 * The user's feedback list; title2, contentBack and backtime are the reply, empty when none.
 */
public class OpinionBack {

    /**
     * Fields absent from the reply keep Java defaults: 0 for status, null for text and the list.
     */
    private int status;
    private String text;
    /**
     * May be null when the reply has no list; treat that as no feedback.
     */
    private List<Opinion> list;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<Opinion> getList() {
        return list;
    }

    public void setList(List<Opinion> list) {
        this.list = list;
    }

    public static class Opinion {

        private String title;
        private String content;
        /**
         * Submission time as text from the server, shown as given.
         */
        private String committime;
        /**
         * These reply fields are Strings, so a reply that lacks them leaves null rather than
         * empty. Check for both before showing the answer section.
         */
        private String title2;
        private String contentBack;
        private String backtime;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCommittime() {
            return committime;
        }

        public void setCommittime(String committime) {
            this.committime = committime;
        }

        public String getTitle2() {
            return title2;
        }

        public void setTitle2(String title2) {
            this.title2 = title2;
        }

        public String getContentBack() {
            return contentBack;
        }

        public void setContentBack(String contentBack) {
            this.contentBack = contentBack;
        }

        public String getBacktime() {
            return backtime;
        }

        public void setBacktime(String backtime) {
            this.backtime = backtime;
        }
    }
}
