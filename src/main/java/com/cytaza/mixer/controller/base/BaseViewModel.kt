/*
 * Common ViewModel base; it adds nothing to ViewModel itself.
 */
package com.cytaza.mixer.controller.base

import androidx.lifecycle.ViewModel

abstract class BaseViewModel : ViewModel()
