package com.tormelor.rota_management.model

import java.util.Date

/**
 * One away range of a worker. A null endDate means the start is picked and the end is still open.
 */
class JsonWorkerAwayModel(var name: String?, var startDate: Date?, var endDate: Date?)
