package com.tormelor.rota_management.model

import java.util.Date

/**
 * One must-work range of a worker. A null endDate means the start is picked and the end is still open.
 */
class JsonWorkerMustModel(var name: String?, var startDate: Date?, var endDate: Date?)
