/*
 * Pairs a worker's name with a date4j DateTime that starts from an empty string.
 */
package com.tormelor.mode

import hirondelle.date4j.DateTime

class RotaMust {
    var date=DateTime("")
    var nameOfWorker=""
}
