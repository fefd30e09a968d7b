package ru.oblerel.app.registration.Utils;

import com.google.gson.annotations.SerializedName;

public class LoginData {

    public static final int SOC_TYPE_RENTENO = 0;
    public static final int SOC_TYPE_FACEBOOK = 1;
    public static final int SOC_TYPE_VKONTAKTE = 2;
    public static final int SOC_TYPE_ODNOKLASNIKI = 3;
    public static final int SOC_TYPE_GOOGLE_PLUS = 4;

    private String password;
    private String email;

    public String getPassword() {
        return password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public class SocialData {

        @SerializedName("soc_type")
        private int socType;
        @SerializedName("soc_token")
        private String socToken;
        @SerializedName("soc_uid")
        private String socUid;
        @SerializedName("soc_email")
        private String socEmail;

        public int getSocType() {
            return socType;
        }

        public String getSocToken()
        {
            if (socToken == null)
                return "null";
            return socToken;
        }

        public String getSocEmail()
        {
            if (socEmail == null)
                return "null";
            return socEmail;
        }

        public String getSocUid()
        {
            if (socUid == null)
                return "null";
            return socUid;
        }

        public void setSocToken(String socToken) {
            this.socToken = socToken;
        }

        public void setSocEmail(String socEmail) {
            this.socEmail = socEmail;
        }

        public void setSocUid(String socUid) {
            this.socUid = socUid;
        }

        public void setSocType(int socType) {
            this.socType = socType;
        }
    }

    private SocialData socialData = new SocialData();

    public SocialData getSocialData() {
        return socialData;
    }
}
