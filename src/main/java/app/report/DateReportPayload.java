/*
 * Captures the current calendar date at construction and serializes it as a flat JSON object,
 * together with a version number and a data length. The constructor converts Date's offsets into
 * calendar values, and dataLen stays 0 until setDataLen changes it.
 */
package app.report;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日期上报数据
 */
public class DateReportPayload extends ReportPayload {


    /**
     * Static but not final, so a change here affects every payload built afterwards. Each instance
     * copies it into version at construction.
     */
    public static int VERSION = 2;

    public int version;

    public int year;

    public int month;

    public int day;

    public long dataLen;

    public DateReportPayload(){
        Date now = new Date();
        //年份从1900开始
        int year = now.getYear() + 1900;
        //月份从0开始
        int month = now.getMonth() + 1;
        int day = now.getDate();

        setVersion(VERSION);
        setYear(year);
        setMonth(month);
        setDay(day);
        setDataLen(0);
    }

    public void setDataLen(long dataLen){
        this.dataLen = dataLen;
    }


    public long getDataLen(){
        return dataLen;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getVersion() {
        return version;
    }

    public int getYear() {
        return year;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setMonth(int month){
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    @Override
    public byte[] toBytes() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ver", version);
            jsonObject.put("datalen", dataLen);
            jsonObject.put("year", year);
            jsonObject.put("month", month);
            jsonObject.put("day", day);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The keys are ver, datalen, year, month and day, with month counted from 1 here. The
        // bytes use the platform default charset.
        return jsonObject.toString().getBytes();
    }
}
