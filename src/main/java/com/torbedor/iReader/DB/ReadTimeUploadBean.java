package com.torbedor.iReader.DB;

import java.util.ArrayList;
import java.util.List;

/**
 * The reading-time report sent as JSON: today's books and times, and the days before.
 */
public class ReadTimeUploadBean {
    private ReportBean today;
    private List<ReportBean> history = new ArrayList<>();

    public ReportBean getToday() {
        return today;
    }

    public void setToday(ReportBean today) {
        this.today = today;
    }

    public List<ReportBean> getHistory() {
        return history;
    }

    public void addHistory(ReportBean report) {
        history.add(report);
    }

    /** One day's reading. */
    public static class ReportBean {
        private String day;
        private List<BookBean> book = new ArrayList<>();

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public List<BookBean> getBook() {
            return book;
        }

        public void addBook(BookBean bookBean) {
            book.add(bookBean);
        }
    }

    /** The time, in seconds, spent in one book. */
    public static class BookBean {
        private int bookID;
        private String bookname;
        private int time;

        public int getBookID() {
            return bookID;
        }

        public void setBookID(int bookID) {
            this.bookID = bookID;
        }

        public String getBookname() {
            return bookname;
        }

        public void setBookname(String bookname) {
            this.bookname = bookname;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }
    }
}
