/*
 * Holds the library's data model as classes nested in one sealed class: Room entities that are
 * also Parcelable, and wrapper pairs in which each ...DO class holds a ...Data class that holds
 * the payload. The entities nest one another, with a Channel holding Series and Media, a Series
 * holding Media, and a Media holding MediaContent lists. Most entities have a no-argument
 * constructor that fills every field with an empty value, often an empty list or new asset instead
 * of null. The BackgroundSet subclasses are marker variants that carry only an id.
 */
package com.cytaza.mixer.library.data.model

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.cytaza.mixer.controller.data.Author
import com.cytaza.mixer.controller.data.CoverAsset
import com.cytaza.mixer.controller.data.PrimaryAsset
import kotlinx.android.parcel.Parcelize

/**
 * None of the nested classes extends this sealed class, so it only groups them under one name.
 */
sealed class  LibraryEntity {

  @Parcelize
  @Entity
  data class Channel(

    @PrimaryKey
    var id: Long = 0,
    var title: String? = "",
    var description: String? = "",
    var series: ArrayList<Series>? = null,
    var favouriteMedia: ArrayList<Media>? = null,
    var purchasedMedia: ArrayList<Media>? = null,
    var latestMedia: ArrayList<Media>? = null,
    var coverAsset: CoverAsset? = null,
    var iconAsset: CoverAsset? = null,
    var published_media_count: Int = 0,
    var media: ArrayList<Media>? = null,
    var type: Int = 0

    ) : Parcelable {
    @Ignore
    constructor() : this(
      0L, "",
      "",
      arrayListOf(),
      arrayListOf(),
      arrayListOf(),
      arrayListOf(),
      CoverAsset(),
      CoverAsset(),
      0,
      arrayListOf(),
      0
    )
  }

  data class ChannelDO(
    var data: ChannelData
  )

  data class ChannelData(
    var channel: Channel
  )

  /**
   * Open so the marker variants below can extend it; isSelected is the only mutable field.
   */
  @Entity
  @Parcelize
  open class BackgroundSet(
      @PrimaryKey
      val id: Long,
      val title: String?,
      val author: Author?,
      val mediaAsset: PrimaryAsset?,
      val previewAsset: PrimaryAsset?,
      val coverAsset: CoverAsset?,
      var isSelected: Boolean = false
  ) : Parcelable {
  }

  /**
   * The parent id is always 0L, whatever _id is given: EmptyBackgroundSet(5) has _id 5 but id 0.
   */
  @Parcelize
  data class EmptyBackgroundSet @JvmOverloads constructor(
    val _id: Long = 0L
  ) : BackgroundSet(0L, "", null, null, null, null, false)

  @Parcelize
  data class EditBackgroundSet @JvmOverloads constructor(
    val _id: Long = 0L
  ) : BackgroundSet(_id, "", null, null, null, null, false)

  @Parcelize
  data class NoBackgroundSet @JvmOverloads constructor(
    val _id: Long = 0L
  ) : BackgroundSet(_id, "", null, null, null, null, false)

