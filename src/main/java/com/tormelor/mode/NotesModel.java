/*
 * Holds a note's text, its id and its owner's id; all three start as empty strings rather than
 * null, so each getter returns a non-null value until a setter stores something else.
 */
package com.tormelor.mode;

public class NotesModel {
    private String noteText = "";
    private String noteID = "";
    private String ownerId = "";

    public String getNoteText() {
        return noteText;
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }

    public String getNoteID() {
        return noteID;
    }

    public void setNoteID(String noteID) {
        this.noteID = noteID;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }
}
