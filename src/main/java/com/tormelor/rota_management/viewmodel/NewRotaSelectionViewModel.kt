/*
 * Turns a tap on one of six rota-type layouts into a numeric type code from 1 to 6. It resets the
 * manager, writes the code into the manager, into CommonData and into the intent as "RotaType",
 * and then opens EnterRotaNameActivity. A view whose id matches none of the six still opens that
 * screen, but with no RotaType extra and no type written.
 */
package com.tormelor.rota_management.viewmodel

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.lifecycle.ViewModel

import com.tormelor.R
import com.tormelor.rota_management.EnterRotaNameActivity
import com.tormelor.util.CommonData
import com.tormelor.util.Singleton

class NewRotaSelectionViewModel(val contex: Context) : ViewModel() {

    fun onClickEnterRotaName(view: View){
        val intent = Intent(contex, EnterRotaNameActivity::class.java)
        // The manager is reset on every tap, before any type is written, so each new-rota flow
        // starts from a fresh state.
        Singleton.getManagerInstance().ClearSingleton()
        when {
            view.id== R.id.linear_layout_create_weekdays_rota -> {
                intent.putExtra("RotaType", 1)
                Singleton.getManagerInstance().rotaType = 1
                CommonData.rotaType = 1
            }
            view.id== R.id.linear_layout_create_weekdays_plus_weekend_rota -> {
                intent.putExtra("RotaType", 2)
                Singleton.getManagerInstance().rotaType = 2
                CommonData.rotaType = 2
            }
            view.id== R.id.linear_layout_create_monday_to_sat_rota -> {
                intent.putExtra("RotaType", 3)
                Singleton.getManagerInstance().rotaType = 3
                CommonData.rotaType = 3
            }
            view.id== R.id.linear_layout_create_sat_to_sun_rota -> {
                intent.putExtra("RotaType", 4)
                Singleton.getManagerInstance().rotaType = 4
                CommonData.rotaType = 4
            }

            view.id== R.id.linear_layout_create_manual_rota -> {
                intent.putExtra("RotaType", 5)
                Singleton.getManagerInstance().rotaType = 5
                CommonData.rotaType = 5
            }
            view.id== R.id.linear_layout_create_personal_rota ->{
                intent.putExtra("RotaType",6)
                Singleton.getManagerInstance().rotaType = 6
                CommonData.rotaType = 6
            }

        }
        // The activity starts outside the when block, so it opens even when no branch matched.
        contex.startActivity(intent)

    }

}
