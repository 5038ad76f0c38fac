/*
 * Declares the profile use cases: uploading a new profile picture passed as a Base64 string, and
 * fetching a given number of last-played meditations for a user from a chosen data source.
 */
package com.cytaza.mixer.profile.domain

import com.obdavex.loginmodule.model.MVUserProfile
import com.cytaza.mixer.controller.base.BaseUseCase
import com.cytaza.mixer.controller.network.NetworkLiveData
import com.cytaza.mixer.library.data.repository.DATA_SOURCE_TYPE
import com.cytaza.mixer.profile.data.model.MeditationEntity

interface ProfileUseCases : BaseUseCase {

    fun updateProfilePic(newProfilePicAsBase64: String):
        NetworkLiveData<MVUserProfile>

    fun getLastPlayedMeditation(lastPlayedMeditationCount: Int, userId: String?, type: DATA_SOURCE_TYPE):
        NetworkLiveData<MeditationEntity.MeditationResponse>
}
