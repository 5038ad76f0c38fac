package com.cytaza.mixer.controller.firebase

import com.cytaza.mixer.controller.database.AppDatabase
import com.cytaza.mixer.controller.functions.getUser
import com.google.firebase.database.FirebaseDatabase

/**
 * Copies the signed-in user's saved media and progress to the cloud database.
 */
fun syncWithFirebase() {
    val uid = getUser()?.uid ?: return
    val media = AppDatabase.instance.mediaDao().getAllItems(false)
    // setValue replaces the whole media node, so ids not saved locally disappear from the cloud.
    FirebaseDatabase.getInstance().getReference("users").child(uid).child("media")
        .setValue(media.associate { it.id.toString() to it.position })
}
