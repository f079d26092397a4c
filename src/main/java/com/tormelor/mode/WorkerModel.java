/*
 * Holds one worker with color, id, name, and lists of must-work and away ranges, as kept in each
 * saved rota's workerArray. Both lists start empty, not null, and the getters return the live
 * lists, so adding a range means changing the list a getter returns.
 */
package com.tormelor.mode;

import java.util.ArrayList;

public class WorkerModel {
    private String workercolor = "";
    private String workerId = "";
    private String workerName = "";
    /**
     * Unlike ManualWorkerModel, must-dates here carry no day_shift.
     */
    private ArrayList<MustDate> arrayMustDate = new ArrayList<>();
    private ArrayList<AwayDate> arrayAwayDate = new ArrayList<>();

    public String getWorkercolor() {
        return workercolor;
    }

    public void setWorkercolor(String workercolor) {
        this.workercolor = workercolor;
    }

    public String getWorkerId() {
        return workerId;
    }

    public void setWorkerId(String workerId) {
        this.workerId = workerId;
    }

    public String getWorkerName() {
        return workerName;
    }

    public void setWorkerName(String workerName) {
        this.workerName = workerName;
    }

    public ArrayList<MustDate> getArrayMustDate() {
        return arrayMustDate;
    }

    public void setArrayMustDate(ArrayList<MustDate> arrayMustDate) {
        // Keeps the caller's list itself rather than a copy, so either reference sees later
        // changes.
        this.arrayMustDate = arrayMustDate;
    }

    public ArrayList<AwayDate> getArrayAwayDate() {
        return arrayAwayDate;
    }

    public void setArrayAwayDate(ArrayList<AwayDate> arrayAwayDate) {
        this.arrayAwayDate = arrayAwayDate;
    }
}
