package com.cytaza.mixer.library.presentation.adapter.enums

/**
 * What a clicked row or list item holds.
 */
enum class VIEW_TYPE {
    MEDIA,
    SERIES,
    CLASS,
    ALLY,
    AUTHOR,
    MOST_POPULAR,
    RECOMMENDATIONS,
    /**
     * Both continue-chapter types share one holder in ItemsAdapter.
     */
    CLASS_CONTINUE_CHAPTER,
    ALLY_CONTINUE_CHAPTER,
    FEELING,
    EXTENDED_TITLE,
    UNLOCK
}
