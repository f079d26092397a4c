/*
 * Links a rota user and colour string to a single date4j DateTime value.
 */
package com.tormelor.mode

import hirondelle.date4j.DateTime

class RotaFile {
    var rotaUser = ""
    var rotaColor = ""
    var rotaDate = DateTime("")
}
