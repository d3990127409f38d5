/*
 * Holds a language's display name and code and lets Android pass it between components as a
 * Parcelable. Equality and hashing look at the code alone, so instances with the same code but
 * different names are equal, and two null codes also count as equal. Writing and reading a Parcel
 * use the same field order, name then code.
 */
package com.lb.country;

import android.os.Parcel;
import android.os.Parcelable;

public class Language implements Parcelable {
    public static final Creator<Language> CREATOR = new Creator<Language>() {
        @Override
        public Language createFromParcel(Parcel in) {
            return new Language(in);
        }

        @Override
        public Language[] newArray(int size) {
            return new Language[size];
        }
    };
    private String name;
    private String code;

    public Language() {

    }

    /**
     * Reads fields in the exact order writeToParcel writes them; swapping either side would put
     * the name into code and the code into name.
     */
    protected Language(Parcel in) {
        name = in.readString();
        code = in.readString();
    }

    public static Language createEnglish() {
        Language english = new Language();
        english.setName("English");
        english.setCode("en");
        return english;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Language that = (Language) o;

        // True when both codes are null or both are equal strings; the name is ignored.
        return ! (code != null ? !code.equals(that.code) : that.code != null);

    }

    @Override
    public int hashCode() {
        // A null code hashes to 0, which keeps hashing consistent with equals treating two null
        // codes as equal.
        return code != null ? code.hashCode() : 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
    }
}
