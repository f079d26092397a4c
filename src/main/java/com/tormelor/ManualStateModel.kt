package com.tormelor

/**
 * One statistics row of a manual or personal rota: a worker (or the header) with a value per
 * shift (morning, evening, night; day and night use the first two) and the total.
 */
class ManualStateModel(
    val name: String,
    val morning: String,
    val evening: String,
    val night: String,
    val total: String
)
