/*
 * Plays the video named by the intent's URI, lets the user pick a start and end time in seconds
 * with a two-thumb range slider, and on accept cuts the file with mp4parser into a new MP4. A
 * player listener sizes the slider to the video once it first becomes ready, and the initiated
 * flag, kept across recreation in the saved state, stops later callbacks from resetting the user's
 * choice. On accept, the file path is queried and the times are snapped to sync samples by
 * clipTracks and findSyncTime. trimVideo then writes the clipped tracks on the IO dispatcher, and
 * the new file is scanned into the media store and returned as the activity result.
 */
package com.brirotix.videoediting

import android.app.Activity
import android.content.Intent
import android.media.MediaScannerConnection
import android.os.Bundle
import android.widget.ProgressBar
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.google.android.material.slider.RangeSlider as Slider
import com.brirotix.notification.NotificationActivity
import com.brirotix.playback.video.VideoSurfaceView
import com.brirotix.ui.components.actionbar.ActionBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.LinkedList
import java.util.Locale
import java.util.TimeZone
import org.mp4parser.muxer.Track
import org.mp4parser.muxer.builder.DefaultMp4Builder
import org.mp4parser.muxer.container.mp4.MovieCreator
import org.mp4parser.muxer.tracks.ClippedTrack
import unnamed.ActionBarButton
import unnamed.AppLog
import unnamed.ContentQuery
import unnamed.DecoderClient
import unnamed.DisposableBag
import unnamed.IoScheduler
import unnamed.AndroidSchedulers
import unnamed.MediaColumns
import unnamed.MediaSourceLoader
import unnamed.PhotoEditorFileUtils
import unnamed.VideoPlayer
import unnamed.ViewFadeUtils
import com.brirotix.R

/**
 * The activity to trim videos
 */
class VideoTrimActivity : NotificationActivity() {

    /**
     * Assigned in onCreate, so onStart, onStop, onSaveInstanceState and onRestoreInstanceState
     * rely on onCreate having run first.
     */
    private lateinit var player: VideoPlayer

    /**
     * Becomes true the first time the slider range is set from the video duration, after which
     * further ready-state callbacks leave the thumbs alone.
     */
    private var initiated = false

    private val lifecycleHelper = DecoderClient(this)

    private val subscriptions = DisposableBag()

    /**
     * Runs onAcceptPressed; its enabled state comes from updateAcceptEnabled and is switched off
     * as soon as trimming starts, so a second tap cannot start a second trim.
     */
    private val acceptAction = ActionBarButton(R.layout.action_accept, Runnable {
        onAcceptPressed()
    })

    // Formats a duration in milliseconds, so it must not depend on the device time zone
    private val timeFormat = SimpleDateFormat("mm:ss", Locale.getDefault()).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    /**
     * The toolbar is set in onCreate via setActionBar; if getToolbar returns null, no icon, title
     * or accept button is applied.
     */
    override fun onResumed() {
        super.onResumed()

        val actionBar = getToolbar()
        actionBar?.apply {
            setNavigationIcon(R.drawable.i_24_nav_cross)
            setNavigationBtnClickListener { onBackPressed() }

            setActionButtons(acceptAction)
            setTitle(R.string.trim_video)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.a_trim_video)

        val videoSurface = findViewById<VideoSurfaceView>(R.id.videoTrimSurface)
        player = VideoPlayer(
            this,
            videoSurface
        ).apply {
            addListener(object : VideoPlayer.PlayerListener {
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    // 3 is the ready state
                    if (playbackState == 3 && !initiated) {
                        initiated = true

                        // Duration is in milliseconds and the slider works in seconds, e.g. 83,500
                        // ms becomes 83.5; a negative duration is clamped to 0 first.
                        val durationSeconds = player.duration.coerceAtLeast(0L) / 1000f

                        findViewById<Slider>(R.id.videoTrimSlider).apply {
                            valueFrom = 0f
                        }

                        // The range is widened to the full duration before the thumbs are placed,
                        // so both thumbs can sit at 0 and the end.
                        findViewById<Slider>(R.id.videoTrimSlider).apply {
                            valueTo = durationSeconds
                        }

                        findViewById<Slider>(R.id.videoTrimSlider).apply {
                            values = listOf(0f, durationSeconds)
                        }
                    }
                }
            })
        }

