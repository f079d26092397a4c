/*
 * Holds a from date and a to date as strings, both empty until assigned.
 */
package com.tormelor.mode

class MustDate {
    var toDate = ""
    var fromDate = ""
}
