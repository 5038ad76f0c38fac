package com.cytaza.mixer.controller.helper

import com.obdavex.core.util.PreferenceManager

/**
 * Counts how often each tooltip was shown, so that it stops after a number of times.
 */
object TooltipManager {

    enum class TOOLTIP_TYPE {
        CLASSES
    }

    /**
     * Whether the tooltip may show again; counts this showing when it may.
     */
    fun showTooltip(type: TOOLTIP_TYPE, maxTimes: Int): Boolean {
        // Keyed by the enum name, so renaming a constant restarts its count.
        val key = "tooltip_${type.name}"
        val shown = PreferenceManager.getInt(key, 0)
        // A maxTimes of 0 or less never shows the tooltip.
        if (shown >= maxTimes) return false
        PreferenceManager.putInt(key, shown + 1)
        return true
    }
}
