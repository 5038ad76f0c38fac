/*
 * Hosts a SeeAllFragment that lists the items passed in the intent extras, under the "title"
 * extra. The activity hands its whole extras bundle to the fragment as arguments, and the fragment
 * turns the "items" list into a single CustomData entry of LibraryAdapter. getContent does nothing
 * because all data comes from those arguments.
 */
package com.cytaza.mixer.library.presentation.view

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytaza.mixer.R
import com.cytaza.mixer.controller.base.BaseAdapter
import com.cytaza.mixer.controller.base.fragment.HomeFragment
import com.cytaza.mixer.library.presentation.adapter.LibraryAdapter

/**
 * Every item of a library section or series, in a grid built by LibraryAdapter's see-all types.
 */
class SeeAllActivity : AppCompatActivity(R.layout.activity_see_all) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("title")
        // On recreation the fragment manager restores the fragment with its arguments, so a new
        // one is made only on first creation.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.see_all_container, SeeAllFragment().apply { arguments = intent.extras })
                .commit()
        }
    }

    class SeeAllFragment : HomeFragment(R.layout.fragment_see_all) {

        /**
         * Looked up on each access; requireView throws if used before the view exists or after it
         * is destroyed.
         */
        private val list get() = requireView().findViewById<RecyclerView>(R.id.see_all_list)

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            list.layoutManager = LinearLayoutManager(requireContext())
            list.adapter = LibraryAdapter(this).apply {
                // Only CONTENT_SERIES picks the series grid; CONTENT_MEDIA, any other value or a
                // missing one gives the media see-all grid.
                val type = if (requireArguments().getString("content type") == CONTENT_SERIES) LibraryAdapter.TYPE_GRID_SERIES
                else LibraryAdapter.TYPE_GRID_MEDIA_SEE_ALL
                items.add(BaseAdapter.CustomData(type, requireArguments().getParcelableArrayList<Parcelable>("items")))
            }
        }

        override fun getContent() {}

        /**
         * Used by HomeFragment callers to return the single list to its first row.
         */
        override fun scrollToTop() = list.scrollToPosition(0)
    }

    companion object {
        const val CONTENT_MEDIA = "media"
        const val CONTENT_SERIES = "series"
    }
}
