package com.cytaza.mixer.player

/**
 * Where the player shows: the full player or the mini player.
 */
enum class PLAYER_MODE {
    MAIN,
    MINI
}

/**
 * ExoPlayer is the only player type.
 */
enum class PLAYER_TYPE {
    EXO_PLAYER
}

/**
 * The colours of the mini player.
 */
enum class VIEW_THEME {
    BLACK,
    WHITE
}
