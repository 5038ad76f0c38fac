/*
 * Shows one author's details and two horizontal lists of media, all fetched through
 * AuthorsViewModel for the id passed in the intent. onCreate registers its four observers before
 * starting the three requests, so results delivered at once still reach the views. Success events
 * are read with peekContent, and the failure event with contentIfNotHandled, which drives a single
 * toast. Item taps that carry a LibraryEntity.Media open it through onMediaClicked.
 */
package com.cytaza.mixer.library.presentation.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytaza.mixer.R
import com.cytaza.mixer.authors.presentation.AuthorsViewModel
import com.cytaza.mixer.controller.base.BaseViewHolder
import com.cytaza.mixer.controller.base.ViewModelFactory
import com.cytaza.mixer.controller.common.AppConstants
import com.cytaza.mixer.controller.extensions.loadUrl
import com.cytaza.mixer.controller.extensions.onMediaClicked
import com.cytaza.mixer.library.data.model.LibraryEntity
import com.cytaza.mixer.library.data.repository.DATA_SOURCE_TYPE
import com.cytaza.mixer.library.presentation.adapter.enums.VIEW_TYPE
import com.cytaza.mixer.library.presentation.adapter.viewHolders.ItemsAdapter
import kotlinx.android.synthetic.main.activity_author.*
import org.jetbrains.anko.toast

/**
 * An author's details, meditations and sounds.
 */
class AuthorActivity : AppCompatActivity(R.layout.activity_author), BaseViewHolder.ViewHolderClicks {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives 0, and the requests below are still made with that id.
        val authorId = intent.getLongExtra(AUTHOR_ID, 0L)
        // The view model comes from the activity's provider, but onCreate issues the requests
        // again on every creation, recreation included.
        val viewModel = ViewModelProvider(this, ViewModelFactory).get(AuthorsViewModel::class.java)
        viewModel.authorDetailsSuccess.observe(this, Observer { event ->
            event.peekContent()?.let { author ->
                title = author.name
                author_name_textView.text = author.name
                author_headline_textView.text = author.headline
                // A null cover passes a null url, leaving the profile picture drawable to show.
                author_imageView.loadUrl(author.coverAsset?.url, R.drawable.profile_pic)
            }
        })
        // Null content becomes an empty list, so the list is emptied rather than left as it was.
        viewModel.authorMeditationsSuccess.observe(this, Observer { event ->
            author_meditations_list.adapter = ItemsAdapter(event.peekContent() ?: listOf(), VIEW_TYPE.MEDIA, LinearLayoutManager.HORIZONTAL, this)
        })
        viewModel.authorSoundSuccess.observe(this, Observer { event ->
            author_sounds_list.adapter = ItemsAdapter(event.peekContent() ?: listOf(), VIEW_TYPE.MEDIA, LinearLayoutManager.HORIZONTAL, this)
        })
        viewModel.authorDataFailure.observe(this, Observer { event ->
            event.contentIfNotHandled?.let { toast(getString(R.string.error__common)) }
        })
        viewModel.getAuthorDetails(authorId)
        // Meditations come from the meditation channel and sounds from the library channel, both
        // only from the remote source.
        viewModel.getAuthorMeditations(AppConstants.MEDITATION_CHANNEL_ID, authorId, DATA_SOURCE_TYPE.REMOTE)
        viewModel.getAuthorSounds(AppConstants.LIBRARY_CHANNEL_ID, authorId, DATA_SOURCE_TYPE.REMOTE)
    }

    /**
     * Taps whose data is not a LibraryEntity.Media are ignored.
     */
    override fun onItemClicked(position: Int, view: View, type: VIEW_TYPE, data: Any?) {
        (data as? LibraryEntity.Media)?.let { onMediaClicked(it) }
    }

    companion object {
        /**
         * The same key is written by startActivity and read in onCreate.
         */
        const val AUTHOR_ID = "author id"

        fun startActivity(context: Context, authorId: Long) {
            context.startActivity(Intent(context, AuthorActivity::class.java).putExtra(AUTHOR_ID, authorId))
        }
    }
}
