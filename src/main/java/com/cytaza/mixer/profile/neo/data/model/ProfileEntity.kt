/*
 * Groups a profile's avatar, name and email, any of which may be null, inside a sealed class.
 */
package com.cytaza.mixer.profile.neo.data.model

sealed class ProfileEntity {

    data class ProfileMetaData(
        val profileAvatar: String?,
        val profileName: String?,
        val profileEmail: String?
    )

}
