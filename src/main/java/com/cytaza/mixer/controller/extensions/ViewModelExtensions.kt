package com.cytaza.mixer.controller.extensions

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cytaza.mixer.controller.base.ViewModelFactory

/**
 * The view model that the fragment shares with its activity.
 */
inline fun <reified VM : ViewModel> Fragment.getSharedViewModel(): VM =
    ViewModelProvider(requireActivity(), ViewModelFactory).get(VM::class.java)
