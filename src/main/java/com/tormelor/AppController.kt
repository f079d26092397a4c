package com.tormelor

import android.app.Application
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.Volley
import io.paperdb.Paper

/**
 * The application: holds the one Volley queue every screen posts to and sets up Paper.
 * The URLs in the code name the live host; the queue's HurlStack sends them to [backendUrl].
 */
class AppController : Application() {

    private var mRequestQueue: RequestQueue? = null

    private val requestQueue: RequestQueue
        get() {
            if (mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(applicationContext, HurlStack { url ->
                    if (url.startsWith(LIVE_HOST)) backendUrl + url.substring(LIVE_HOST.length) else url
                })
            }
            return mRequestQueue!!
        }

    override fun onCreate() {
        super.onCreate()
        instance = this
        Paper.init(this)
    }

    fun <T> addToRequestQueue(req: Request<T>) {
        requestQueue.add(req)
    }

    companion object {
        private const val LIVE_HOST = "https://203.0.113.10"

        /** Where requests written for the live host go; system property "rota.backend" overrides it. */
        @JvmField
        var backendUrl: String = System.getProperty("rota.backend") ?: "http://127.0.0.1:8765"

        @get:JvmName("instanceOrNull")
        var instance: AppController? = null
            private set

        fun getInstance(): AppController? = instance

        @get:JvmName("managerInstanceProperty")
        val managerInstance: AppController
            get() = instance!!

        fun getManagerInstance(): AppController = managerInstance
    }
}
