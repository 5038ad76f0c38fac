/*
 * Maps each requested view model class to a constructor call with the use cases held in
 * CytazaApplication's companion. Any other class throws IllegalArgumentException. It works only
 * after the application's onCreate has set those fields.
 */
package com.cytaza.mixer.controller.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cytaza.mixer.CytazaApplication
import com.cytaza.mixer.authors.presentation.AuthorsViewModel
import com.cytaza.mixer.library.presentation.viewmodel.LibraryViewModel
import com.cytaza.mixer.profile.presentation.ProfileViewModel

/**
 * Creates the app's view models with the use cases that the application holds.
 */
object ViewModelFactory : ViewModelProvider.Factory {

    /**
     * The unchecked cast holds because each branch builds the very class it matched.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
        LibraryViewModel::class.java -> LibraryViewModel(CytazaApplication.libraryUseCases)
        AuthorsViewModel::class.java -> AuthorsViewModel(CytazaApplication.authorsUseCases, CytazaApplication.libraryUseCases)
        ProfileViewModel::class.java -> ProfileViewModel(CytazaApplication.profileUseCases)
        else -> throw IllegalArgumentException("Unknown view model $modelClass")
    } as T
}
