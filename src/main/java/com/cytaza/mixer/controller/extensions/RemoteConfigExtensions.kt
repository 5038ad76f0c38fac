package com.cytaza.mixer.controller.extensions

import android.content.res.XmlResourceParser
import com.cytaza.mixer.R
import com.obdavex.core.util.ResourceUtils

/**
 * Filled on first use and never read again for the life of the process.
 */
private var remoteConfig: Map<String, String>? = null

/**
 * A remote-config value. The remote-config service can't be had here, so the values are the
 * defaults that ship with the app in res/xml/remote_config_defaults.xml.
 */
fun getRemoteConfigValue(key: String): String {
    // An unknown key gives "".
    val values = remoteConfig ?: readDefaults().also { remoteConfig = it }
    return values[key] ?: ""
}

private fun readDefaults(): Map<String, String> {
    val values = HashMap<String, String>()
    val parser = ResourceUtils.getXml(R.xml.remote_config_defaults)
    var key = ""
    var tag = ""
    while (parser.next() != XmlResourceParser.END_DOCUMENT) {
        when (parser.eventType) {
            // END_TAG clears the tag, so whitespace text between elements is ignored.
            XmlResourceParser.START_TAG -> tag = parser.name
            // A value is stored under the last key text seen, so each key must come before its
            // value.
            XmlResourceParser.TEXT -> if (tag == "key") key = parser.text else if (tag == "value") values[key] = parser.text
            XmlResourceParser.END_TAG -> tag = ""
        }
    }
    return values
}
