/*
 * Shows one table-of-contents fragment inside a mini-player activity. The launching bundle both
 * picks the fragment and becomes its arguments, and each fragment gets this activity as its
 * callback. A sign-in result syncs and closes the screen.
 */
package com.cytaza.mixer.channels.classes.presentation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.obdavex.core.util.ViewUtil
import com.obdavex.loginmodule.common.LoginModule
import com.cytaza.mixer.R
import com.cytaza.mixer.channels.allies.AllyTOcFragment
import com.cytaza.mixer.controller.base.MiniPlayerActivity
import com.cytaza.mixer.controller.extensions.inTransaction
import com.cytaza.mixer.controller.firebase.syncWithFirebase

class TOcActivity : MiniPlayerActivity() {

  companion object {
    const val TOC_FRAGMENT = 0
    const val CONSUMPTION_FRAGMENT = 1

    /**
     * The bundle's extras travel on the intent and are read back in onCreate.
     */
    fun startActivity(context: Context, bundle: Bundle, view: View?){
      val intent = Intent(context, TOcActivity::class.java)
      intent.putExtras(bundle)
      context.startActivity(intent)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.setContentView(R.layout.activity_toc)
    super.onCreate(savedInstanceState)
    ViewUtil.setFullScreenActivity(this)

    val bundle: Bundle? = intent.extras
    // Only on first creation: after recreation the fragment manager restores the existing
    // fragment, so adding another would duplicate it.
    if (savedInstanceState == null && bundle != null) attachFragment(bundle)
  }

  private fun attachFragment(bundle: Bundle) {
    // Any other id, including a missing key (default ""), selects ClassTOcFragment.
    val fragment = when(bundle.getString("fragment id", "")) {
      "ally toc fragment tag" -> AllyTOcFragment().apply { this.activityCallback = this@TOcActivity }
      else -> ClassTOcFragment().apply { this.activityCallback = this@TOcActivity }
    }
    fragment.arguments = bundle

    supportFragmentManager.inTransaction {
      // The id doubles as the fragment tag for later lookup.
      replace(R.id.fragment_container_layout, fragment, bundle.getString("fragment id", ""))
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    when (requestCode) {
      // If the user is still not signed in, the activity stays open.
      1 -> {
        if (LoginModule.isSignedIn()) {
          syncWithFirebase()
          this@TOcActivity.finish()
        }
      }
    }
  }

  /**
   * Sheet state changes are deliberately ignored here.
   */
  override fun onPlayerSheetChanged(state: Int) { }
}