  @Parcelize
  @Entity
  data class Media(

    @PrimaryKey
    var id: Long,
    var favourite: Boolean,
    var position: Int = 0,
    var totalDuration: Float = 0f,
    var title: String? = "",
    var description: String? = "",
    var type: String? = "",
    var startedAt: String? = "",
    var endedAt: String? = "",
    @Ignore
    var hasStarted: Boolean,
    var featured: Boolean,
    var free: Boolean,
    var publishedAt: String,

    var mediaAsset: PrimaryAsset? = PrimaryAsset(),
    var previewAsset: PrimaryAsset? = PrimaryAsset(),
    var coverAsset: CoverAsset? = CoverAsset(),

    var tags: ArrayList<MediaTag>? = arrayListOf(),
    var mediaContents: ArrayList<MediaContent>?,
    var lessons: ArrayList<MediaContent>?,
    var tools: ArrayList<MediaContent>?,

    var isDownloaded: Boolean = false,

    var author: Author = Author()

  ) : Parcelable, Comparable<Media> {
    /**
     * Orders by position only: positions 2 and 5 give -3, so sorting a list puts lower positions
     * first, and equal positions compare as 0.
     */
    override fun compareTo(other: Media): Int {
      return position.minus(other.position)
    }

    /**
     * Supplies all 21 fields except author, which keeps its default Author(); mediaContents,
     * lessons and tools have no defaults, so they must be given here.
     */
    constructor() : this(
      0L,
      false,
      0, 0f,
      "",
      "",
      "",
      "",
      "",
      false,
      false,
      false,
      "",
      PrimaryAsset(),
      PrimaryAsset(),
      CoverAsset(),
      arrayListOf(),
      arrayListOf(),
      arrayListOf(),
      arrayListOf(),
      false
    )
  }

  /**
   * The primary key is position, so two contents at the same position share one key in a Room
   * table.
   */
  @Parcelize
  @Entity
  data class MediaContent(

    @PrimaryKey
    var position: Int,
    var type: String,
    var title: String,
    var mediaId: Long?,
    var duration: Float?,
    var completed: Boolean?,

    @Ignore
    var mediaCurrentPosition: Long,

    var tags: ArrayList<MediaTag>? = arrayListOf(),
    var coverAsset: CoverAsset? = CoverAsset(),
    var contentAsset: PrimaryAsset? = PrimaryAsset()

  ) : Parcelable, Comparable<MediaContent> {
    override fun compareTo(other: MediaContent): Int {
      return position.minus(other.position)
    }


    /**
     * Sets mediaId, duration and completed to 0L, 0f and false rather than null.
     */
    constructor() : this(
      0, "", "", 0L, 0f,
      false, 0L, arrayListOf(), CoverAsset(), PrimaryAsset()
    )
  }

  @Parcelize
  data class MediaTag(
    var name: String
  ) : Parcelable {
    constructor() : this("")
  }

  /**
   * channelId ties a series back to its Channel, whose series list may also hold it.
   */
  @Parcelize
  @Entity
  data class Series(
    @PrimaryKey
    var id: Long,
    var channelId: Long,
    var title: String?,
    var description: String?,
    var featured: Boolean,
    var isQuest: Boolean,
    var subtitle: String?,
    var publishedAt: String?,
    var media: ArrayList<Media>?,
    var coverAsset: CoverAsset?,
    var secondaryCover: CategoryCover?
  ) : Parcelable {
    constructor() : this(0, 0, "", "", false, false, "", "", arrayListOf(), CoverAsset(), CategoryCover())
  }

  data class SeriesDO(
    var data: SeriesData
  )

  data class SeriesData(
    var series: Series
  )

  @Keep
  @Parcelize
  @Entity
  data class CategoryCover(
      var id: String,
      val name: String,
      val url: String,
      val thumbUrl: String
  ) : Parcelable {
    constructor(): this(
        "",
        "",
        "",
        ""
    )
  }

  data class QuestsDO(
    var data: QuestsData
  )

  /**
   * Quests are represented as Series, which carry an isQuest flag.
   */
  data class QuestsData(
    var quests: ArrayList<Series>
  )


  data class MediaDO(
    var data: MediaData
  )

  data class MediaData(
      var media: Media
  )

  data class MediaListDO(
      var data: MediaListData
  )

  data class MediaListData(
      var mediaList: MutableList<Media>
  )

  data class AuthorsDO(
      var data: AuthorsData
  )

  /**
   * The author wrappers use read-only fields, while the lists wrapper uses mutable ones.
   */
  data class AuthorDO(
      val data: AuthorData
  )

  data class AuthorsData(
      var authors: MutableList<Author>
  )

  data class AuthorData(
      val author: Author
  )
}
