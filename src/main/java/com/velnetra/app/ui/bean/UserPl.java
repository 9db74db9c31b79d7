package com.velnetra.app.ui.bean;

import java.util.List;

/**
 * The comments of a road or car park: counts, the caller's vote (highlight 0 none, 1 like,
 * 2 dislike) and one page of comments. The entries are inner classes, created through their
 * holder as the callers do.
 */
public class UserPl {

    private int status;
    private int commentNum;
    private int likeNum;
    private int nolikeNum;
    private int highlight;
    /**
     * One page only; commentNum counts all comments, so list.size() can be below it, and the list
     * is null when the key is absent.
     */
    private List<PlEntry> list;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getNolikeNum() {
        return nolikeNum;
    }

    public void setNolikeNum(int nolikeNum) {
        this.nolikeNum = nolikeNum;
    }

    public int getHighlight() {
        return highlight;
    }

    public void setHighlight(int highlight) {
        this.highlight = highlight;
    }

    public List<PlEntry> getList() {
        return list;
    }

    public void setList(List<PlEntry> list) {
        this.list = list;
    }

    /**
     * Not static: every PlEntry holds a reference to its UserPl and is created as userPl.new
     * PlEntry(); making it static changes each such call.
     */
    public class PlEntry {

        /**
         * The comment id is a String, so compare it with equals, not ==.
         */
        private String commentId;
        private String name;
        private String time;
        private String content;
        private String uimg;
        private List<Other> others;

        public String getCommentId() {
            return commentId;
        }

        public void setCommentId(String commentId) {
            this.commentId = commentId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUimg() {
            return uimg;
        }

        public void setUimg(String uimg) {
            this.uimg = uimg;
        }

        public List<Other> getOthers() {
            return others;
        }

        public void setOthers(List<Other> others) {
            this.others = others;
        }

        /** A reply to the comment. */
        public class Other {

            /**
             * Other is not static either, so each reply holds its PlEntry and is created as
             * entry.new Other().
             */
            private String name;
            private String content;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
