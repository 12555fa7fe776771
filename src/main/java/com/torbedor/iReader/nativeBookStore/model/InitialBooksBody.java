/*
 * Serializable body of initial books, grouped three ways as male, female and secret, each a list
 * of named Category entries that hold Book records.
 */
package com.torbedor.iReader.nativeBookStore.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 功能： 初始书籍实体
 */
public class InitialBooksBody implements Serializable {

    public static final long serialVersionUID = 1210978883727922705L;

    public ArrayList<Category> male;
    public ArrayList<Category> female;
    public ArrayList<Category> secret;

    public static class Category implements Serializable {
        public static final long serialVersionUID = -1295948735262965890L;

        public String category;
        public ArrayList<Book> books;

    }

    public static class Book implements Serializable {
        public static final long serialVersionUID = 5922541509726223869L;

        public int id;
        public int type;
        public String name;
        public int lang;

        /**
         * Gson reads the JSON keys file_name and download_url into these camel-case fields; the
         * other Book fields use their own names as keys.
         */
        @SerializedName("file_name")
        public String fileName;

        @SerializedName("download_url")
        public String downloadUrl;
    }
}
