package com.tormelor.mode

import hirondelle.date4j.DateTime

class ManualRotaFile {
    var rotaUser = ""
    var rotaColor = ""
    /**
     * Adds a numeric shiftType to the RotaFile fields; it defaults to 0.
     */
    var shiftType = 0
    var rotaDate = DateTime("")
}
