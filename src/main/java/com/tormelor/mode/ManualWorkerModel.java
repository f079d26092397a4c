/*
 * Holds one worker of a manual rota with color, id, name, and lists of must-work ranges and away
 * dates. Both lists start empty, not null, and the getters return the live lists, so callers add
 * ranges by changing what getArrayMustDate or getArrayAwayDate return.
 */
package com.tormelor.mode;

import java.util.ArrayList;

public class ManualWorkerModel {
    private String workercolor = "";
    private String workerId = "";
    private String workerName = "";
    /**
     * Must-dates use ManualMustDate; away dates share the same AwayDate type.
     */
    private ArrayList<ManualMustDate> arrayMustDate = new ArrayList<>();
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

    public ArrayList<ManualMustDate> getArrayMustDate() {
        return arrayMustDate;
    }

    public void setArrayMustDate(ArrayList<ManualMustDate> arrayMustDate) {
        // Keeps the caller's list itself, so later changes through either reference show in both.
        this.arrayMustDate = arrayMustDate;
    }

    public ArrayList<AwayDate> getArrayAwayDate() {
        return arrayAwayDate;
    }

    public void setArrayAwayDate(ArrayList<AwayDate> arrayAwayDate) {
        this.arrayAwayDate = arrayAwayDate;
    }
}
