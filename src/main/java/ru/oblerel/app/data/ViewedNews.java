/*
 * Holds one news-view record that ORMLite stores as a table row, with every value kept as a
 * string, and renders it as a multi-line log block. toString reads view_date as epoch milliseconds
 * and shows it as a time and date, and shows viewed_time in whole seconds, falling back to the raw
 * strings when viewed_time is not a number.
 */
package ru.oblerel.app.data;

import com.j256.ormlite.field.DatabaseField;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ViewedNews {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    public String project;

    @DatabaseField
    public String user_id;

    @DatabaseField
    public String nid;

    @DatabaseField
    public String view_date;

    @DatabaseField
    public String viewed_time;


    @DatabaseField
    public String ip;

    /**
     * SimpleDateFormat is not thread-safe and this instance is static and shared, so every format
     * call below locks on it.
     */
    private static DateFormat sSdf = new SimpleDateFormat("HH:mm:ss dd.MM.yyyy");

    @Override
    public String toString() {
        Calendar date = new GregorianCalendar();
        date.setTimeInMillis(Long.parseLong(view_date));
        date.getTime();

        StringBuilder sb = new StringBuilder();
        sb.append("---------").append("\n")
                .append("project: ").append(project).append("\n")
                .append("user_id: ").append(user_id).append("\n")
                .append("ip: ").append(ip).append("\n")
                .append("nid: ").append(nid);
        String formattedDate;
        synchronized (sSdf) {
            formattedDate = sSdf.format(date.getTime());
        }
        try {
            // Integer division drops the remainder, so a viewed_time of "65400" prints as 65.
            sb.append("\n")
                    .append("view_date: ").append(formattedDate)
                    .append("\n")
                    .append("viewed_time(in sec): ").append(Long.parseLong(viewed_time) / 1000);
        } catch (NumberFormatException e) {
            sb.append("\n")
                    .append("view_date: ").append(view_date).append("\n")
                    .append("viewed_time: ").append(viewed_time);
        }

        sb.append("\n").append("---------");
        return sb.toString();
    }
}
