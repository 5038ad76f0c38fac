/*
 * Shows the chapters of the media passed in the arguments. It prefers the stored copy from the
 * database, so stored fields such as chapter completion are shown. Tapping a chapter sets
 * media.position, then either opens a meditation in the mixer or asks the hosting activity,
 * through activityCallback, to play the chapter. Subclasses change only channelId, which travels
 * with the play request.
 */
package com.cytaza.mixer.channels.classes.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytaza.mixer.R
import com.cytaza.mixer.controller.base.ActivityListener
import com.cytaza.mixer.controller.base.fragment.StaticBaseFragment
import com.cytaza.mixer.controller.common.AppConstants
import com.cytaza.mixer.controller.database.AppDatabase
import com.cytaza.mixer.controller.extensions.inflate
import com.cytaza.mixer.controller.extensions.onMediaClicked
import com.cytaza.mixer.library.data.model.LibraryEntity

/**
 * A class's table of contents: its chapters, with where the user left them; a chapter opens in
 * the activity's player, a meditation in the mixer.
 */
open class ClassTOcFragment : StaticBaseFragment() {

    /**
     * The host sets this; while it is null, tapping a chapter other than a divider or meditation
     * does nothing.
     */
    var activityCallback: ActivityListener? = null
    open val channelId = AppConstants.CLASSES_CHANNEL_ID
    private lateinit var media: LibraryEntity.Media

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        container?.inflate(R.layout.fragment_toc)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument falls back to an empty Media, whose id is then used for the database
        // lookup.
        val given = requireArguments().getParcelable<LibraryEntity.Media>("media") ?: LibraryEntity.Media()
        media = AppDatabase.instance.mediaDao().getItemById(given.id) ?: given
        view.findViewById<TextView>(R.id.toc_title_textView).text = media.title
        view.findViewById<RecyclerView>(R.id.toc_chapters_list).apply {
            layoutManager = LinearLayoutManager(requireContext())
            // sorted() uses MediaContent's natural ordering; null contents give an empty list.
            adapter = ChaptersAdapter(media.mediaContents?.sorted() ?: listOf())
        }
    }

    private fun openChapter(chapter: LibraryEntity.MediaContent) {
        // The position is set on the shared media before branching, so the meditation path also
        // receives the chosen chapter, and so does a divider.
        media.position = chapter.position
        // In a MiniPlayerActivity host, command id 0 opens the chapter given by "media" and
        // "chapter position" in its player; that host ignores the message id.
        when (chapter.type) {
            "divider" -> {}
            "meditation" -> requireContext().onMediaClicked(media)
            else -> activityCallback?.notifyActivity(1, Bundle().apply {
                putInt("command id", 0)
                putParcelable("media", media)
                putLong("channel id", channelId)
                putInt("chapter position", chapter.position)
            })
        }
    }

    private inner class ChaptersAdapter(private val chapters: List<LibraryEntity.MediaContent>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() = chapters.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(parent.inflate(R.layout.list_item_chapter)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val chapter = chapters[position]
            holder.itemView.findViewById<TextView>(R.id.chapter_title_textView).text = chapter.title
            // completed is nullable, and only true shows the completed label; false or null shows
            // the raw type string.
            holder.itemView.findViewById<TextView>(R.id.chapter_type_textView).text =
                if (chapter.completed == true) getString(R.string.completed) else chapter.type
            holder.itemView.setOnClickListener { openChapter(chapter) }
        }
    }
}
