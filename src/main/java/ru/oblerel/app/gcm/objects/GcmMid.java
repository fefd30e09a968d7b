/*
 * Describes one message in a chain as Gson maps it, with pmid and is_admin bound to Java fields
 * through annotations. Getters return fields as stored, with three exceptions: coupon becomes an
 * empty string when absent, status is true only for the exact text successful, and need_answer is
 * true only for 1. The message field holds JSON of its own, which getMessageElements parses on
 * demand.
 */
package ru.oblerel.app.gcm.objects;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ru.oblerel.app.data.MessageElement;
import ru.oblerel.app.utils.MyLog;

public class GcmMid {
    private String mid;
    private String cid;
    @SerializedName("pmid")
    private String pMid;
    private long created;
    private String created2;
    private String message;
    @SerializedName("is_admin")
    private int isAdmin;
    private String status;//successful
    private int need_answer;
    private String title;
    private String coupon;

    public String getCoupon() {
        return coupon == null ? "" : coupon;
    }

    public String getCid() {
        return cid;
    }

    public String getMid() {
        return mid;
    }

    public String getpMid() {
        return pMid;
    }

    public long getCreated() {
        return created;
    }

    public String getCreated2() {
        return created2;
    }

    public String getMessage() {
        return message;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public String getTitle() {
        return title;
    }

    public Boolean getStatus() {
        return status != null && status.equals("successful");
    }

    public boolean isNeedAnswer() {
        return need_answer == 1;
    }

    /**
     * Always returns a new list. If the message text fails to parse as a MessageElement, the error
     * is logged and the list comes back empty. A null message gives a list holding one null,
     * because Gson returns null for null input.
     */
    public List<MessageElement> getMessageElements() {
        List<MessageElement> messageElementList = new ArrayList<>();
        Gson gson = new Gson();
        try {
            messageElementList.add(gson.fromJson(getMessage(),MessageElement.class));
        } catch (Exception ex) {
            MyLog.L.e(ex, true);
        }
        return messageElementList;
    }
}
