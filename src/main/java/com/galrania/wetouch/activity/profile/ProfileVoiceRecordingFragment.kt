/*
 * Records a voice clip of at most 30 seconds in a bottom sheet that can't be dragged and uploads
 * it as a profile audio. The record button toggles between startRecording, which starts a
 * one-second countdown timer and creates the output file, and stopRecording, which cancels the
 * timer and releases the recorder. The timer's onFinish stops the recording the same way at 30
 * seconds. Clips under 3 seconds are rejected with a toast; a longer clip goes to PutAudioTask,
 * whose success feeds SetAudioTask, and that task's success dismisses the sheet.
 */
package com.galrania.wetouch.activity.profile

import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.binding.ProfileVoiceRecordingBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.galrania.wetouch.R
import com.galrania.wetouch.activity.base.BaseBottomSheetFragment
import com.galrania.wetouch.helper.AudioRecorder
import com.galrania.wetouch.helper.BroadcastSender
import com.galrania.wetouch.webservice.ErrorType
import com.galrania.wetouch.webservice.task.media.audio.PutAudioTask
import com.galrania.wetouch.webservice.task.profile.SetAudioTask
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File

class ProfileVoiceRecordingFragment : BaseBottomSheetFragment(), PutAudioTask.PutAudioTaskListener,
    SetAudioTask.SetAudioTaskListener {

    companion object

    /**
     * Set by startRecording and read after a stop; onDismiss deletes it.
     */
    private var audioFile: File? = null

    /**
     * Checked by both the click toggle and onFinish, so each recording is stopped and submitted
     * once.
     */
    private var recording = false

    /**
     * Despite its name, this holds the seconds elapsed since the first tick; onTick computes it
     * and both stop paths compare it with the 3 second minimum.
     */
    private var remainingSeconds = 0L

    private var timer: CountDownTimer? = null

    private var binding: ProfileVoiceRecordingBinding? = null

    /**
     * The broadcast goes out before SetAudioTask runs, so receivers get the key and index even if
     * that task later fails.
     */
    private fun saveAudio(key: String, index: Int) {
        activity?.also {
            BroadcastSender.sendSetAudioSuccess(it, key, index)
        }

        executeTask(SetAudioTask(key, index, this))
    }

    private fun onRecordClicked(view: View) {
        AudioRecorder.ensurePermission(requireActivity()) toggleRecording@{
            if (!recording) {
                startRecording()
                return@toggleRecording
            }

            stopRecording()

            // Fewer than 3 elapsed seconds rejects the clip; the placeholders are filled with 3
            // and 30, the minimum checked here and the timer's 30000 ms limit in seconds.
            if (remainingSeconds < 3) {
                val errorMessage =
                    getString(R.string.error_audio_message).replace("#1#", "3")
                        .replace("#2#", "30")
                Toast.makeText(requireContext(), errorMessage, Toast.LENGTH_SHORT).show()
                return@toggleRecording
            }

            // Waits briefly before uploading the recorded file
            lifecycleScope.launch {
                delay(500L)
                // The file is submitted only if it exists after the pause; otherwise nothing
                // happens and no message appears.
                audioFile?.takeIf {
                    it.exists()
                }?.also {
                    showProgress(false)
                    submitAudio(it)
                }
            }
        }
    }

    private fun submitAudio(file: File) {
        executeTask(PutAudioTask(file, this))
    }

    private fun startRecording() {
        recording = true
        binding?.recordButton?.setImageResource(R.drawable.stop_audio_recoding)

        lifecycleScope.launch {
            // A 30000 ms run with a tick every 1000 ms caps a clip at 30 seconds.
            timer = object : CountDownTimer(30000L, 1000) {
                private var initialSeconds = 0L

                override fun onFinish() {
                    // A manual stop clears recording, so a late onFinish does nothing.
                    if (!recording) {
                        return
                    }
                    stopRecording()

                    if (remainingSeconds < 3) {
                        val errorMessage =
                            getString(R.string.error_audio_message).replace("#1#", "3")
                                .replace("#2#", "30")
                        Toast.makeText(requireContext(), errorMessage, Toast.LENGTH_SHORT).show()
                        return
                    }

                    // Waits briefly before uploading the recorded file
                    lifecycleScope.launch {
                        delay(500L)
                        audioFile?.takeIf {
                            it.exists()
                        }?.also {
                            showProgress(false)
                            submitAudio(it)
                        }
                    }
                }

                override fun onTick(millisUntilFinished: Long) {
                    if (initialSeconds == 0L) {
                        // The first tick fixes the starting second count, for example 29 if it
                        // arrives at 29990 ms.
                        initialSeconds = millisUntilFinished / 1000
                    }

                    val minutes = millisUntilFinished / 1000 / 60
                    // With initialSeconds 29 and millisUntilFinished 25000, this gives 29 - 25 =
                    // 4, shown as "00:04"; minutes stays 0 because the timer never runs past 30
                    // seconds.
                    remainingSeconds = initialSeconds - (millisUntilFinished / 1000) % 60
                    val timeText = String.format("%02d:%02d", minutes, remainingSeconds)
                    binding?.timerText?.text = timeText
                }
            }.start()

            audioFile = AudioRecorder.startRecording(requireActivity())
            binding?.timerText?.text = "00:00"
        }
    }

    private fun stopRecording() {
        // The flag is cleared first so a pending onFinish returns early; nulling timer lets the
        // next start create a fresh one.
        recording = false
        binding?.recordButton?.setImageResource(R.drawable.audio_record)
        timer?.cancel()
        timer = null
        AudioRecorder.stopRecording()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (dialog as BottomSheetDialog).behavior.isDraggable = false

        binding = ProfileVoiceRecordingBinding.inflate(inflater, container, false)
        setContentView(binding!!.root)
        return contentView
    }

    override fun onDestroyView() {
        if (recording) {
            stopRecording()
        }
        super.onDestroyView()
        // Later timer ticks and callbacks all go through binding?., so once this is cleared they
        // update no views.
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs on every dismissal, including after a successful upload, so the local file is
        // removed with the sheet.
        audioFile?.delete()
        super.onDismiss(dialog)
    }

    override fun onPutAudioTaskFailed(result: Int, errorMessage: String) {
        dismissProgressDialog()
        showToastMessage(result, errorMessage)
    }

    override fun onPutAudioTaskNetworkError(errorType: ErrorType) {
        dismissProgressDialog()
        showError(errorType, true)
    }

    override fun onPutAudioTaskSuccess(key: String, index: Int) {
        saveAudio(key, index)
    }

    override fun onSetAudioTaskFailed(result: Int, errorMessage: String) {
        dismissProgressDialog()
        showToastMessage(result, errorMessage)
    }

    override fun onSetAudioTaskNetworkError(errorType: ErrorType) {
        dismissProgressDialog()
        showError(errorType, true)
    }

    override fun onSetAudioTaskSuccess(type: SetAudioTask.SetType) {
        // Only this final success closes the sheet; every failure path leaves it open and shows a
        // message.
        dismissProgressDialog()
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.recordButton?.setOnClickListener {
            onRecordClicked(it)
        }
    }
}
