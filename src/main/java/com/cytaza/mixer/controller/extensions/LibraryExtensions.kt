package com.cytaza.mixer.controller.extensions

import com.cytaza.mixer.library.data.model.LibraryEntity
import com.cytaza.mixer.library.presentation.CONTENT_TYPE

/**
 * The series of the given kind: quests or the plain categories.
 */
fun getSeriesListBy(seriesList: List<LibraryEntity.Series>, type: CONTENT_TYPE): ArrayList<LibraryEntity.Series> =
    ArrayList(seriesList.filter { it.isQuest == (type == CONTENT_TYPE.QUEST) })
