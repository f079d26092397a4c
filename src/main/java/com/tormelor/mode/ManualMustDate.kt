package com.tormelor.mode

class ManualMustDate {
    /**
     * Like MustDate, plus day_shift, which is text rather than an Int.
     */
    var toDate = ""
    var fromDate = ""
    var day_shift = ""
}
