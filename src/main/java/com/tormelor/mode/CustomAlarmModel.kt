/*
 * Mutable holder for one alarm's time, title, rota, worker and shift type, starting at zero or
 * empty.
 */
package com.tormelor.mode

class CustomAlarmModel {
    var alarmTimeInMilliSeconds:Long= 0
    var shiftType=0
    var alarmTitle=""
    var rotaName=""
    var workerId=""
    var dateTimeInMilliSecond:Long=0
}