        // Set the video path
        MediaSourceLoader(lifecycleHelper, this, intent.data, intent.type, null)
            .loadSources()
            .subscribeOn(IoScheduler.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(player::setMediaItems)
            .also(subscriptions::add)

        // Set the video slicer
        findViewById<Slider>(R.id.videoTrimSlider).let {
            // Only user drags seek and re-check the accept button; programmatic changes from the
            // ready state or restore do not. A thumb at 12.5 seeks to 12,500 ms.
            it.addOnChangeListener { _, value, fromUser ->
                if (fromUser) {
                    player.seekTo((value * 1000).toLong())
                    updateAcceptEnabled()
                }
            }

            // The thumb label shows seconds as minutes and seconds, e.g. 83.5 becomes 83,500 ms
            // and "01:23".
            it.setLabelFormatter { value ->
                timeFormat.format((value * 1000).toLong())
            }

            // Placeholder thumbs until the ready-state listener replaces them with 0 and the real
            // duration.
            it.values = listOf(0f, 1f)
        }

        setActionBar(findViewById<ActionBar>(R.id.videoTrimActionBar))
        updateAcceptEnabled()
    }

    override fun onDestroy() {
        super.onDestroy()

        lifecycleHelper.connect()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        // Restores the playback position saved in milliseconds by onSaveInstanceState.
        player.seekTo(savedInstanceState.getLong(STATE_PLAYBACK_POSITION_MS))

        savedInstanceState
            .getFloatArray(STATE_VALUES)
            ?.toList()
            ?.let {
                findViewById<Slider>(R.id.videoTrimSlider).values = listOf(0f, 1f)
                findViewById<Slider>(R.id.videoTrimSlider).values = it
            }

        // Because initiated comes back true after a first setup, the ready-state listener will not
        // overwrite the thumbs restored just above.
        initiated = savedInstanceState.getBoolean(STATE_INITIATED)

        updateAcceptEnabled()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putBoolean(STATE_INITIATED, initiated)
        outState.putLong(STATE_PLAYBACK_POSITION_MS, player.currentPosition)

        findViewById<Slider>(R.id.videoTrimSlider).let {
            // Thumbs are saved as seconds in slider order, the same form they are restored in.
            outState.putFloatArray(STATE_VALUES, it.values.toFloatArray())
        }
    }

    override fun onStart() {
        super.onStart()

        player.start()
    }

    override fun onStop() {
        super.onStop()

        player.stop()
    }

    /**
     * Builds the start time in seconds of every sync sample by walking the sample durations and
     * recording the running time whenever the 1-based sample number appears in syncSamples, which
     * the binary search requires to be sorted. It then returns the first sync time after
     * timeRequired when next is set, otherwise the sync time before it. Example with sync times 0,
     * 2 and 4 s: 3.1 gives 4 or 2, and 5 gives 4 either way because no sync time exceeds it.
     */
    private fun findSyncTime(track: Track, timeRequired: Double, next: Boolean): Double {
        val syncsSample = DoubleArray(track.syncSamples.size)
        var timeBuf = 0.0
        var currentSample = 0L

        for (delta in track.sampleDurations) {
            if (Arrays.binarySearch(track.syncSamples, currentSample + 1) >= 0) {
                // samples always start with 1 but we start with zero therefore +1
                syncsSample[Arrays.binarySearch(track.syncSamples, currentSample + 1)] = timeBuf
            }
            // Durations are in timescale ticks, e.g. 1001 ticks at timescale 30000 is about 0.0334
            // s.
            timeBuf += delta.toDouble() / track.trackMetaData.timescale
            currentSample++
        }

        var previous = 0.0
        for (timeSync in syncsSample) {
            if (timeSync > timeRequired) {
                return if (next) timeSync else previous
            }

            previous = timeSync
        }

        return syncsSample[syncsSample.size - 1]
    }

