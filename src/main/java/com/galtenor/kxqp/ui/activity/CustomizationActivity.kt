/*
 * Shows three personalization switches (ad, game, push) and keeps each one's state as a boolean in
 * the "sp_customization" preference store. onCreate binds the switches, makes this activity their
 * single change listener, and then restores each switch from its own key, defaulting to true when
 * nothing is stored. The listeners are attached before the stored values are applied, so a
 * restored value that differs from a switch's current state fires onCheckedChanged, which writes
 * that same value back.
 */
package com.galtenor.kxqp.ui.activity

import android.os.Bundle
import android.widget.CompoundButton
import android.widget.Switch
import com.galtenor.app.util.SpUtils
import com.galtenor.kxqp.ui.permission_setting.TitleActivity
import com.cyreno.rapid.R

class CustomizationActivity : TitleActivity(), CompoundButton.OnCheckedChangeListener {
    lateinit var adSwitch: Switch
    lateinit var gameSwitch: Switch
    lateinit var pushSwitch: Switch
    lateinit var spUtils: SpUtils

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.personalized_recommend)
        setContentView(R.layout.activity_customization)
        spUtils = SpUtils.getInstance(this, "sp_customization")
        adSwitch = requireViewById(R.id.customization)
        gameSwitch = requireViewById(R.id.customizationGame)
        pushSwitch = requireViewById(R.id.customizationNotification)
        adSwitch.setOnCheckedChangeListener(this)
        pushSwitch.setOnCheckedChangeListener(this)
        gameSwitch.setOnCheckedChangeListener(this)
        adSwitch.isChecked = spUtils.getBoolean("SP_KEY_CUSTOMIZATION_AD", true)
        gameSwitch.isChecked = spUtils.getBoolean("SP_KEY_CUSTOMIZATION_GAME", true)
        pushSwitch.isChecked = spUtils.getBoolean("SP_KEY_CUSTOMIZATION_PUSH", true)
    }

    override fun onCheckedChanged(
        buttonView: CompoundButton?,
        isChecked: Boolean,
    ) {
        // Matches the switch by reference to pick its key; a change from any other button is
        // ignored.
        if (buttonView === adSwitch) {
            spUtils.putBoolean("SP_KEY_CUSTOMIZATION_AD", isChecked)
        } else if (buttonView === gameSwitch) {
            spUtils.putBoolean("SP_KEY_CUSTOMIZATION_GAME", isChecked)
        } else if (buttonView === pushSwitch) {
            spUtils.putBoolean("SP_KEY_CUSTOMIZATION_PUSH", isChecked)
        }
    }
}
