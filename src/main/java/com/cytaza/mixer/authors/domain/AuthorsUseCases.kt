/*
 * Declares the author operations: remote reads, returned as LiveData of Resource, and suspending
 * reads and writes of the stored authors. AuthorsRepository implements it against the backend API
 * and the authors DAO.
 */
package com.cytaza.mixer.authors.domain

import androidx.lifecycle.LiveData
import com.cytaza.mixer.controller.base.BaseUseCase
import com.cytaza.mixer.controller.data.Author
import com.cytaza.mixer.controller.network.Resource
import com.cytaza.mixer.library.data.model.LibraryEntity

interface AuthorsUseCases : BaseUseCase {

    /**
     * The authors of the ','-separated ids, from the backend.
     */
    fun getRemoteAuthors(authorIds: String): LiveData<Resource<LibraryEntity.AuthorsDO>>

    fun getRemoteAuthorDetails(authorId: Long): LiveData<Resource<LibraryEntity.AuthorDO>>

    suspend fun getCachedAuthors(): LiveData<List<Author>>?

    suspend fun getCachedAuthor(authorId: Long): LiveData<Author?>?

    suspend fun saveAuthorsToDb(authors: List<Author>)

    suspend fun saveAuthorToDb(author: Author)
}
