package com.cytaza.mixer.controller.base.fragment

import android.content.Context
import androidx.fragment.app.Fragment
import com.cytaza.mixer.controller.base.ActivityListener

/**
 * A fragment that keeps its context and talks to its activity through ActivityListener.
 */
abstract class StaticBaseFragment : Fragment() {

    /**
     * Set in onAttach; reading it before attach throws UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context
    var activityListener: ActivityListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        // Null when the host does not implement ActivityListener.
        activityListener = context as? ActivityListener
    }
}
