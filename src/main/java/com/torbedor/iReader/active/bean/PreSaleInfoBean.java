/*
 * Holds the fields of one pre-sale record: book details, display categories, pictures, a time
 * window and a voucher name. Each value is stored both as a public field and through a matching
 * getter and setter that read and write that same field. The object does no parsing or checking,
 * so every value stays exactly as it was assigned.
 */
package com.torbedor.iReader.active.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Keeps this class and its members from being removed or renamed by code shrinking, so code that
 * reaches them by name at runtime still finds them.
 */
@Keep
public class PreSaleInfoBean {

    public String title;
    /**
     * Kept as a plain int with no meaning attached here; a missing value stays at 0.
     */
    public int code;
    public String desc;
    /**
     * Defaults to false when never set, so false alone does not show that a value was received.
     */
    public boolean status;
    public int book_id;
    public String book_name;
    public String msg;
    public String displaybookname;
    public String book_author;
    public String category;

    /**
     * 书籍描述
     */
    public String bookdescription;

    /**
     * The getter returns this same list object, not a copy, so changes a caller makes to it also
     * change this bean.
     */
    public List<DisplaycategoryBean> displaycategory;
    /**
     * 书籍出版社
     */
    public String publisher;
    public int id;
    public String title_pic;
    public String pic;
    /**
     * 开始时间
     */
    public String start_time;
    /**
     * 结束时间
     */
    public String end_time;
    /**
     * 代金券名称
     */
    public String voucher;
    /**
     * Stored unchanged as text, like the other time fields; no format is imposed.
     */
    public String self_time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getBook_id() {
        return book_id;
    }

    public void setBook_id(int book_id) {
        this.book_id = book_id;
    }

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getDisplaybookname() {
        return displaybookname;
    }

    public void setDisplaybookname(String displaybookname) {
        this.displaybookname = displaybookname;
    }

    public String getBook_author() {
        return book_author;
    }

    public void setBook_author(String book_author) {
        this.book_author = book_author;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getBookdescription() {
        return bookdescription;
    }

    public void setBookdescription(String bookdescription) {
        this.bookdescription = bookdescription;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle_pic() {
        return title_pic;
    }

    public void setTitle_pic(String title_pic) {
        this.title_pic = title_pic;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getVoucher() {
        return voucher;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }

    public String getSelf_time() {
        return self_time;
    }

    public void setSelf_time(String self_time) {
        this.self_time = self_time;
    }

    public List<DisplaycategoryBean> getDisplaycategory() {
        return displaycategory;
    }

    public void setDisplaycategory(List<DisplaycategoryBean> displaycategory) {
        this.displaycategory = displaycategory;
    }

    /**
     * Also kept from shrinking, so the nested type can be reached by name the same way as the
     * outer class.
     */
    @Keep
    public static class DisplaycategoryBean {

        /**
         * The ids and names are two separate lists. Nothing here ties their lengths or their order
         * together, so a caller that pairs them by index must check both sizes first.
         */
        public List<Integer> id;
        public List<String> name;

        public List<Integer> getId() {
            return id;
        }

        public void setId(List<Integer> id) {
            this.id = id;
        }

        public List<String> getName() {
            return name;
        }

        public void setName(List<String> name) {
            this.name = name;
        }
    }
}
