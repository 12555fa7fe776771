/*
 * Holds one book entry from the store's JSON and exposes it through getters and setters. The
 * static parse methods build a bean in one pass: parse(String) turns the text into a JSONObject
 * and hands it to parse(JSONObject). Any exception in either step is printed and yields null
 * instead of a partial bean. Keys that are missing fall back to the org.json opt defaults: 0, ""
 * or false.
 */
package com.torbedor.iReader.nativeBookStore.model;

import app.cartoon.BookDownloadHelper;

import org.json.JSONObject;

public class BookItemBean
{
    public String author;
    public int bookId;
    public String bookName;
    public String coverUrl;
    public String description;
    public int mCornerType;
    public float mScore;
    public int type;
    public boolean mIsKrForbid;

    public BookItemBean()
    {
    }


    /**
     * A null jobj throws inside the try, so the method returns null rather than propagating the
     * error.
     */
    public static BookItemBean parse(JSONObject jobj) {
        BookItemBean bookItemBean = null;
        try {
            bookItemBean = new BookItemBean();
            bookItemBean.setBookId(jobj.optInt("id"));
            bookItemBean.setBookName(jobj.optString("name"));
            bookItemBean.setAuthor(jobj.optString("author"));
            bookItemBean.setDescription(jobj.optString("description"));
            bookItemBean.setCoverUrl(jobj.optString("cover"));
            bookItemBean.setCornerType(jobj.optInt("corner"));
            bookItemBean.setKrForbid(jobj.optBoolean("is_kr_forbid"));
            // The incoming score is halved; for example, a "score" of 8.0 is stored as 4.0. A
            // missing "score" gives NaN from optDouble, and NaN/2 stays NaN.
            bookItemBean.setScore((float) (jobj.optDouble("score") / 2));
            bookItemBean.setType(jobj.optInt("type"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bookItemBean;
    }

    /**
     * Malformed text makes the JSONObject constructor throw, and that exception is caught here, so
     * bad input gives null.
     */
    public static BookItemBean parse(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            return parse(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getAuthor()
    {
        return author;
    }

    public int getBookId()
    {
        return bookId;
    }

    public String getBookName()
    {
        return bookName;
    }

    public int getCornerType()
    {
        return mCornerType;
    }

    public String getCoverUrl()
    {
        return coverUrl;
    }

    public String getDescription()
    {
        return description;
    }

    public float getScore()
    {
        return mScore;
    }

    public int getType()
    {
        return type;
    }

    /**
     * Whether the book counts as a cartoon is decided entirely by BookDownloadHelper.isCartoonType
     * from the stored type value.
     */
    public boolean isCartoon()
    {
        return BookDownloadHelper.isCartoonType(type);
    }

    public boolean isKrForbid()
    {
        return mIsKrForbid;
    }

    public void setAuthor(String newAuthor)
    {
        author = newAuthor;
    }

    public void setBookId(int newBookid)
    {
        bookId = newBookid;
    }

    public void setBookName(String newName)
    {
        bookName = newName;
    }

    public void setCornerType(int newCorner)
    {
        mCornerType = newCorner;
    }

    public void setCoverUrl(String newCoverUrl)
    {
        coverUrl = newCoverUrl;
    }

    /**
     * Windows line breaks become plain "\n", so "a\r\nb" is stored as "a\nb". A null argument
     * throws, because replaceAll is called on it.
     */
    public void setDescription(String newDescription)
    {
        description = newDescription.replaceAll("\r\n", "\n");
    }

    public void setKrForbid(boolean isForbid)
    {
        mIsKrForbid = isForbid;
    }

    public void setScore(float newScore)
    {
        mScore = newScore;
    }

    public void setType(int newType) {
        type = newType;
    }
}
