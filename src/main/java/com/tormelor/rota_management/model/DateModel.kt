package com.tormelor.rota_management.model

import java.util.Date

/**
 * One date range, both ends included.
 */
class DateModel(var startDate: Date, var endDate: Date)
