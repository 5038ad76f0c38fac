/*
 * Implements ProfileUseCases over the backend api and MeditationsDao. A profile picture upload
 * also copies the returned avatar url into LoginModule's user info. The last played meditations
 * come from the database, the backend or both, depending on DATA_SOURCE_TYPE, and each backend
 * result replaces the stored row.
 */
package com.cytaza.mixer.profile.data.repository

import com.cytaza.mixer.controller.database.dao.MeditationsDao
import com.cytaza.mixer.controller.network.ApiClient.api
import com.cytaza.mixer.controller.network.NetworkLiveData
import com.cytaza.mixer.controller.network.Resource
import com.cytaza.mixer.library.data.repository.DATA_SOURCE_TYPE
import com.cytaza.mixer.profile.data.model.MeditationEntity
import com.cytaza.mixer.profile.domain.ProfileUseCases
import com.obdavex.loginmodule.common.LoginModule
import com.obdavex.loginmodule.model.MVUserProfile

/**
 * Sends profile changes to the backend and keeps the last played meditations in the database.
 */
class ProfileRepository(private val meditationsDao: MeditationsDao) : ProfileUseCases {

    override fun updateProfilePic(newProfilePicAsBase64: String): NetworkLiveData<MVUserProfile> =
        NetworkLiveData<MVUserProfile>().load(api.updateProfilePic(mapOf("avatar" to newProfilePicAsBase64))) { profile ->
            LoginModule.getInstance().userInfo.avatarUrl = profile.avatarUrl
            // The profile is passed on unchanged after the avatar url is copied.
            profile
        }

    /**
     * With ALL the stored copy comes first, then the backend's, which replaces it in the database.
     */
    override fun getLastPlayedMeditation(lastPlayedMeditationCount: Int, userId: String?, type: DATA_SOURCE_TYPE):
        NetworkLiveData<MeditationEntity.MeditationResponse> {
        val result = NetworkLiveData<MeditationEntity.MeditationResponse>()
        // With LOCAL or ALL the stored row is posted first; when there is none, nothing is posted
        // until the backend answers.
        if (type != DATA_SOURCE_TYPE.REMOTE) {
            meditationsDao.getAllItems()?.let { result.value = Resource(it) }
        }
        // LOCAL never touches the network.
        if (type == DATA_SOURCE_TYPE.LOCAL) return result
        // The table is cleared before the insert, so it holds only the latest response.
        return result.load(api.getLastPlayedMeditation(lastPlayedMeditationCount, userId)) { response ->
            meditationsDao.clear()
            meditationsDao.addItem(response)
            response
        }
    }
}
