/*
 * Hosts the home screen, with one tab per entry of tabs and the selected tab's fragment in
 * home_container. Selecting a tab builds a new fragment and replaces the current one. Reselecting
 * a tab scrolls the shown fragment to the top.
 */
package com.cytaza.mixer

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cytaza.mixer.controller.base.fragment.HomeFragment
import com.cytaza.mixer.library.presentation.view.LibraryFragment
import com.cytaza.mixer.profile.presentation.ProfileFragment
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_home.*

/**
 * The launcher: shows the home tabs, one HomeFragment each.
 */
class HomeActivity : AppCompatActivity(R.layout.activity_home) {

    // Each entry pairs a tab title with a factory, so a fresh fragment is created on every
    // selection. A tab's position is its index in this list.
    private val tabs: List<Pair<Int, () -> HomeFragment>> = listOf(
        R.string.tab_library to { LibraryFragment() },
        R.string.tab_profile to { ProfileFragment() }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tabs.forEach { home_tabs.addTab(home_tabs.newTab().setText(it.first)) }
        home_tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = show(tab.position)

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {
                (supportFragmentManager.findFragmentById(R.id.home_container) as? HomeFragment)?.scrollToTop()
            }
        })
        // The tabs are added before the listener is attached, so selecting the first tab during
        // addTab does not call show. On a first start tab 0 is therefore shown here; after
        // recreation, the fragment that the fragment manager restores is kept.
        if (savedInstanceState == null) show(0)
    }

    private fun show(position: Int) {
        supportFragmentManager.beginTransaction().replace(R.id.home_container, tabs[position].second()).commit()
    }
}
