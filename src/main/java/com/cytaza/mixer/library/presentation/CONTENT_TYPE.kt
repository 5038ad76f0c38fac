package com.cytaza.mixer.library.presentation

/**
 * The kinds of series a channel holds: plain categories or quests.
 */
enum class CONTENT_TYPE {
    NORMAL,
    QUEST
}
