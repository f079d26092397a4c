/*
 * Describes one day of a manually built rota: the worker, their color, a shift number and a date4j
 * date, each set one by one through its setter.
 */
package com.tormelor.mode;

import hirondelle.date4j.DateTime;

public class ManualRotaFile {
    private String rotaUser = "";
    private String rotaColor = "";
    /**
     * Adds a numeric shiftType to the RotaFile fields; it defaults to 0.
     */
    private int shiftType = 0;
    private DateTime rotaDate = new DateTime("");

    public String getRotaUser() {
        return rotaUser;
    }

    public void setRotaUser(String rotaUser) {
        this.rotaUser = rotaUser;
    }

    public String getRotaColor() {
        return rotaColor;
    }

    public void setRotaColor(String rotaColor) {
        this.rotaColor = rotaColor;
    }

    public int getShiftType() {
        return shiftType;
    }

    public void setShiftType(int shiftType) {
        this.shiftType = shiftType;
    }

    public DateTime getRotaDate() {
        return rotaDate;
    }

    public void setRotaDate(DateTime rotaDate) {
        // date4j DateTime is immutable, so keeping the caller's instance means use of it elsewhere
        // cannot change this date.
        this.rotaDate = rotaDate;
    }
}
