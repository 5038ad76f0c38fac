/*
 * Runs once per process before any activity. It first initializes the static helpers and the
 * analytics and core-library configuration that other code reads. It then opens the database and
 * API client, and builds the three repositories and the one Mixer into companion fields. Screens
 * reach these fields statically, for example through ViewModelFactory. A lateinit field read
 * before onCreate has assigned it throws.
 */
package com.cytaza.mixer

import android.app.Application
import com.cytaza.mixer.authors.data.repository.AuthorsRepository
import com.cytaza.mixer.authors.domain.AuthorsUseCases
import com.cytaza.mixer.controller.database.AppDatabase
import com.cytaza.mixer.controller.network.ApiClient
import com.cytaza.mixer.library.data.repository.LibraryRepository
import com.cytaza.mixer.library.domain.LibraryUseCases
import com.cytaza.mixer.player.Mixer
import com.cytaza.mixer.profile.data.repository.ProfileRepository
import com.cytaza.mixer.profile.domain.ProfileUseCases
import com.obdavex.analytics.common.AnalyticsModule
import com.obdavex.analytics.manager.AnalyticsManager
import com.obdavex.core.common.CoreLibraryInitializer
import com.obdavex.core.util.PreferenceManager
import com.obdavex.core.util.ResourceUtils

/**
 * Starts what the app's code reads statically and creates the use cases its screens run through,
 * and the one player, mixer, that the player screens share.
 */
class CytazaApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        PreferenceManager.Initialize(this)
        ResourceUtils.Initialize(this)
        AnalyticsManager.setContext(this)
        AnalyticsModule.getInstance().apply {
            appName = getString(R.string.app_name)
            pubSubUrl = getString(R.string.pubsub_url)
        }
        CoreLibraryInitializer.getInstance().apply {
            applicationId = packageName
            playStoreUrl = "market://details?id=$packageName"
        }
        // The database must be initialized before the repositories are built, because they take
        // their DAOs from AppDatabase.instance.
        AppDatabase.init(this)
        ApiClient.init(getString(R.string.api_base_url))
        libraryUseCases = LibraryRepository(AppDatabase.instance.mediaDao())
        authorsUseCases = AuthorsRepository(AppDatabase.instance.authorsDao())
        profileUseCases = ProfileRepository(AppDatabase.instance.meditationsDao())
        mixer = Mixer(this)
    }

    companion object {
        lateinit var libraryUseCases: LibraryUseCases
        lateinit var authorsUseCases: AuthorsUseCases
        lateinit var profileUseCases: ProfileUseCases
        lateinit var mixer: Mixer
    }
}
