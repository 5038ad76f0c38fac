package com.cytaza.mixer.channels.allies

import com.cytaza.mixer.channels.classes.presentation.ClassTOcFragment
import com.cytaza.mixer.controller.common.AppConstants

/**
 * The table of contents of an allies class.
 */
class AllyTOcFragment : ClassTOcFragment() {
    /**
     * Only the channel id differs from the base, and it is sent with every chapter opened.
     */
    override val channelId = AppConstants.ALLIES_CHANNEL_ID
}
