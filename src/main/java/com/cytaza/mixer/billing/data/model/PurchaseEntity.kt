/*
 * Groups the billing data models under one sealed parent, so a `when` over PurchaseEntity can
 * cover each variant; each one's defaults allow a no-argument constructor.
 */
package com.cytaza.mixer.billing.data.model

import android.os.Parcelable
import androidx.room.Entity
import kotlinx.android.parcel.Parcelize

sealed class PurchaseEntity {
    @Parcelize
    @Entity
    data class UserProducts(
        var data: ArrayList<Int> = arrayListOf()
    ) : Parcelable

    @Parcelize
    data class UserHistoryPurchase(
        var id: Long = 0L
    ) : Parcelable

    /**
     * Unset fields stay blank or false rather than null.
     */
    @Parcelize
    @Entity
    data class UserReceipt(
        var uid: String = "",
        var prkStatus: Boolean = false,
        var submittedAt: String = "",
        var versionNumber: String = "",
        var platform: String = "",
        var receipt: String = ""
    ) : Parcelable

    @Parcelize
    data class SubscriptionPageModel(
        var id: Int = 0,
        var title: String = "",
        var subtitle: String = "",
        var imgRes: Int = 0
    ) : Parcelable

    @Entity
    @Parcelize
    data class SalesBullet(
        var title: String = "",
        var subtitle: String = ""
    ) : Parcelable
}
