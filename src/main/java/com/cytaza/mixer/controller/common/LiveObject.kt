package com.cytaza.mixer.controller.common

import androidx.lifecycle.MediatorLiveData

/**
 * LiveData that merges the values of the sources it is given.
 */
open class LiveObject<T> : MediatorLiveData<T>()