    /**
     * The slider is read on the main thread before launching, and the coroutine runs in
     * lifecycleScope, so UI calls inside it stay on the main thread while trimVideo switches to IO
     * itself.
     */
    private fun onAcceptPressed() {
        acceptAction.setEnabledState(false)

        val progressBar = findViewById<ProgressBar>(R.id.videoTrimProgress)
        ViewFadeUtils.fadeInWithDefaults(progressBar, 0, 0, null, 7, null)

        // minimumValue and maximumValue take the smaller and larger thumb, so the start is never
        // after the end.
        val startTimeSeconds = findViewById<Slider>(R.id.videoTrimSlider).minimumValue.toDouble()
        val endTimeSeconds = findViewById<Slider>(R.id.videoTrimSlider).maximumValue.toDouble()

        lifecycleScope.launch {
            try {
                // A missing path throws here and ends in the catch below, which shows the failure
                // toast.
                val videoPath =
                    ContentQuery(this@VideoTrimActivity, intent.data).queryString(MediaColumns.PATH)
                        ?: throw IllegalStateException("No file path for the video")

                trimVideo(videoPath, startTimeSeconds, endTimeSeconds)?.also {
                    insertIntoMediaStore(it)

                    val returnIntent = Intent()
                    returnIntent.putExtra("extraOutputPath", it.absolutePath)

                    // RESULT_OK with the output path is set only when trimVideo returned a file;
                    // if it returned null, no result is set.
                    setResult(Activity.RESULT_OK, returnIntent)
                }
            } catch (e: Exception) {
                Toast.makeText(this@VideoTrimActivity, R.string.trim_video_fail, Toast.LENGTH_SHORT).show()
                AppLog.error("VideoTrimActivity", "Can't trim video", e)
            }

            // The progress bar fades and the activity finishes whether trimming succeeded or
            // failed.
            ViewFadeUtils.fadeOutWithDefaults(progressBar, 0, 0, 0, null, 15, null)
            finish()
        }
    }

    private fun insertIntoMediaStore(file: File) {
        // The media store refuses a path (_data) from an app; its scanner adds the file.
        MediaScannerConnection.scanFile(this, arrayOf(file.absolutePath), arrayOf("video/mp4"), null)
    }

    /**
     * In the first pass, the track with sync samples moves the start back to an earlier sync
     * sample and the end forward to a later one. A second such track throws, and tracks without
     * sync samples reuse the snapped times. The second pass converts the times into sample indices
     * per track: startSample and endSample are the last samples whose start time is at most
     * timeStart and timeEnd. With 1 s samples starting at 0..5 and times 2.0 and 4.0, ClippedTrack
     * gets 2 and 4.
     */
    private fun clipTracks(tracks: List<Track>, startTime: Double, endTime: Double): List<Track> {
        var timeStart = startTime
        var timeEnd = endTime
        var timeCorrected = false
        for (track in tracks) {
            if (track.syncSamples != null && track.syncSamples.isNotEmpty()) {
                if (timeCorrected) {
                    // This exception here could be a false positive in case we have multiple tracks
                    // with sync samples at exactly the same positions.

                    throw RuntimeException(
                        "The startTime has already been corrected by another track " +
                                "with SyncSample. Not Supported."
                    )
                }

                timeStart = findSyncTime(track, timeStart, false)
                timeEnd = findSyncTime(track, timeEnd, true)
                timeCorrected = true
            }
        }

        val tracksCopy: List<Track> = LinkedList(tracks)
        val tracksTrimmed = LinkedList<Track>()

        for (track in tracksCopy) {
            var currentSample = 0L
            var currentTime = 0.0
            var lastTime = -1.0
            var startSample = -1L
            var endSample = -1L

            for (delta in track.sampleDurations) {
                // The currentTime > lastTime check skips zero-duration samples, which start at the
                // same time as the sample before them; a track with no samples leaves both indices
                // at -1.
                if (currentTime > lastTime && currentTime <= timeStart) {
                    // current sample is still before the new starttime
                    startSample = currentSample
                }

                if (currentTime > lastTime && currentTime <= timeEnd) {
                    // current sample is still before the new endtime
                    endSample = currentSample
                }

                lastTime = currentTime
                currentTime += delta.toDouble() / track.trackMetaData.timescale
                currentSample++
            }

            tracksTrimmed.add(ClippedTrack(track, startSample, endSample))
        }

        return tracksTrimmed
    }

