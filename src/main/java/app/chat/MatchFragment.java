/*
 * Shows a match panel with the matched user's photo, nickname, description, unread badge, greeting
 * and a relative time label, and reports taps on the chat button and the photo to the host. Values
 * come from newInstance arguments read in onCreate, or later from bindMatch, which rebinds an
 * existing view. bindTimeAgo also posts run() on the handler, which refreshes the label every
 * minute while the match is under an hour old and every hour while it is under a day old.
 * bindMatch removes pending callbacks before it restarts that chain, and onDetach stops it.
 */
package app.chat;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.MessageFragment;
import com.galrania.wetouch.ui.UrlImageView;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.util.TimestampUtils;

public class MatchFragment extends MessageFragment implements View.OnClickListener, Runnable {

    private String description, nickname, photoUrl;

    private OnMatchFragmentListener listener;

    /**
     * Treated as milliseconds after normalizeToThirteenDigits; 0 means no time is known and hides
     * the label.
     */
    private long matchTimestamp;

    /**
     * Set only from arguments; bindMatch leaves it unchanged.
     */
    private boolean hasRead;

    /**
     * Created together with the fragment on the looper of the creating thread; holds the delayed
     * run() callbacks that refresh the time label.
     */
    private Handler handler = new Handler();

    private void bindDescription(View view) {
        ((TextView) view.findViewById(R.id.tv_match_description)).setText(StringUtils.isEmpty(this.description) ? getString(R.string.default_match_description) : this.description);
    }

    private void bindNickname(View view) {
        TextView textView = view.findViewById(R.id.tv_match_nickname);
        textView.setText(this.nickname);

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        // The nickname fades in after a 50 ms offset and the tag after 100 ms, so the two appear
        // one after the other.
        animation.setStartOffset(50L);
        textView.startAnimation(animation);
    }

    private void bindPhoto(View view) {
        UrlImageView imageView = view.findViewById(R.id.iv_match_user_photo);
        imageView.setOnClickListener(this);
        imageView.loadCircleImage(photoUrl, R.drawable.ic_default_profile_photo, R.drawable.ic_default_profile_photo);

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        view.findViewById(R.id.pulsator).startAnimation(animation);
    }

    private void bindGreeting(View view) {
        view.findViewById(R.id.tv_match_unread).setVisibility(hasRead ? View.GONE : View.VISIBLE);

        ((TextView) view.findViewById(R.id.tv_match_greeting)).setText(getString(R.string.hint_match_say_hi).replace("##", nickname == null ? "" : nickname));

        view.findViewById(R.id.button_match_chat).setOnClickListener(this);
    }

    private void bindTimeAgo(View view) {
        TextView textView = view.findViewById(R.id.tv_match_timestamp);

        // Zero comes from a missing MATCH_TS argument; the label is hidden and no refresh is
        // scheduled.
        if (matchTimestamp == 0) {
            textView.setVisibility(View.GONE);
            return;
        }

        textView.setVisibility(View.VISIBLE);

        // Whole seconds between now and the match; each side is truncated to seconds before the
        // subtraction.
        long diffTime = ((System.currentTimeMillis() / 1000) - (matchTimestamp / 1000));

        // Below a day the text is refreshed again through run()
        if (diffTime < 3600) {
            // For example, 125 s gives 125/60 + 1 = 3 minutes, and 3590 s gives 60, which is
            // capped to 59 so the text never reads as an hour. A slightly future timestamp, such
            // as -30 s, also lands here and shows 1 minute.
            int minutes = (int) (diffTime / 60) + 1;
            if (minutes > 59) {
                minutes = 59;
            }
            // run() calls bindTimeAgo again, and that call posts the next refresh, so the chain
            // continues while the label stays in the minute or hour range.
            handler.postDelayed(this, 60000);
            textView.setText(getString(R.string.time_minutes_ago).replace("##", String.valueOf(minutes)));
        } else if (diffTime < 24 * 3600) {
            // Truncated, so 7300 s shows 2 hours.
            int hours = (int) (diffTime / 3600);
            handler.postDelayed(this, 3600000);
            textView.setText(getString(R.string.time_hour_ago).replace("##", String.valueOf(hours)));
        } else if (diffTime < 30 * 24 * 3600) {
            // The day, month and year branches post no refresh. Months count as 30 days and years
            // as 365 days; for example, 40 days (3456000 s) shows 1 month.
            int days = (int) (diffTime / (24 * 3600));
            textView.setText(getString(R.string.time_day_ago).replace("##", String.valueOf(days)));
        } else if (diffTime < 365 * 24 * 3600) {
            int months = (int) (diffTime / (30 * 24 * 3600));
            textView.setText(getString(R.string.time_month_ago).replace("##", String.valueOf(months)));
        } else {
            int years = (int) (diffTime / (365 * 24 * 3600));
            textView.setText(getString(R.string.time_year_ago).replace("##", String.valueOf(years)));
        }

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        animation.setStartOffset(100L);
        view.findViewById(R.id.tv_match_tag).startAnimation(animation);
    }

