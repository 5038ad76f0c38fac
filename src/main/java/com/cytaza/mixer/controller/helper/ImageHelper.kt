package com.cytaza.mixer.controller.helper

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import java.io.File
import kotlin.math.max
import kotlin.math.min

/**
 * Takes a new picture with the camera app into a file of the app's cache, and reads it back scaled
 * down.
 */
object ImageHelper {

    const val PICK_IMAGE_REQUEST = 1
    private const val MAX_SIDE = 512
    private var lastSelectedPic: File? = null

    fun showImagePicker(fragment: Fragment) {
        val context = fragment.requireContext()
        // Every capture writes to the same cache file, so only the latest picture is kept.
        val file = File(context.cacheDir, "picked_pic.png").also { lastSelectedPic = it }
        // The authority must match the declared FileProvider, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        fragment.startActivityForResult(
            Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION),
            PICK_IMAGE_REQUEST
        )
    }

    fun isResultFromImagePick(requestCode: Int, resultCode: Int, data: Intent?) =
        requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK

    /**
     * Hands on the last picture taken, its longer side at most 512 px; nothing when it can't be read.
     */
    fun resizeAndOptimizeLastSelectedPic(onResized: (Bitmap) -> Unit) {
        val picture = lastSelectedPic?.let { BitmapFactory.decodeFile(it.path) } ?: return
        // This only shrinks: 2048x1536 gives a scale of 0.25, so 512x384; smaller pictures keep
        // their size.
        val scale = min(1f, MAX_SIDE.toFloat() / max(picture.width, picture.height))
        // max(1, …) stops a thin picture from scaling a side to 0, which createScaledBitmap
        // rejects.
        onResized(Bitmap.createScaledBitmap(picture, max(1, (picture.width * scale).toInt()),
            max(1, (picture.height * scale).toInt()), true))
    }
}
