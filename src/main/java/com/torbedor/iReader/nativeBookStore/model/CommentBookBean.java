/*
 * Holds a named group of commented books as a BaseStoreItemBean subtype. There is no parsing here,
 * so both the group and its entries are filled only through setters and read back through plain
 * getters. Each entry carries book data together with one user's comment on it.
 */
package com.torbedor.iReader.nativeBookStore.model;

import java.util.List;

public class CommentBookBean extends BaseStoreItemBean {
    /**
     * May be null until setCommentBookItemBeans is called; nothing here creates the list.
     */
    public List<CommentBookItemBean> commentBookItemBeans;
    public String name;


    public List<CommentBookItemBean> getCommentBookItemBeans() {
        return this.commentBookItemBeans;
    }

    public String getName() {
        return this.name;
    }

    public void setCommentBookItemBeans(List<CommentBookItemBean> newCommentBookItemBeans) {
        commentBookItemBeans = newCommentBookItemBeans;
    }

    public void setName(String newName) {
        name = newName;
    }

    /**
     * One book together with one user's comment on it: the comment text, the user's name and the
     * portrait. The score is stored as given, and no halving happens in this class.
     */
    public static class CommentBookItemBean {
        public String author;
        /**
         * The book id is a String here, while BookItemBean holds an int.
         */
        public String bookId;
        public String bookName;
        public int corner;
        public String cover;
        /**
         * The getter for this flag is isKrForbid(), not a get-prefixed method.
         */
        public boolean isKrForbid;
        public float score;
        public String userComment;
        public String userName;
        public String userPortrait;

        public String getAuthor() {
            return author;
        }

        public String getBookId() {
            return bookId;
        }

        public String getBookName() {
            return bookName;
        }

        public int getCorner() {
            return corner;
        }

        public String getCover() {
            return cover;
        }

        public float getScore() {
            return score;
        }

        public String getUserComment() {
            return userComment;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserPortrait() {
            return userPortrait;
        }

        public boolean isKrForbid() {
            return isKrForbid;
        }

        public void setAuthor(String newAuthor) {
            author = newAuthor;
        }

        public void setBookId(String newBookId) {
            bookId = newBookId;
        }

        public void setBookName(String newBookName) {
            bookName = newBookName;
        }

        public void setCorner(int newCorner) {
            corner = newCorner;
        }

        public void setCover(String newCover) {
            cover = newCover;
        }

        public void setKrForbid(boolean isForbid) {
            isKrForbid = isForbid;
        }

        public void setScore(float newScore) {
            score = newScore;
        }

        public void setUserComment(String newUserComment) {
            userComment = newUserComment;
        }

        public void setUserName(String newName) {
            userName = newName;
        }

        public void setUserPortrait(String newUserPortrait) {
            userPortrait = newUserPortrait;
        }
    }

}
