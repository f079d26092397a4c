package com.tormelor.mode

import hirondelle.date4j.DateTime

class RotaManualMust {
    /**
     * Like RotaMust, plus shiftType, which defaults to 0.
     */
    var shiftType=0
    var date=DateTime("")
    var nameOfWorker=""
}
