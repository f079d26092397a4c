package com.tormelor.rota_management

/**
 * Runs after the weekly view's delayed post. It reads convertedRotas[0], so the list must be
 * non-empty.
 */
internal class GetRotasRunnable(private val listener: GetRotasListener) : Runnable {
    override fun run() {
        listener.activity.binding.wkData.notifyDatasetChanged()
        // Scrolls to the period that holds the first event's start.
        listener.activity.binding.wkData.goToDate(listener.activity.convertedRotas[0].startTime)
        if (listener.activity.isStatics) {
            listener.activity.CreateRotaStats()
        }
    }

}
