package com.tormelor.mode

class NotesModel {
    var noteText=""
    var noteID=""
    /**
     * ownerId ties the note to its owner; all fields start empty, not null.
     */
    var ownerId=""
}
