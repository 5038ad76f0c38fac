/*
 * Feeds the profile screens from ProfileUseCases. loadProfile runs on each ON_START of the
 * lifecycle this model observes: it posts the user's avatar, name and email, then adds the last
 * played source, which _meditations narrows to its inner MeditationData. Picture uploads flow
 * through _profilePic. Failures of both sources are merged into profileFailure.
 */
package com.cytaza.mixer.profile.presentation

import android.graphics.Bitmap
import android.util.Base64
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.cytaza.mixer.controller.base.BaseViewModel
import com.cytaza.mixer.controller.common.LiveObject
import com.cytaza.mixer.controller.functions.getUser
import com.cytaza.mixer.controller.network.Event
import com.cytaza.mixer.controller.network.NetworkError
import com.cytaza.mixer.controller.network.Resource
import com.cytaza.mixer.controller.network.getFailureEvent
import com.cytaza.mixer.controller.network.getSuccessEvent
import com.cytaza.mixer.library.data.repository.DATA_SOURCE_TYPE
import com.cytaza.mixer.profile.data.model.MeditationEntity
import com.cytaza.mixer.profile.domain.ProfileUseCases
import com.cytaza.mixer.profile.neo.data.model.ProfileEntity
import com.obdavex.loginmodule.model.MVUserProfile
import java.io.ByteArrayOutputStream

/**
 * The profile tab's data: the signed-in user's details, the new profile picture and the last
 * played meditations with their totals, loaded each time the tab starts.
 */
class ProfileViewModel(private val profileUseCases: ProfileUseCases) : BaseViewModel(), LifecycleObserver {

    private val _profile = MutableLiveData<Event<ProfileEntity.ProfileMetaData>>()
    val profileLiveData: LiveData<Event<ProfileEntity.ProfileMetaData>> = _profile

    /**
     * Success events for uploads are derived from this mediator, so they only arrive while
     * profilePicLiveDataSuccess is observed.
     */
    private val _profilePic = MediatorLiveData<Resource<MVUserProfile>>()
    val profilePicLiveDataSuccess = _profilePic.getSuccessEvent()

    private val _meditations = MediatorLiveData<Resource<MeditationEntity.MeditationData>>()
    val meditationHistory: LiveData<Resource<MeditationEntity.MeditationData>> = _meditations
    val recentPlayedMeditations = _meditations.getSuccessEvent()

    /**
     * Both failure streams feed one LiveObject; whichever fails last sets its value.
     */
    val profileFailure = LiveObject<Event<NetworkError>>().apply {
        addSource(_profilePic.getFailureEvent()) { value = it }
        addSource(_meditations.getFailureEvent()) { value = it }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun loadProfile() {
        // With no signed-in user nothing is loaded, and earlier values stay.
        val user = getUser() ?: return
        _profile.value = Event(ProfileEntity.ProfileMetaData(user.avatarUrl, user.name, user.email))
        val source = profileUseCases.getLastPlayedMeditation(LAST_PLAYED_COUNT, user.uid, DATA_SOURCE_TYPE.ALL)
        // Each start adds a new source; the error is kept alongside the narrowed data, so failures
        // still reach profileFailure.
        _meditations.addSource(source) { _meditations.value = Resource(it.data?.data, it.error) }
    }

    /**
     * Sends the picture to the backend as base64 PNG.
     */
    fun updateProfilePic(newProfilePic: Bitmap) {
        // PNG is lossless, so the quality of 100 is ignored by the compressor.
        val png = ByteArrayOutputStream().also { newProfilePic.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // NO_WRAP keeps the base64 text on a single line without line breaks.
        val source = profileUseCases.updateProfilePic(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP))
        _profilePic.addSource(source) { _profilePic.value = it }
    }

    companion object {
        /**
         * The number of meditations asked for on each load.
         */
        const val LAST_PLAYED_COUNT = 10
    }
}
