/*
 * Models a user profile that is both decoded from JSON and edited through setters, and it is
 * Serializable along with its nested types. Most string getters turn null into an empty string,
 * while the info texts, rating, status and message pass null through. Interests exist twice: an
 * object list with titles and checked flags under "interests", and a plain list of integer ids
 * under its own field name. getPhoneCodePosition maps the dial code to a small index.
 */
package ru.oblerel.app.PersonalAccount.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProfileResponse implements Serializable {

    /**
     * Separate from interests below; it has no SerializedName, so Gson matches it by the field
     * name "interestsList", and setInterestsList replaces the whole list.
     */
    private List<Integer> interestsList = new ArrayList<>();

    public List<Integer> getInterestsList() {
        return interestsList;
    }

    private String name;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("middle_name")
    private String middleName;
    private String phone;
    private long birthday;
    private String country;
    private String city;

    /**
     * The dial code arrives as "country_code" and is matched as text by getPhoneCodePosition.
     */
    @SerializedName("country_code")
    private String phoneCode;

    private String profession;
    private String email;

    private int gender;

    /**
     * Starts as an empty Points, so getPoints is not null when the reply has no "points" key.
     */
    private Points points = new Points();

    @SerializedName("info_points")
    private String infoPoints;

    @SerializedName("info_coupons")
    private String infoCoupons;

    @SerializedName("interests")
    private ArrayList<Interests> interests = new ArrayList<>();

    /**
     * Unlike points and sex, this has no default object, so getRating returns null when
     * "info_rating" is missing.
     */
    @SerializedName("info_rating")
    private Rating rating;

    public String getName() {
        return name == null ? "" : name;
    }

    public String getLastName() {
        return lastName == null ? "" : lastName;
    }

    public String getMiddleName() {
        return middleName == null ? "" : middleName;
    }

    public Points getPoints() {
        return points;
    }

    /**
     * Initialised to an empty ProfileSex whose getName also turns null into an empty string; it is
     * kept apart from gender, which is a plain int.
     */
    private ProfileSex sex = new ProfileSex();

    public String getPhone() {
        return phone == null ? "" : phone;
    }

    public long getBirthday() {
        return birthday;
    }

    public String getCountry() {
        return country == null ? "" : country;
    }

    public String getCity() {
        return city == null ? "" : city;
    }

    public ProfileSex getSex() {
        return sex;
    }

    public String getProfession() {
        return profession == null ? "" : profession;
    }

    public String getEmail() {
        return email == null ? "" : email;
    }

    public int getGender() {
        return gender;
    }

    public String getPhoneCode() {
        return phoneCode == null ? "" : phoneCode;
    }

    /**
     * Maps the dial code to an index: "+7" gives 0, "+375" gives 1, "+380" gives 2 and "+..."
     * gives 3. Any other code, an empty one included, falls through with r still 0, so "+44" gets
     * the same index as "+7".
     */
    public int getPhoneCodePosition() {
        int r = 0;
        // Switching on getPhoneCode rather than the field turns a null code into "", so the string
        // switch cannot throw.
        switch (getPhoneCode()) {
            case "+7":
                r = 0;
                break;
            case "+375":
                r = 1;
                break;
            case "+380":
                r = 2;
                break;
            case "+...":
                r = 3;
                break;
        }
        return r;
    }

    public String getInfoPoints() {
        return infoPoints;
    }

    public String getInfoCoupons() {
        return infoCoupons;
    }

    public ArrayList<Interests> getInterests() {
        return interests;
    }

    public Rating getRating() {
        return rating;
    }

    private String status;

    public String getStatus() {
        return status;
    }

    private String message;

    public String getMessage() {
        return message;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setInterests(ArrayList<Interests> interests) {
        this.interests = interests;
    }

    public void setInterestsList(List<Integer> interestsList) {
        this.interestsList = interestsList;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing ProfileResponse.
     */
    public class Interests implements Serializable, Cloneable {
        private int id;
        private String title;
        /**
         * Stored as an int flag: 1 means checked and any other value means unchecked.
         */
        private int checked;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        /**
         * True only for exactly 1; a value of 2 from the reply reads as false.
         */
        public boolean getChecked() {
            return checked == 1;
        }

        /**
         * Writes back 1 or 0, so after any call getChecked reflects the boolean exactly.
         */
        public void setChecked(boolean checked) {
            if (checked) {
                this.checked = 1;
            } else {
                this.checked = 0;
            }
        }

        /**
         * Object.clone copies id, title and checked into a new instance, so toggling checked on
         * the copy leaves the original unchanged.
         */
        @Override
        public Interests clone() throws CloneNotSupportedException {
            return (Interests) super.clone();
        }

        /**
         * Two interests are equal when their title and id both match; checked is ignored, so a
         * checked copy and an unchecked copy compare equal.
         */
        @Override
        public boolean equals(Object object) {
            boolean sameSame = false;

            if (object instanceof Interests) {
                sameSame = (title.equals(((Interests) object).title)) && id == (((Interests) object).id);
            }

            return sameSame;
        }
    }

    public class Points implements Serializable {
        private int points;

        private String message;

        public int getPoints() {
            return points;
        }

        public String getMessage() {
            return message;
        }
    }

    public class ProfileSex implements Serializable {
        private int code;

        private String name;

        public int getCode() {
            return code;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public class Rating implements Serializable {
        private int id;

        private String name;

        private int rank;

        private String description;

        private int points;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getRank() {
            return rank;
        }

        public String getDescription() {
            return description;
        }

        public int getPoints() {
            return points;
        }
    }
}
