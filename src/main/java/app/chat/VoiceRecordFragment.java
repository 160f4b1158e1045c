/*
 * Runs a push-to-talk voice recording panel. Pressing the mic button tells the host to start
 * recording, shows a popup timer that counts whole seconds and cycles a wave animation. Lifting
 * the finger always stops recording; the elapsed seconds are reported as the duration only if the
 * finger is still over the button and at least one second has passed. Dragging off the button
 * shows a cancel hint. The popup, handlers, frameIndex and elapsedSeconds are created or reset on
 * press and carried across the touch events of one gesture.
 */
package app.chat;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Formatter;
import java.util.Locale;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.MessageFragment;
import com.galrania.wetouch.util.DisplayUtils;

/**
 * 音声入力
 */
public class VoiceRecordFragment extends MessageFragment implements View.OnTouchListener {
    private ImageView waveImage;

    private TextView hintText;

    private RecordingListener listener;

    private Handler timerHandler, animHandler;

    private Runnable timerTask, animTask;

    private TextView timerText;

    private ImageView micButton;

    private final int maxDurationMs = 180000;

    /**
     * The -1 entry stands for a blank frame, so the animation cycles through four wave images and
     * an empty image.
     */
    private int[] frameIds = {-1, R.drawable.ic_mic_wave1, R.drawable.ic_mic_wave2, R.drawable.ic_mic_wave3, R.drawable.ic_mic_wave4};

    private int frameIndex = 0;

    /**
     * Incremented once per second by timerTask; still being 0 on release means the press lasted
     * under a second and counts as too short.
     */
    private int elapsedSeconds;

    private PopupWindow popup;

    /**
     * Reused buffers so isTouchInside allocates nothing on each MOVE event.
     */
    private Rect touchRect = new Rect();

    private int screenLocation[] = new int[2];

    /**
     * Converts the view's drawing rect from local to screen coordinates so it can be compared with
     * raw event coordinates. For example, a 120px button drawn at screen (40, 900) becomes the
     * rect 40,900–160,1020, so a raw touch at (100, 950) is inside.
     */
    private boolean isTouchInside(View view, int x, int y) {
        view.getDrawingRect(touchRect);
        view.getLocationOnScreen(screenLocation);
        touchRect.offset(screenLocation[0], screenLocation[1]);
        return touchRect.contains(x, y);
    }

    private void bindViews(View view) {
        micButton = (ImageView) view.findViewById(R.id.voice_recording_mic_button);
        waveImage = (ImageView) view.findViewById(R.id.voice_recording_wave_icon);
        // The fragment itself handles the mic button's press, move and release events.
        micButton.setOnTouchListener(this);
    }

