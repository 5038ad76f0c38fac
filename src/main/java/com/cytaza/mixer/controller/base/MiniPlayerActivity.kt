package com.cytaza.mixer.controller.base

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.cytaza.mixer.CytazaApplication
import com.cytaza.mixer.R
import com.cytaza.mixer.channels.classes.presentation.ConsumptionFragment

/**
 * An activity that hosts the chapter player over its content, as the full or the mini player, and
 * carries out the commands the player's fragments send: -1 close, 0 open the chapter in the data,
 * 1 maximize, 2 minimize, 3 and 4 the play-next states. Its layout, set before onCreate, holds
 * player_container.
 */
abstract class MiniPlayerActivity : AppCompatActivity(), ActivityListener {

    private lateinit var playerContainer: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Looked up after super.onCreate, so the subclass must have set its layout by then.
        playerContainer = findViewById(R.id.player_container)
        // Only a first creation opens the chapter from the intent; after a restore the fragment
        // manager brings back the player.
        if (savedInstanceState == null && intent.extras?.containsKey("chapter position") == true) {
            openChapter(intent.extras!!)
        }
    }

    abstract fun onPlayerSheetChanged(state: Int)

    private val consumptionFragment get() = supportFragmentManager.findFragmentById(R.id.player_container) as? ConsumptionFragment

    override fun notifyActivity(messageId: Int, data: Bundle) {
        val command = data.getInt("command id")
        when (command) {
            -1 -> {
                consumptionFragment?.let { supportFragmentManager.beginTransaction().remove(it).commit() }
                playerContainer.visibility = View.GONE
            }
            0 -> openChapter(data)
            1 -> {
                playerContainer.layoutParams = playerContainer.layoutParams.apply { height = FrameLayout.LayoutParams.MATCH_PARENT }
                consumptionFragment?.maximizePlayer()
            }
            2 -> {
                playerContainer.layoutParams = playerContainer.layoutParams.apply { height = FrameLayout.LayoutParams.WRAP_CONTENT }
                consumptionFragment?.minimizePlayer()
            }
        }
        // Only positive commands report a sheet state, so -1 and 0 do not.
        if (command > 0) onPlayerSheetChanged(command)
    }

    /**
     * Plays the chapter at "chapter position" of "media" in a new player.
     */
    private fun openChapter(data: Bundle) {
        // The previous player is released before the new data is set.
        CytazaApplication.mixer.releasePlayer()
        // A copy of the bundle, so later changes by the sender do not reach the player.
        CytazaApplication.mixer.setPlayerData(Bundle(data))
        playerContainer.visibility = View.VISIBLE
        supportFragmentManager.beginTransaction().replace(R.id.player_container, ConsumptionFragment()).commit()
    }
}
