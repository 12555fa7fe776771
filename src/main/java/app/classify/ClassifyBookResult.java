/*
 * Holds a coded response whose body groups books into female, male and secret lists. The three
 * book classes carry the same five fields, with the id as a String rather than the int
 * ClassifyBook uses, and differ only in that FemaleBook overrides toString. Every field is public,
 * so the getters and setters are one way in among others.
 */
package app.classify;

import java.util.List;

/**
 * code and message travel with the body; nothing in this class checks code, so callers decide what
 * a non-zero value means.
 */
public class ClassifyBookResult {

    /**
     * Starts null; no accessor creates it.
     */
    public Body2 body;
    public int code;
    public String message;

    public Body2 getBody() {
        return body;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setBody(Body2 body) {
        this.body = body;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Three category lists, any of which may be null, since nothing here initialises them.
     */
    public static class Body2 {
        public List<FemaleBook> female;

        public List<MaleBook> male;
        public List<SecretBook> secret;

        public List<FemaleBook> getFemale() {
            return female;
        }

        public List<MaleBook> getMale() {
            return male;
        }

        public List<SecretBook> getSecret() {
            return secret;
        }

        /**
         * Joins the lists through List.toString, which calls each element's toString; only
         * FemaleBook overrides it, so male and secret entries print as the default class name and
         * hash.
         */
        @Override
        public String toString() {
            return "BodyBean{" + "female=" + female
                    + ", male=" + male + ", secret=" + secret + '}';
        }

        public void setFemale(List<FemaleBook> female) {
            this.female = female;
        }

        public void setMale(List<MaleBook> male) {
            this.male = male;
        }

        public void setSecret(List<SecretBook> secret) {
            this.secret = secret;
        }



        /**
         * SecretBook, MaleBook and FemaleBook share fields and accessors but are distinct types,
         * so a list of one cannot be assigned to another's field.
         */
        public static class SecretBook {
            public String downloadUrl;
            public String fileName;
            /**
             * bookId is a String here, while ClassifyBook stores its id as an int.
             */
            public String bookId;
            public String bookName;
            /**
             * Defaults to 0 unless set.
             */
            public int bookType;

            public String getDownloadUrl() {
                return downloadUrl;
            }

            public String getFileName() {
                return fileName;
            }

            public String getBookId() {
                return bookId;
            }

            public String getBookName() {
                return bookName;
            }

            public int getBookType() {
                return bookType;
            }

            public void setDownloadUrl(String downloadUrl) {
                this.downloadUrl = downloadUrl;
            }

            public void setFileName(String fileName) {
                this.fileName = fileName;
            }

            public void setBookId(String bookId) {
                this.bookId = bookId;
            }

            public void setBookName(String bookName) {
                this.bookName = bookName;
            }

            public void setBookType(int bookType) {
                this.bookType = bookType;
            }
        }


        /**
         * Same shape as SecretBook, as its own type for the male list.
         */
        public static class MaleBook {
            public String downloadUrl;
            public String fileName;
            public String bookId;
            public String bookName;
            public int bookType;

            public String getDownloadUrl() {
                return downloadUrl;
            }

            public String getFileName() {
                return fileName;
            }

            public String getBookId() {
                return bookId;
            }

            public String getBookName() {
                return bookName;
            }

            public int getBookType() {
                return bookType;
            }

            public void setDownloadUrl(String downloadUrl) {
                this.downloadUrl = downloadUrl;
            }

            public void setFileName(String fileName) {
                this.fileName = fileName;
            }

            public void setBookId(String bookId) {
                this.bookId = bookId;
            }

            public void setBookName(String bookName) {
                this.bookName = bookName;
            }

            public void setBookType(int bookType) {
                this.bookType = bookType;
            }
        }


        /**
         * Same shape again, for the female list; it alone has a readable toString.
         */
        public static class FemaleBook {
            public String downloadUrl;
            public String fileName;
            public String bookId;
            public String bookName;
            public int bookType;

            public String getDownloadUrl() {
                return downloadUrl;
            }

            public String getFileName() {
                return fileName;
            }

            public String getBookId() {
                return bookId;
            }

            public String getBookName() {
                return bookName;
            }

            public int getBookType() {
                return bookType;
            }

            /**
             * Labels its fields with download_url, file_name, id, name and type, the same keys
             * ClassifyBook.fromJson reads.
             */
            @Override
            public String toString() {
                return "FemaleBean{" + "download_url='" + downloadUrl + '\'' + ", file_name='"
                        + fileName + '\'' + ", id='" + bookId + '\'' + ", name='" + bookName + '\''
                        + ", type=" + bookType + '}';
            }

            public void setDownloadUrl(String downloadUrl) {
                this.downloadUrl = downloadUrl;
            }

            public void setFileName(String fileName) {
                this.fileName = fileName;
            }

            public void setBookId(String bookId) {
                this.bookId = bookId;
            }

            public void setBookName(String bookName) {
                this.bookName = bookName;
            }

            public void setBookType(int bookType) {
                this.bookType = bookType;
            }
        }
    }
}