    /**
     * Builds a Movie from the input file, swaps its tracks for the clipped ones and writes the
     * built container to the next edited-file name. The result is that File, or null when the file
     * neither exists nor can be created.
     */
    @Suppress("BlockingMethodInNonBlockingContext")
    private suspend fun trimVideo(inputPath: String, startTime: Double, endTime: Double) =
        withContext(Dispatchers.IO) {
            val movie = MovieCreator.build(inputPath)

            val originalTracks = movie.tracks

            // The list is cleared first because the clipped tracks wrap the originals kept in
            // originalTracks, and only the clipped ones may end up in the output.
            movie.tracks = LinkedList()

            for (track in clipTracks(originalTracks, startTime, endTime)) {
                movie.addTrack(track)
            }

            val startTimeBuildingMp4 = System.currentTimeMillis()

            val out = DefaultMp4Builder().build(movie)

            val endTimeBuildingMp4 = System.currentTimeMillis()

            // Write the IsoFile
            val file = PhotoEditorFileUtils.nextEditedFile(File(inputPath))

            // An existing file is written over, since FileOutputStream truncates it.
            if (file.exists() || file.createNewFile()) {
                FileOutputStream(file).use { fileOutputStream ->
                    val fileChannel = fileOutputStream.channel

                    fileChannel.use { out.writeContainer(it) }
                }

                val endTimeWritingMp4 = System.currentTimeMillis()

                AppLog.debug("Debug", "Building IsoFile took : %d ms", endTimeBuildingMp4 - startTimeBuildingMp4)
                AppLog.debug("Debug", "Writing IsoFile took  : %d ms", endTimeWritingMp4 - endTimeBuildingMp4)
                AppLog.debug("Debug", "Writing IsoFile size : %d ", file.length())

                file
            } else {
                null
            }
        }

    /**
     * Enabled only when at least one thumb has left its end of the range and the selection spans
     * more than one second. With a range of 0 to 60: thumbs 0 and 60 give disabled, 5 and 60 give
     * enabled, and 5 and 5.8 give disabled.
     */
    private fun updateAcceptEnabled() {
        val shouldEnable =
            (findViewById<Slider>(R.id.videoTrimSlider).valueFrom != findViewById<Slider>(R.id.videoTrimSlider).minimumValue ||
                    findViewById<Slider>(R.id.videoTrimSlider).valueTo != findViewById<Slider>(R.id.videoTrimSlider).maximumValue) &&
                    findViewById<Slider>(R.id.videoTrimSlider).minimumValue != findViewById<Slider>(R.id.videoTrimSlider).maximumValue &&
                    findViewById<Slider>(R.id.videoTrimSlider).maximumValue -
                    findViewById<Slider>(R.id.videoTrimSlider).minimumValue > 1f

        acceptAction.setEnabledState(shouldEnable)
    }

    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState.
     */
    companion object {
        private const val STATE_INITIATED = "initiated"

        private const val STATE_PLAYBACK_POSITION_MS = "playbackPositionMs"

        private const val STATE_VALUES = "values"
    }
}

// The lower and the upper thumb's value.
private val Slider.minimumValue get() = values.min()

/**
 * Using min and max rather than values[0] and values[1] yields the lower and upper time whichever
 * thumb the user dragged past the other.
 */
private val Slider.maximumValue get() = values.max()
