/*
 * Sets the version text by formatting the about_version string with DeviceInfo.appVersion, which
 * Koin injects; nothing else on the screen is set in code.
 */
package com.calrenia.intl.main.setting.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.core.DeviceInfo
import com.calrenia.intl.R
import org.koin.android.ext.android.inject

/**
 * The app's version.
 */
class AboutFragment : Fragment() {

    private val deviceInfo by inject<DeviceInfo>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_about, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // about_version must take exactly one format argument, which receives the version.
        view.findViewById<TextView>(R.id.tv_version).text = getString(R.string.about_version, deviceInfo.appVersion)
    }
}