    public static MatchFragment newInstance(String photoUrl, String nickname, long matchTimestamp, String description, boolean hasRead) {
        MatchFragment fragment = new MatchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("PHOTO_URL", photoUrl);
        bundle.putString("NICKNAME", nickname);
        // Normalized before storing, so onCreate reads the same scale that bindMatch produces.
        bundle.putLong("MATCH_TS", TimestampUtils.normalizeToThirteenDigits(matchTimestamp));
        bundle.putString("DESCRIPTION", description);
        bundle.putBoolean("HAS_READ", hasRead);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void onChatClicked() {
        if (this.listener != null) {
            listener.onChatRequested();
        }
    }

    private void onPhotoClicked() {
        if (listener != null) {
            listener.onAvatarClicked();
        }
    }

    /**
     * The fields always update; the view is rebound only when getView returns one.
     */
    public void bindMatch(String imageUrl, String nickname, long timestamp, String description) {
        this.photoUrl = imageUrl;
        this.nickname = nickname;
        this.matchTimestamp = TimestampUtils.normalizeToThirteenDigits(timestamp);
        this.description = description;
        View view = getView();
        if (view != null) {
            bindPhoto(view);
            bindNickname(view);
            bindDescription(view);
            // Removing pending refreshes before bindTimeAgo posts a new one leaves a single
            // refresh chain.
            handler.removeCallbacks(this);
            bindTimeAgo(view);
            bindGreeting(view);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnMatchFragmentListener) {
            this.listener = (OnMatchFragmentListener) context;
            return;
        }
        throw new RuntimeException(context.toString() + " must implement OnChatRoomMatchFragmentInteractionListener");
    }

    @Override
    public void onClick(View view) {
        // Only the chat button and the photo are handled; taps with any other id are ignored.
        int id = view.getId();
        if (id != R.id.button_match_chat) {
            if (id == R.id.iv_match_user_photo) {
                onPhotoClicked();
            }
            return;
        }
        onChatClicked();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        if (getArguments() != null) {
            this.photoUrl = getArguments().getString("PHOTO_URL");
            this.nickname = getArguments().getString("NICKNAME");
            this.matchTimestamp = getArguments().getLong("MATCH_TS");
            this.description = getArguments().getString("DESCRIPTION");
            // A missing key counts as read, which hides the unread badge.
            this.hasRead = getArguments().getBoolean("HAS_READ", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.layout_panel_match, viewGroup, false);
        bindPhoto(inflate);
        bindNickname(inflate);
        bindTimeAgo(inflate);
        bindDescription(inflate);
        bindGreeting(inflate);
        return inflate;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        // Stops pending refreshes; run() also skips binding whenever there is no view.
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (getView() != null) {
            bindTimeAgo(getView());
        }
    }

    public interface OnMatchFragmentListener {

        void onAvatarClicked();

        void onChatRequested();
    }
}
