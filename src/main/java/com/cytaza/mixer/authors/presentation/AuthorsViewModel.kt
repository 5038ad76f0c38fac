/*
 * Loads featured authors, one author's details and that author's media for the UI, and exposes the
 * results as success and failure streams. Each request attaches a LiveData source to a private
 * MediatorLiveData whose observer reposts the value wrapped in Resource. Author data from the
 * remote source is also saved locally on the IO dispatcher. Author lists and details feed a remote
 * source and a cached one into the same mediator. The "featured_authors" remote config value
 * chooses which authors are requested and the order they are shown in.
 */
package com.cytaza.mixer.authors.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.viewModelScope
import com.cytaza.mixer.authors.domain.AuthorsUseCases
import com.cytaza.mixer.controller.base.BaseViewModel
import com.cytaza.mixer.controller.common.LiveObject
import com.cytaza.mixer.controller.data.Author
import com.cytaza.mixer.controller.extensions.getRemoteConfigValue
import com.cytaza.mixer.controller.network.Event
import com.cytaza.mixer.controller.network.NetworkError
import com.cytaza.mixer.controller.network.getFailureEvent
import com.cytaza.mixer.controller.network.getSuccessEvent
import com.cytaza.mixer.controller.network.Resource
import com.cytaza.mixer.library.data.model.LibraryEntity
import com.cytaza.mixer.library.data.repository.DATA_SOURCE_TYPE
import com.cytaza.mixer.library.domain.LibraryUseCases
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AuthorsViewModel @Inject constructor(
    private val authorUseCases: AuthorsUseCases,
    private val libraryUseCases: LibraryUseCases
) : BaseViewModel() {

    //Authors List
    private val _authorsListMediator = MediatorLiveData<Resource<List<Author>>>()
    /**
     * Observers use these derived streams, and the mediators stay private to this class.
     */
    val authorsSuccess = _authorsListMediator.getSuccessEvent()
    val authorsFailure = _authorsListMediator.getFailureEvent()

    private val _authorDetailsMediator = MediatorLiveData<Resource<Author?>>()
    val authorDetailsSuccess = _authorDetailsMediator.getSuccessEvent()
    val authorDetailsFailure = _authorDetailsMediator.getFailureEvent()

    private val _authorMediaRequest = MediatorLiveData<Resource<List<LibraryEntity.Media>?>>()
    val authorMeditationsSuccess = _authorMediaRequest.getSuccessEvent()
    val authorMeditationsFailure = _authorMediaRequest.getFailureEvent()


    private val _authorSoundRequest = MediatorLiveData<Resource<List<LibraryEntity.Media>?>>()
    val authorSoundSuccess = _authorSoundRequest.getSuccessEvent()
    val authorSoundFailure = _authorSoundRequest.getFailureEvent()


    /**
     * Merges the failures of details, meditations and sounds into one stream. Failures of the
     * authors list are not included.
     */
    val authorDataFailure = LiveObject<Event<NetworkError>>().apply {
        addSource(authorSoundFailure) {
            postValue(it)
        }
        addSource(authorMeditationsFailure) {
            postValue(it)
        }
        addSource(authorDetailsFailure) {
            postValue(it)
        }
    }


    // Orders authors by the id list in the "featured_authors" remote config value
    private fun sortAuthorsByFirebaseOrder(listOfAuthors: List<Author>?): List<Author> {
        listOfAuthors ?: return listOf()
        // Each '|'-separated entry that parses as a Long is an id. An empty value or a stray
        // separator gives no id.
        val firebaseOrder = getRemoteConfigValue("featured_authors").split("|").mapNotNull { it.toLongOrNull() }
        // Example: config "3|1|9" and authors with ids 1 and 3 give [3, 1]. Id 9 has no match and
        // is dropped, and authors missing from the config are dropped too. A repeated id such as
        // "3|3" collapses in toMap, which keeps first-insertion order, so author 3 appears once.
        return firebaseOrder.mapNotNull { id ->
            listOfAuthors.find { it.id == id }?.run {
                this.id to this
            }
        }.toMap().values.toList()
    }

    fun getAuthorDetails(authorId: Long) {
        val remoteData = authorUseCases.getRemoteAuthorDetails(authorId)
        // Sources attached by earlier calls stay attached, so their later emissions still post
        // here.
        _authorDetailsMediator.addSource(remoteData) {
            val authorDetail = it?.data?.data?.author
            // A missing author is still posted, as a Resource holding null, and only the save
            // below is skipped.
            _authorDetailsMediator.postValue(Resource(authorDetail))
            viewModelScope.launch(Dispatchers.IO) {
                val author = it?.data?.data?.author ?: return@launch
                authorUseCases.saveAuthorToDb(author)
            }
        }

        // Runs on the main dispatcher. A null cache result means no cache source is attached. When
        // the source is attached, the remote and cached values race, and the one posted last is
        // what observers keep.
        viewModelScope.launch {
            val cachedAuthor = authorUseCases.getCachedAuthor(authorId)
            cachedAuthor ?: return@launch
            _authorDetailsMediator.addSource(cachedAuthor) {
                _authorDetailsMediator.postValue(Resource.create(it))
            }
        }
    }

    fun getAuthorMeditations(channelId: Long, authorId: Long, type: DATA_SOURCE_TYPE) {
        val cachedData = libraryUseCases.getAuthorMedia(channelId, authorId, type)
        // A null result or null media list becomes an empty list, so success observers never
        // receive null here.
        _authorMediaRequest.addSource(cachedData) {
            val list = it?.data?.media ?: listOf()
            _authorMediaRequest.postValue(Resource.create(list))
        }
    }

    /**
     * Makes the same use-case call as getAuthorMeditations but posts into the separate sound
     * mediator, so the two lists do not overwrite each other.
     */
    fun getAuthorSounds(channelId: Long, authorId: Long, type: DATA_SOURCE_TYPE) {
        val cachedData = libraryUseCases.getAuthorMedia(channelId, authorId, type)
        _authorSoundRequest.addSource(cachedData) {
            val list = it?.data?.media ?: listOf()
            _authorSoundRequest.postValue(Resource.create(list))
        }
    }

    fun getAuthors() {
        // The ids are sent comma-separated. For example, "3|1" becomes "3,1".
        val authorsString = getRemoteConfigValue("featured_authors").replace("|", ",")
        val remoteData = authorUseCases.getRemoteAuthors(authorsString)
        _authorsListMediator.addSource(remoteData) {
            val authorsList = it?.data?.data?.authors
            val authors = sortAuthorsByFirebaseOrder(authorsList)
            _authorsListMediator.postValue(Resource.create(authors))
            viewModelScope.launch(Dispatchers.IO) {
                // The sorted list is saved, so authors the config does not name are never cached
                // from this path.
                authorUseCases.saveAuthorsToDb(authors)
            }
        }

        viewModelScope.launch {
            val cachedAuthors = authorUseCases.getCachedAuthors()
            cachedAuthors ?: return@launch
            _authorsListMediator.addSource(cachedAuthors) {
                // Cached authors are reordered and filtered by the current config value before
                // they are posted.
                val authors = sortAuthorsByFirebaseOrder(it)
                _authorsListMediator.postValue(Resource.create(authors))
            }
        }
    }

}
