package com.cytaza.mixer.library.data.model

/**
 * The backend's most played meditations, and the category covers, under their "data" envelopes.
 */
data class MostPopularDO(
    var data: MostPopularData
)

data class MostPopularData(
    var meditations: ArrayList<LibraryEntity.Media> = arrayListOf()
)

data class CategoryCoversDO(
    var data: CategoryCoversData
)

/**
 * The repository passes on only this list, not the envelope.
 */
data class CategoryCoversData(
    var covers: ArrayList<LibraryEntity.CategoryCover> = arrayListOf()
)
