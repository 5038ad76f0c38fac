/*
 * Applies the given steps to a new fragment transaction, then commits it.
 */
package com.cytaza.mixer.controller.extensions

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> FragmentTransaction) {
    beginTransaction().func().commit()
}
