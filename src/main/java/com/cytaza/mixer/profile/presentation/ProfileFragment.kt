/*
 * Shows the user's profile header and meditation statistics, and lets the user replace the profile
 * picture. On activity creation it wires the click listeners, subscribes to the shared
 * ProfileViewModel's LiveData, shows the default state with its two-tab history pager, and then
 * adds the view model as a lifecycle observer. Each observer unwraps a one-shot event through
 * getContentIfNotHandled, so a value is applied to the views at most once. A new picture goes from
 * the permission-guarded picker, through onActivityResult, to updateProfilePic. The uploaded
 * avatar URL comes back through profilePicLiveDataSuccess.
 */
package com.cytaza.mixer.profile.presentation

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.obdavex.core.util.NetworkUtil
import com.obdavex.core.util.ResourceUtils
import com.cytaza.mixer.R
import com.cytaza.mixer.controller.base.fragment.HomeFragment
import com.cytaza.mixer.controller.common.DateTimeUtils
import com.cytaza.mixer.controller.extensions.getSharedViewModel
import com.cytaza.mixer.controller.extensions.inflate
import com.cytaza.mixer.controller.extensions.loadRoundUrl
import com.cytaza.mixer.controller.helper.ImageHelper
import com.cytaza.mixer.profile.presentation.adapters.ProfileHistoryPagerAdapter
import com.cytaza.mixer.settings.SettingsActivity
import kotlinx.android.synthetic.main.fragment_profile.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.toast
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

/**
 * PermissionsDispatcher generates showImagePickerDialogWithPermissionCheck and the two-argument
 * onRequestPermissionsResult from the annotated methods below.
 */
@RuntimePermissions
class ProfileFragment : HomeFragment(R.layout.fragment_profile) {

    /**
     * The view model is created lazily on first access, which is in getContent during
     * onActivityCreated.
     */
    private val profileViewModel: ProfileViewModel by lazy { getSharedViewModel<ProfileViewModel>() }

    /**
     * Uses view!!, so this must run only after onCreateView has produced a view, as
     * onActivityCreated ensures.
     */
    private fun initUI() {
        view!!.ivSettings.onClick {
            SettingsActivity.startActivity(requireContext())
        }
        // The generated wrapper opens the picker at once if camera and storage permissions are
        // granted, and otherwise requests them first.
        view!!.ivProfilePic.onClick { showImagePickerDialogWithPermissionCheck() }
    }

    /**
     * The upload result is not handled here; the new avatar arrives through the
     * profilePicLiveDataSuccess observer.
     */
    private fun onImagePicked(newProfilePic: Bitmap) {
        profileViewModel.updateProfilePic(newProfilePic)
    }

    /**
     * Each call builds a new adapter, so every showDefaultState replaces the pager's pages; the
     * tab titles follow the list order.
     */
    private fun setupViewPager() {
        val profileHistoryPagerAdapter =
            ProfileHistoryPagerAdapter(
                listOf(
                    getString(R.string.my_journey),
                    getString(R.string.recently_played)
                ),
                childFragmentManager
            )
        view!!.vpProfileHistory.adapter = profileHistoryPagerAdapter
        view!!.tlProfileHistory.setupWithViewPager(view!!.vpProfileHistory)
        view!!.vpProfileHistory.setSwipeable(false)
    }

    private fun showEmptyState() {
        view!!.tvTotalMeditationMinutes.text = getString(R.string.zero)
        view!!.tvTotalTracksPlayed.text = getString(R.string.zero)
    }

