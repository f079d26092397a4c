/*
 * Holds one must-work range as from and to dates kept as strings, plus a shift string; every field
 * starts empty rather than null, so getters return text until a setter stores null.
 */
package com.tormelor.mode;

public class ManualMustDate {
    /**
     * Like MustDate, plus day_shift, which is text rather than an Int.
     */
    private String toDate = "";
    private String fromDate = "";
    private String day_shift = "";

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getDay_shift() {
        return day_shift;
    }

    public void setDay_shift(String day_shift) {
        this.day_shift = day_shift;
    }
}
