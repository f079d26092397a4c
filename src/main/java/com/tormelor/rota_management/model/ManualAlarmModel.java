package com.tormelor.rota_management.model;

import hirondelle.date4j.DateTime;

/**
 * Only the default constructor exists. shiftType starts at 0 while name and dateTime stay null.
 */
public class ManualAlarmModel {
    private String name = null;
    private DateTime dateTime = null;
    private Integer shiftType = 0;

    public Integer getshiftType() {
        return shiftType;
    }

    public void setshiftType(int shiftType) {
        this.shiftType = shiftType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DateTime getDateTime() {
        return dateTime;
    }

    public void setDateTime(DateTime dateTime) {
        this.dateTime = dateTime;
    }
}
