/*
 * Holds one message chain as a set of read-only fields, except the read flag, which setRead can
 * change locally. Flags such as read, deleted and need_answer are ints, and the boolean helpers
 * treat only the value 1 as true, so 0, 2 or any other value reads as false.
 */
package ru.oblerel.app.gcm.objects;

public class GcmCid {
    private int status;
    private int cid;
    private String title;
    private long created;
    private String created2;
    private int read;
    private int deleted;
    private int need_answer;

    public int getStatus() {
        return status;
    }

    public int getCid() {
        return cid;
    }

    public String getTitle() {
        return title;
    }

    public long getCreated() {
        return created;
    }

    public String getCreated2() {
        return created2;
    }

    public int getRead() {
        return read;
    }

    public int getDeleted() {
        return deleted;
    }

    public int getNeed_answer() {
        return need_answer;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public boolean isNeedAnswer() {
        return need_answer == 1;
    }

    public boolean isRead() {
        return read == 1;
    }
}
