/*
 * Holds six label strings in public fields, each also read and written through a getter and setter
 * that return or assign the field directly, without checks.
 */
package com.ralvatro.asterams.utils.string_res;

public class LabelRes {
    /**
     * Every field starts as null until set, so a caller that reads a label before it is filled
     * gets null rather than an empty string.
     */
    public String SelectFacility;
    public String Facility;
    public String CountryID;
    public String ClientCode;
    public String FacilityType;
    public String Facilities;

    public String getSelectFacility() {
        return SelectFacility;
    }

    public void setSelectFacility(String selectFacility) {
        SelectFacility = selectFacility;
    }

    public String getFacility() {
        return Facility;
    }

    public void setFacility(String facility) {
        Facility = facility;
    }

    public String getCountryID() {
        return CountryID;
    }

    public void setCountryID(String countryID) {
        CountryID = countryID;
    }

    public String getClientCode() {
        return ClientCode;
    }

    public void setClientCode(String clientCode) {
        ClientCode = clientCode;
    }

    public String getFacilityType() {
        return FacilityType;
    }

    public void setFacilityType(String facilityType) {
        FacilityType = facilityType;
    }

    public String getFacilities() {
        return Facilities;
    }

    /**
     * Accepts any value, null included, and overwrites the previous one.
     */
    public void setFacilities(String facilities) {
        Facilities = facilities;
    }
}
