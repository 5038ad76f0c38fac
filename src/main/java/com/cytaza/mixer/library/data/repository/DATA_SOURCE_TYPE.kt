package com.cytaza.mixer.library.data.repository

/**
 * Where a repository reads: the database, the backend, or the database first and then the backend.
 */
enum class DATA_SOURCE_TYPE {
    /**
     * Only getAuthorMedia reads LOCAL from the database; other values go to the backend.
     */
    LOCAL,
    REMOTE,
    ALL
}
