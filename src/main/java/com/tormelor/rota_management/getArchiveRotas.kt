/*
 * Declares two callbacks: one without arguments and one receiving a MySavedRota list.
 */
package com.tormelor.rota_management

import com.tormelor.rota_management.model.MySavedRota
import java.util.ArrayList

interface getArchiveRotas {
    fun getArchiverotasApiCall()
    fun getAchiverotas(ArchiveSavedRota: ArrayList<MySavedRota>)
}
