/*
 * Renders a voice-message row. Binding parses the message JSON for the length in seconds ("sec")
 * and the audio URL ("url"). It then shows either the self layout (left button, progress bar and
 * time, plus read status) or the other-party layout (right button, progress bar and time, plus
 * avatar and timestamp). Playback state is stored on ChatMessageItemEntity: the playing flag, the
 * current position in milliseconds and the init flag. The row redraws from those fields on every
 * bind, so its progress changes only when the adapter rebinds it. The play buttons flip the
 * playing flag and report the change to AudioPlayListener.
 */
package com.galrania.wetouch.activity.chat.room.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.galrania.wetouch.R;
import com.galrania.wetouch.ui.FrescoImageView;
import com.galrania.wetouch.webservice.task.chat.v2.entity.ChatMessageItemEntity;

import java.util.Locale;

public class ChatAudioViewType extends ChatItemBase {

    private Gson gson = new Gson();
    private ChatMessageItemEntity messageItem;
    private AudioPlayListener listener;

    /**
     * Extends ChatItemListener, so the same listener also receives avatar taps.
     */
    public interface AudioPlayListener extends ChatItemListener {
        void onPlayToggle(boolean play, String audioUrl, ChatMessageItemEntity item);
    }

    public ChatAudioViewType(ChatMessageItemEntity messageItem, AudioPlayListener listener) {
        this.messageItem = messageItem;
        this.listener = listener;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AudioViewHolder audioHolder = (AudioViewHolder) holder;
        // self == 1 marks the user's own message, and nearly every view below picks its side and
        // content from this flag.
        boolean isSelf = messageItem.getSelf() == 1;
        final String audioUrl;
        String msgStr = messageItem.getMsg();
        JsonObject msgObj = gson.fromJson(msgStr, JsonObject.class);
        long totalDuration;
        JsonElement totalDurationElement = msgObj.get("sec");
        // The parsed length is written back to the entity. When "sec" is missing the length is 0,
        // which later forces progress to 0 and the total label to "0:00".
        if (totalDurationElement != null) {
            totalDuration = totalDurationElement.getAsLong();
            messageItem.setTotalDuration(totalDuration);
        } else {
            totalDuration = 0;
        }
        JsonElement urlElement = msgObj.get("url");
        // A missing "url" gives an empty string, which is what the play callback will receive.
        audioUrl = urlElement != null ? urlElement.getAsString() : "";
        // Formats whole seconds as m:ss; for example, 75 gives "1:15", with %02d padding the
        // seconds.
        String totalTimeStamp = String.format(Locale.US, "%d:%02d",
                (int) (totalDuration / 60L), (int) (totalDuration % 60L));
        int playIconResId;
        // Selects one of four icons by side and by playing state.
        if (isSelf) {
            playIconResId = messageItem.isPlayingAudio() ? 2131231490 : 2131231488;
        } else {
            playIconResId = messageItem.isPlayingAudio() ? 2131231491 : 2131231489;
        }
        // Only the visible side's button gets the icon. The other button is set to resource 0,
        // which clears any icon left over from a recycled row.
        AudioViewHolder.getPlayButton(audioHolder).setImageResource(isSelf ? playIconResId : 0);
        AudioViewHolder.getPlayButton(audioHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before the callback, so the listener receives the new state,
                // and the next bind draws the matching icon.
                messageItem.setPlayingAudio(!messageItem.isPlayingAudio());
                listener.onPlayToggle(messageItem.isPlayingAudio(), audioUrl, messageItem);
            }
        });
        AudioViewHolder.getPlayButton(audioHolder).setVisibility(isSelf ? View.VISIBLE : View.GONE);
        AudioViewHolder.getRightPlayButton(audioHolder).setImageResource(isSelf ? 0 : playIconResId);
        AudioViewHolder.getRightPlayButton(audioHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageItem.setPlayingAudio(!messageItem.isPlayingAudio());
                listener.onPlayToggle(messageItem.isPlayingAudio(), audioUrl, messageItem);
            }
        });
        AudioViewHolder.getRightPlayButton(audioHolder).setVisibility(isSelf ? View.GONE : View.VISIBLE);

        Context context = audioHolder.itemView.getContext();
        // The position is in milliseconds while the length is in seconds, which is why the lines
        // below divide by 1000 or multiply by 1000.
        long currentPosition = messageItem.getCurrentPosition();
        // For example, a position of 83,500 ms becomes 83 seconds and is shown as "1:23".
        String currentTimeStamp = String.format(Locale.US, "%d:%02d",
                (int) (currentPosition / 1000 / 60), (int) (currentPosition / 1000 % 60));
        // Computes a percentage. For example, 30,000 ms into a 60 second clip gives 3,000,000 /
        // 60,000 = 50. A zero length gives 0, which avoids dividing by zero.
        int progress = (totalDuration == 0) ? 0 :
                (int) ((currentPosition * 100) / (totalDuration * 1000));
        // Clamped because the reported position can run past the declared length.
        if (progress > 100) {
            progress = 100;
        }
        // There are three states: playing, stopped after having played (not init), and init, which
        // shows the full length instead of the position.
        if (messageItem.isPlayingAudio()) {
            // While playing, only the visible side's bar shows progress and the hidden side's bar
            // is reset to 0.
            AudioViewHolder.getLeftProgress(audioHolder).setProgress(isSelf ? progress : 0);
            AudioViewHolder.getRightProgress(audioHolder).setProgress(isSelf ? 0 : progress);
            AudioViewHolder.getLeftTime(audioHolder).setText(isSelf ? currentTimeStamp : "");
            // In the playing state the left time uses a hard-coded colour literal; the other
            // states use colour resources.
            AudioViewHolder.getLeftTime(audioHolder).setTextColor(Color.parseColor("#f46ea3"));
            AudioViewHolder.getRightTime(audioHolder).setText(isSelf ? "" : currentTimeStamp);
            AudioViewHolder.getRightTime(audioHolder).setTextColor(
                    context.getResources().getColor(2131099798));
        } else if (!messageItem.isInitState()) {
            // This branch sets both bars to the same progress. The bar for the hidden side is made
            // GONE further down.
            AudioViewHolder.getLeftProgress(audioHolder).setProgress(progress);
            AudioViewHolder.getLeftTime(audioHolder).setText(isSelf ? currentTimeStamp : "");
            AudioViewHolder.getLeftTime(audioHolder).setTextColor(
                    context.getResources().getColor(2131100591));
            AudioViewHolder.getRightProgress(audioHolder).setProgress(progress);
            AudioViewHolder.getRightTime(audioHolder).setText(isSelf ? "" : currentTimeStamp);
            AudioViewHolder.getRightTime(audioHolder).setTextColor(
                    context.getResources().getColor(2131099831));
        } else {
            // In the init state both bars are empty and the time shows the total length instead of
            // the position.
            AudioViewHolder.getLeftProgress(audioHolder).setProgress(0);
            AudioViewHolder.getLeftTime(audioHolder).setText(isSelf ? totalTimeStamp : "");
            AudioViewHolder.getLeftTime(audioHolder).setTextColor(
                    context.getResources().getColor(2131100591));
            AudioViewHolder.getRightProgress(audioHolder).setProgress(0);
            AudioViewHolder.getRightTime(audioHolder).setText(isSelf ? "" : totalTimeStamp);
            AudioViewHolder.getRightTime(audioHolder).setTextColor(
                    context.getResources().getColor(2131099831));
        }
        // Visibility is reapplied on every bind because a recycled holder may last have shown the
        // opposite side.
        AudioViewHolder.getLeftProgress(audioHolder).setVisibility(isSelf ? View.VISIBLE : View.GONE);
        AudioViewHolder.getLeftTime(audioHolder).setVisibility(isSelf ? View.VISIBLE : View.GONE);
        AudioViewHolder.getRightProgress(audioHolder).setVisibility(isSelf ? View.GONE : View.VISIBLE);
        AudioViewHolder.getRightTime(audioHolder).setVisibility(isSelf ? View.GONE : View.VISIBLE);
        // The read receipt is shown only on the user's own messages. The other party's messages
        // show a plain HH:mm time instead.
        AudioViewHolder.getReadStatus(audioHolder).setText(isSelf ? formatTimeAndRead(
                context, messageItem.getRead(), messageItem.getTs()) : "");
        AudioViewHolder.getReadStatus(audioHolder).setVisibility(isSelf ? View.VISIBLE : View.GONE);
        AudioViewHolder.getTimeText(audioHolder).setText(isSelf ? "" : formatTime(messageItem.getTs()));
        AudioViewHolder.getTimeText(audioHolder).setVisibility(isSelf ? View.GONE : View.VISIBLE);
        AudioViewHolder.getAvatar(audioHolder).setVisibility(isSelf ? View.GONE : View.VISIBLE);
        AudioViewHolder.getAvatar(audioHolder).setImageURI(isSelf ? "" : messageItem.getPhotoUrl());
        // The avatar listener is attached on every bind, but for self rows the avatar is GONE, so
        // it is never tapped there.
        AudioViewHolder.getAvatar(audioHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAvatarClick(messageItem.getOtherUId());
            }
        });
        // The root view holds the self layout and the container holds the other-party layout, so
        // exactly one of them is visible.
        AudioViewHolder.getRoot(audioHolder).setVisibility(isSelf ? View.VISIBLE : View.GONE);
        AudioViewHolder.getContainer(audioHolder).setVisibility(isSelf ? View.GONE : View.VISIBLE);
        AudioViewHolder.getAvatarIcon(audioHolder).setVisibility(
                isSystemUser(context, messageItem.getOtherUId()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutId() {
        // Returned to the adapter through getLayoutId.
        return 2131558531;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new AudioViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * Looks up each view once in the constructor and exposes the views to the delegate through
     * static accessors.
     */
    private static class AudioViewHolder extends RecyclerView.ViewHolder {

        private View root;
        private ImageView playButton;
        private ProgressBar leftProgress;
        private TextView leftTime;
        private TextView readStatus;
        private View container;
        private ImageView rightPlayButton;
        private ProgressBar rightProgress;
        private TextView rightTime;
        private TextView timeText;
        private FrescoImageView avatar;
        private ImageView avatarIcon;
        private ImageView statusIcon;

        private static TextView getReadStatus(AudioViewHolder holder) {
            return holder.readStatus;
        }

        private static View getRoot(AudioViewHolder holder) {
            return holder.root;
        }

        private static ImageView getPlayButton(AudioViewHolder holder) {
            return holder.playButton;
        }

        private static ProgressBar getLeftProgress(AudioViewHolder holder) {
            return holder.leftProgress;
        }

        private static TextView getLeftTime(AudioViewHolder holder) {
            return holder.leftTime;
        }

        private static ImageView getAvatarIcon(AudioViewHolder holder) {
            return holder.avatarIcon;
        }

        private static FrescoImageView getAvatar(AudioViewHolder holder) {
            return holder.avatar;
        }

        private static TextView getTimeText(AudioViewHolder holder) {
            return holder.timeText;
        }

        private static View getContainer(AudioViewHolder holder) {
            return holder.container;
        }

        private static ImageView getRightPlayButton(AudioViewHolder holder) {
            return holder.rightPlayButton;
        }

        private static ProgressBar getRightProgress(AudioViewHolder holder) {
            return holder.rightProgress;
        }

        private static TextView getRightTime(AudioViewHolder holder) {
            return holder.rightTime;
        }

        private AudioViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.audio_root);
            playButton = (ImageView) itemView.findViewById(R.id.audio_play_button);
            leftProgress = (ProgressBar) itemView.findViewById(R.id.audio_left_progress);
            leftTime = (TextView) itemView.findViewById(R.id.audio_left_time);
            readStatus = (TextView) itemView.findViewById(R.id.audio_read_status);
            container = itemView.findViewById(R.id.audio_container);
            rightPlayButton = (ImageView) itemView.findViewById(R.id.audio_right_play_button);
            rightProgress = (ProgressBar) itemView.findViewById(R.id.audio_right_progress);
            rightTime = (TextView) itemView.findViewById(R.id.audio_right_time);
            timeText = (TextView) itemView.findViewById(R.id.audio_time_text);
            avatar = (FrescoImageView) itemView.findViewById(R.id.audio_avatar);
            avatarIcon = (ImageView) itemView.findViewById(R.id.audio_avatar_icon);
            statusIcon = (ImageView) itemView.findViewById(R.id.audio_status_icon);
        }
    }
}
