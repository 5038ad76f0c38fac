/*
 * Turns the nested values of the Room rows into JSON text with one Gson instance, and back again.
 * Each type has a to-string and a from-string method, and Room picks the right one by parameter
 * and return type. A null value writes a NULL column. Reading NULL gives null, except for Author
 * and MeditationData, which come back as default-built objects.
 */
package com.cytaza.mixer.controller.database

import androidx.room.TypeConverter
import com.cytaza.mixer.controller.data.Author
import com.cytaza.mixer.controller.data.CoverAsset
import com.cytaza.mixer.controller.data.PrimaryAsset
import com.cytaza.mixer.library.data.model.LibraryEntity
import com.cytaza.mixer.profile.data.model.MeditationEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Stores the nested values of the database rows as JSON text; null stays null.
 */
class AppDataConverter {

    private val gson = Gson()

    @TypeConverter
    fun fromAuthor(value: Author?): String? = value?.let { gson.toJson(it) }

    /**
     * Gson omits null fields when writing and uses Author's no-arg constructor when reading, so
     * fields missing from the JSON keep their defaults; a null coverAsset comes back as
     * CoverAsset().
     */
    @TypeConverter
    fun fromAuthorString(value: String?): Author =
        value?.let { gson.fromJson(it, Author::class.java) } ?: Author()

    @TypeConverter
    fun fromPrimaryAsset(value: PrimaryAsset?): String? = value?.let { gson.toJson(it) }

    @TypeConverter
    fun fromPrimaryAssetString(value: String?): PrimaryAsset? =
        value?.let { gson.fromJson(it, PrimaryAsset::class.java) }

    @TypeConverter
    fun fromCoverAsset(value: CoverAsset?): String? = value?.let { gson.toJson(it) }

    @TypeConverter
    fun fromCoverAssetString(value: String?): CoverAsset? =
        value?.let { gson.fromJson(it, CoverAsset::class.java) }

    @TypeConverter
    fun fromMediaTagList(value: ArrayList<LibraryEntity.MediaTag>?): String? =
        value?.let { gson.toJson(it) }

    /**
     * The TypeToken keeps the element type that erasure would drop; with ArrayList::class.java,
     * Gson would fill the list with maps instead of MediaTag objects.
     */
    @TypeConverter
    fun convertToMediaTagListString(value: String?): ArrayList<LibraryEntity.MediaTag>? =
        value?.let { gson.fromJson(it, object : TypeToken<ArrayList<LibraryEntity.MediaTag>>() {}.type) }

    @TypeConverter
    fun fromMediaContentList(value: ArrayList<LibraryEntity.MediaContent>?): String? =
        value?.let { gson.toJson(it) }

    @TypeConverter
    fun convertToMediaContentListString(value: String?): ArrayList<LibraryEntity.MediaContent>? =
        value?.let { gson.fromJson(it, object : TypeToken<ArrayList<LibraryEntity.MediaContent>>() {}.type) }

    @TypeConverter
    fun toMeditationDataString(value: MeditationEntity.MeditationData?): String? =
        value?.let { gson.toJson(it) }

    @TypeConverter
    fun fromMeditationDataString(value: String?): MeditationEntity.MeditationData =
        value?.let { gson.fromJson(it, MeditationEntity.MeditationData::class.java) }
            ?: MeditationEntity.MeditationData()
}
