/*
 * Builds one ProfileHistoryFragment per title, passing only the page index. Each fragment observes
 * the shared ProfileViewModel's meditationHistory: page 0 shows the totals through
 * journey_summary, and every other page lists the last played titles one per line. Resources
 * without data are skipped, so the text keeps its last value.
 */
package com.cytaza.mixer.profile.presentation.adapters

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import com.cytaza.mixer.R
import com.cytaza.mixer.controller.common.DateTimeUtils
import com.cytaza.mixer.controller.extensions.getSharedViewModel
import com.cytaza.mixer.profile.presentation.ProfileViewModel

/**
 * The profile's history pages, one per title: my journey (the totals) and recently played.
 */
class ProfileHistoryPagerAdapter(private val titles: List<String>, fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount() = titles.size

    override fun getPageTitle(position: Int) = titles[position]

    /**
     * The index travels in arguments, so a fragment restored by the manager knows its page.
     */
    override fun getItem(position: Int): Fragment =
        ProfileHistoryFragment().apply { arguments = Bundle().apply { putInt(PAGE, position) } }

    class ProfileHistoryFragment : Fragment(R.layout.fragment_profile_history) {

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // Observing with viewLifecycleOwner drops the observer when the view is destroyed, so
            // it never writes into a dead view.
            getSharedViewModel<ProfileViewModel>().meditationHistory.observe(viewLifecycleOwner, Observer { resource ->
                val data = resource.data ?: return@Observer
                view.findViewById<TextView>(R.id.tvProfileHistory).text =
                    if (requireArguments().getInt(PAGE) == 0) with(data.meditationAnalytics) {
                        getString(R.string.journey_summary, DateTimeUtils.convertMillisToMinutes(totalDuration),
                            totalCount, longestStreak)
                    } else data.meditations.joinToString("\n") { it.title.orEmpty() }
            })
        }
    }

    companion object {
        private const val PAGE = "page"
    }
}