    public static VoiceRecordFragment newInstance() {
        VoiceRecordFragment fragment = new VoiceRecordFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The hint view belongs to the activity's layout, not this fragment's, so it is looked up
        // once the activity has been created.
        hintText = getActivity().findViewById(R.id.chatroom_message_panel_hint);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement RecordingListener; otherwise attaching fails
        // immediately.
        if (context instanceof RecordingListener) {
            listener = (RecordingListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnChatRecordAudioFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voice_recording, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw coordinates are screen-relative, which matches what isTouchInside compares against.
        int touchX = (int) event.getRawX();
        int touchY = (int) event.getRawY();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                micButton.setImageResource(R.drawable.ic_mic_grey);
                // The popup is built once and reused on later presses; timerText is also assigned
                // here, so it is only set after the first press.
                if (popup == null) {
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    View popupContent = inflater.inflate(R.layout.layout_voice_record_timer, null);
                    timerText = (TextView) popupContent.findViewById(R.id.voice_record_timer_text);
                    popup = new PopupWindow(popupContent, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                }
                // Anchored at the bottom centre of the window and raised 196dp.
                popup.showAtLocation(micButton, Gravity.BOTTOM | Gravity.CENTER, 0, DisplayUtils.dpToPx(getContext(), 196));
                timerText.setText("0 : 00");
                frameIndex = 0;
                elapsedSeconds = 0;
                // The handler and its runnable are created once; every press posts the same task
                // again.
                if (timerHandler == null) {
                    timerHandler = new Handler();
                    timerTask = new Runnable() {
                        @Override
                        public void run() {
                            elapsedSeconds++;
                            int seconds = (elapsedSeconds % 60);
                            // For example, 75 elapsed seconds gives 1 minute and 15 seconds, shown
                            // as "1 : 15"; minutes wrap back to 0 at 60.
                            int minutes = (elapsedSeconds / 60) % 60;
                            StringBuilder builder = new StringBuilder();
                            Formatter formatter = new Formatter(builder, Locale.getDefault());
                            timerText.setText(formatter.format("%d : %02d", minutes, seconds).toString());
                            // Reschedules itself every second until ACTION_UP removes its
                            // callbacks.
                            timerHandler.postDelayed(timerTask, 1000);
                        }
                    };
                }
                timerHandler.postDelayed(timerTask, 1000);
                if (animHandler == null) {
                    animHandler = new Handler();
                    animTask = new Runnable() {
                        @Override
                        public void run() {
                            // frameIndex is reset to 0 on press, so the first tick shows wave1,
                            // then wave2, wave3, wave4, then the blank frame, and the cycle
                            // repeats.
                            frameIndex = (frameIndex + 1) % frameIds.length;
                            if (frameIds[frameIndex] == -1) {
                                waveImage.setImageBitmap(null);
                            } else {
                                waveImage.setImageResource(frameIds[frameIndex]);
                            }
                            animHandler.postDelayed(animTask, 300);
                        }
                    };
                }
                animHandler.postDelayed(animTask, 300);
                listener.startRecording();
                break;
            case MotionEvent.ACTION_UP:
                // Recording is stopped before deciding whether to keep or discard the result.
                listener.stopRecording();
                if (isTouchInside(micButton, touchX, touchY)) {
                    if (elapsedSeconds == 0) {
                        hintText.setVisibility(View.VISIBLE);
                        hintText.setText(R.string.chatroom_voice_recording_hint_too_short);
                    } else {
                        // The duration is passed as the whole number of seconds in decimal, e.g.
                        // "12".
                        listener.onRecordingDone(String.valueOf(elapsedSeconds));
                    }
                } else {
                    // A release outside the button discards the recording and puts the button
                    // label into the hint that the last MOVE made visible.
                    hintText.setText(R.string.chatroom_sticker_button_voice_recording);
                }
                popup.dismiss();
                timerHandler.removeCallbacks(timerTask);
                animHandler.removeCallbacks(animTask);
                timerText.setText("- : --");
                waveImage.setImageBitmap(null);
                micButton.setImageResource(R.drawable.ic_mic_black);
                // Whenever the hint is showing, whether for a too-short press or a cancel, it is
                // hidden one second later.
                if (hintText.getVisibility() == View.VISIBLE) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hintText.setVisibility(View.GONE);
                        }
                    }, 1000);
                }
                elapsedSeconds = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                listener.stopRecording();
                popup.dismiss();
                timerHandler.removeCallbacks(timerTask);
                animHandler.removeCallbacks(animTask);
                timerText.setText("- : --");
                waveImage.setImageBitmap(null);
                micButton.setImageResource(R.drawable.ic_mic_black);
                hintText.setVisibility(View.GONE);
                elapsedSeconds = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isTouchInside(micButton, touchX, touchY)) {
                    hintText.setVisibility(View.GONE);
                } else {
                    hintText.setVisibility(View.VISIBLE);
                    hintText.setText(R.string.chatroom_sticker_button_cancel_voice_recording);
                }
                break;
        }
        // Consuming every event keeps the MOVE and UP events of the gesture coming to this
        // listener.
        return true;
    }

    /**
     * Implemented by the host activity: startRecording on press, stopRecording on every release,
     * and onRecordingDone only for a kept recording.
     */
    public interface RecordingListener {

        void startRecording();

        void stopRecording();

        void onRecordingDone(String duration);
    }
}
