/*
 * Records one must-work day of a manual rota: which worker, on which date4j date and on which
 * shift number.
 */
package com.tormelor.mode;

import hirondelle.date4j.DateTime;

public class RotaManualMust {
    /**
     * Like RotaMust, plus shiftType, which defaults to 0.
     */
    private int shiftType = 0;
    private DateTime date = new DateTime("");
    /**
     * Starts empty rather than null, so a name left unset still reads as text.
     */
    private String nameOfWorker = "";

    public int getShiftType() {
        return shiftType;
    }

    public void setShiftType(int shiftType) {
        this.shiftType = shiftType;
    }

    public DateTime getDate() {
        return date;
    }

    public void setDate(DateTime date) {
        this.date = date;
    }

    public String getNameOfWorker() {
        return nameOfWorker;
    }

    public void setNameOfWorker(String nameOfWorker) {
        this.nameOfWorker = nameOfWorker;
    }
}
