/*
 * Holds a set of configuration values, all as strings, in public fields with plain getters and
 * setters; setters store whatever they get, null included, and nothing here validates or converts
 * the values.
 */
package com.ralvatro.asterams.utils.string_res;

public class ConfigRes {
    public String ClFilter;
    public String ShowArea;
    public String ShowCity;
    public String ShowCountry;
    public String ShowFecilityType;
    public String PhoneCode;
    /**
     * Kept as text like every other field, so code that needs a length number must parse it and
     * handle null or non-numeric values itself.
     */
    public String PhNoMaxLength;
    /**
     * Unlike the other fields, which start as null, this one starts as an empty string, so
     * getResVersion returns non-null until it is set otherwise.
     */
    public String ResVersion="";

    public String getClFilter() {
        return ClFilter;
    }

    public void setClFilter(String clFilter) {
        ClFilter = clFilter;
    }

    public String getShowArea() {
        return ShowArea;
    }

    public void setShowArea(String showArea) {
        ShowArea = showArea;
    }

    public String getShowCity() {
        return ShowCity;
    }

    public void setShowCity(String showCity) {
        ShowCity = showCity;
    }

    public String getShowCountry() {
        return ShowCountry;
    }

    public void setShowCountry(String showCountry) {
        ShowCountry = showCountry;
    }

    public String getShowFecilityType() {
        return ShowFecilityType;
    }

    public void setShowFecilityType(String showFecilityType) {
        ShowFecilityType = showFecilityType;
    }

    public String getPhoneCode() {
        return PhoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        PhoneCode = phoneCode;
    }

    public String getPhNoMaxLength() {
        return PhNoMaxLength;
    }

    public void setPhNoMaxLength(String phNoMaxLength) {
        PhNoMaxLength = phNoMaxLength;
    }

    public String getResVersion() {
        return ResVersion;
    }

    public void setResVersion(String resVersion) {
        ResVersion = resVersion;
    }
}
