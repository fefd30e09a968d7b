/*
 * Carries the fields of a push notification about a chat: title, chat cid, action and type
 * strings, and a need_answer flag that isNeedAnswer treats as true only when it equals 1.
 */
package ru.oblerel.app.gcm.objects;

public class GcmNotificationResponse {
    private String title;
    private String cid;// cid чата
    private String action_type;
    private String type;
    private int need_answer;// Это сообщение требует ответа

    public String getAction_type() {
        return action_type;
    }

    public String getTitle() {
        return title;
    }

    public String getCid() {
        return cid;
    }

    public String getType() {
        return type;
    }

    public boolean isNeedAnswer() {
        return need_answer == 1;
    }


}