    /**
     * All observers use viewLifecycleOwner, so they are removed when the fragment's view is
     * destroyed.
     */
    override fun getContent() {
        profileViewModel.profileLiveData.observe(viewLifecycleOwner, Observer {
            // The picture is set only when an avatar is present; name and email are always set.
            it?.getContentIfNotHandled()?.let { profileMetaData ->
                profileMetaData.profileAvatar?.let {
                    view!!.ivProfilePic.loadRoundUrl(it, R.drawable.profile_pic)
                }
                view!!.tvUsername.text = profileMetaData.profileName
                view!!.tvEmail.text = profileMetaData.profileEmail
            }
        })

        // After an upload succeeds, the returned profile's avatarUrl replaces the picture, with
        // profile_pic as the placeholder.
        profileViewModel.profilePicLiveDataSuccess.observe(viewLifecycleOwner, Observer {
            it?.getContentIfNotHandled()?.let { profile ->
                view!!.ivProfilePic.loadRoundUrl(profile.avatarUrl, R.drawable.profile_pic)
            }
        })

        // Any unhandled failure event shows the error toast once.
        profileViewModel.profileFailure.observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.let { showErrorState() }
        })

        // Fills the three stat fields from meditationAnalytics: the total duration is converted
        // from milliseconds to minutes, while the count and the longest streak are shown as plain
        // numbers.
        profileViewModel.recentPlayedMeditations.observe(
            viewLifecycleOwner,
            Observer { event ->
                event.getContentIfNotHandled()?.let { data ->
                    view!!.tvTotalMeditationMinutes.text =
                        DateTimeUtils.convertMillisToMinutes(data.meditationAnalytics.totalDuration)
                    view!!.tvTotalTracksPlayed.text =
                        data.meditationAnalytics.totalCount.toString()
                    view!!.tvStreak.text =
                        data.meditationAnalytics.longestStreak.toString()
                }
            }
        )
    }

    override fun scrollToTop() {}

    /**
     * The order matters: the listeners and observers are set up before showDefaultState builds the
     * pager, and the view model joins the lifecycle last.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initUI()
        getContent()
        showDefaultState()
        lifecycle.addObserver(profileViewModel)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results that ImageHelper recognises as image picks go further, and among those only
        // PICK_IMAGE_REQUEST is acted on.
        if (ImageHelper.isResultFromImagePick(requestCode, resultCode, data)) {
            when (requestCode) {
                // Only the image pick request is handled; other pick results are ignored.
                ImageHelper.PICK_IMAGE_REQUEST -> {
                    // When the result carries no data Uri, the picture is taken from ImageHelper's
                    // last selection, resized and then passed on.
                    if (data == null || data.data == null) {
                        ImageHelper.resizeAndOptimizeLastSelectedPic {
                            onImagePicked(it)
                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Returns null when container is null; later code reads view!!, so it relies on a
        // container being present.
        return container?.inflate(R.layout.fragment_profile)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to the generated dispatcher, which then calls showImagePickerDialog,
        // the denial handler or nothing.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun showDefaultState() {
        // Hides the spinner and shows the history pager before its adapter is built.
        view!!.loadingLayout.visibility = View.GONE
        view!!.vpProfileHistory.visibility = View.VISIBLE
        setupViewPager()
    }

    override fun showErrorState() {
        // The toast's message depends on connectivity: a network error when offline, and a general
        // error otherwise.
        if (!NetworkUtil.isNetworkConnected(activity)) {
            requireActivity().toast(ResourceUtils.getString(R.string.network_error))
        } else requireActivity().toast(ResourceUtils.getString(R.string.error__common))
        // Hides the loading layout after the toast, since true selects the pull-to-refresh branch.
        showLoadingState(true)
    }

    @NeedsPermission(
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * Reached through the generated wrapper only after all three permissions are granted.
     */
    fun showImagePickerDialog() {
        ImageHelper.showImagePicker(this)
    }

    @OnPermissionDenied(
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * Called by the dispatcher when the user refuses any of the three permissions.
     */
    fun showImagePickerPermissionDenied() {
        requireActivity().toast(getString(R.string.photo_permission_denied))
    }

    @OnShowRationale(
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * The rationale shows the same denial message, then asks for the permissions again.
     */
    fun showImagePickerRationale(request: PermissionRequest) {
        requireActivity().toast(getString(R.string.photo_permission_denied))
        request.proceed()
    }

    override fun showLoadingState(fromPullToRefresh: Boolean) {
        // True hides the loading layout and false shows it, so the same method is used both to
        // start and to end loading.
        if (fromPullToRefresh) {
            view!!.loadingLayout.visibility = View.GONE
        } else {
            view!!.loadingLayout.visibility = View.VISIBLE
        }
    }
}
