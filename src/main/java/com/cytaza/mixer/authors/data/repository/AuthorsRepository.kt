package com.cytaza.mixer.authors.data.repository

import androidx.lifecycle.LiveData
import com.cytaza.mixer.authors.domain.AuthorsUseCases
import com.cytaza.mixer.controller.data.Author
import com.cytaza.mixer.controller.database.dao.AuthorsDao
import com.cytaza.mixer.controller.network.ApiClient.api
import com.cytaza.mixer.controller.network.NetworkLiveData
import com.cytaza.mixer.controller.network.Resource
import com.cytaza.mixer.library.data.model.LibraryEntity

/**
 * Reads the authors from the backend and keeps them in the database.
 */
class AuthorsRepository(private val authorsDao: AuthorsDao) : AuthorsUseCases {

    /**
     * Each call wraps its own request in a new NetworkLiveData, so observers of an earlier call
     * get no later result.
     */
    override fun getRemoteAuthors(authorIds: String): LiveData<Resource<LibraryEntity.AuthorsDO>> =
        NetworkLiveData(api.getAuthors(authorIds))

    override fun getRemoteAuthorDetails(authorId: Long): LiveData<Resource<LibraryEntity.AuthorDO>> =
        NetworkLiveData(api.getAuthor(authorId))

    override suspend fun getCachedAuthors(): LiveData<List<Author>>? = authorsDao.getAuthors()

    // Null when the author is not stored yet, so only the remote response is shown.
    override suspend fun getCachedAuthor(authorId: Long): LiveData<Author?>? =
        authorsDao.findAuthor(authorId)?.let { authorsDao.getAuthor(authorId) }

    override suspend fun saveAuthorsToDb(authors: List<Author>) = authorsDao.insert(authors)

    /**
     * The single author is wrapped in a list so that it goes through the same insert.
     */
    override suspend fun saveAuthorToDb(author: Author) = authorsDao.insert(listOf(author))
}
