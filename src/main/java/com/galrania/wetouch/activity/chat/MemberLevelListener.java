/*
 * Handles price results for a call requested from ChatRoomActivity. It stores the prices on the
 * counterpart's cached PPL, builds a prompt with a coin icon and the voice or video price, and
 * shows a confirmation dialog. On confirm it compares the user's coins with the price. It then
 * either starts the call through ChatRoomActivity.startCallCheck or opens the coin purchase dialog
 * after a delay.
 */
package com.galrania.wetouch.activity.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.ImageSpan;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.CallConfirmDialog;
import com.galrania.wetouch.helper.ErrorHandler;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.util.DisplayUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.call.GetMemberLevelTask;
import com.galrania.wetouch.webservice.task.call.entity.SettingCoinEntity;
import com.galrania.wetouch.webservice.task.chat.entity.PPL;

class MemberLevelListener implements GetMemberLevelTask.GetMemberLevelTaskListener {
    final ChatRoomActivity chatRoom;

    MemberLevelListener(ChatRoomActivity chatRoom) {
        this.chatRoom = chatRoom;
    }

    @Override
    public void onGetMemberLevelTaskSuccess(SettingCoinEntity settingHoney, String photoUrl, int callType) {
        PPL person = (PPL) chatRoom.getPersonCache().get(chatRoom.getChatId());
        if (person != null) {
            person.setSettingHoney(settingHoney);
            String message = chatRoom.getString(R.string.chat_prompt_pay_honey);
            // The prompt must contain "##". Those two characters are replaced by a space, the icon
            // span, a space and the price, e.g. a price of 30 reads as icon plus "30".
            int start = message.indexOf("##");
            int end = start + 2;
            // The icon is scaled to a 24 dp square so it sits inline with the text.
            int size = DisplayUtils.dpToPx(chatRoom, 24);
            final Bitmap scaleImage = Bitmap.createScaledBitmap(
                    BitmapFactory.decodeResource(chatRoom.getResources(), R.drawable.honey),
                    size, size, true);
            String positiveText = "";
            SpannedString afterReplacement = null;
            SpannableStringBuilder ssb = new SpannableStringBuilder();

            switch (callType) {
                case 1:
                    positiveText = chatRoom.getString(R.string.start_voice_call);
                    ssb.append(" ", new ImageSpan(chatRoom, scaleImage),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE).append(" ")
                            .append(String.valueOf(settingHoney.getVoiceCall().getCoins()));
                    SpannableStringBuilder prompt = new SpannableStringBuilder(message);
                    afterReplacement =
                            new SpannedString(
                                    prompt.replace(start, end, ssb)
                                            .append("\n")
                                            .append(chatRoom.getString(R.string.per_minute_honey_count).replace("##",
                                                    String.valueOf(settingHoney.getMyCoins())))
                            );
                    break;

                case 2:
                    positiveText = chatRoom.getString(R.string.start_video_call);
                    ssb.append(" ", new ImageSpan(chatRoom, scaleImage),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE).append(" ")
                            .append(String.valueOf(settingHoney.getVideoCall().getCoins()));

                    SpannableStringBuilder prompt2 = new SpannableStringBuilder(message);
                    prompt2.replace(start, end, ssb)
                            .append("\n")
                            .append(chatRoom.getString(R.string.per_minute_honey_count).replace("##",
                                    String.valueOf(settingHoney.getMyCoins())));

                    // The bonus line is added only for video calls with a positive call bonus.
                    if(settingHoney.getCallBonus() > 0) {
                        prompt2.append("\n")
                                .append(chatRoom.getString(R.string.coins_apply_token));
                    }

                    afterReplacement =
                            new SpannedString(
                                    prompt2
                            );
                    break;

                default:
                    return;
            }
            SpannedString finalAfterReplacement = afterReplacement;
            String finalPositiveText = positiveText;

            new CallConfirmDialog(chatRoom, finalPositiveText, finalAfterReplacement,
                    chatRoom.getString(R.string.action_cancel),
                    chatRoom.getString(R.string.action_got_it), true, (c) -> {
                // The price is read back from the settings stored on the person. Only a video call
                // with a bonus skips the balance check. Example: 20 coins against a voice price of
                // 30 opens the purchase dialog; 40 coins starts the call.
                int finalCoinCount = 0;
                boolean couponApplied = false;
                switch (callType) {
                    case 1:
                        finalCoinCount = person.getSettingHoney().getVoiceCall().getCoins();
                        break;

                    case 2:
                        finalCoinCount = person.getSettingHoney().getVideoCall().getCoins();
                        if(settingHoney.getCallBonus() > 0) {
                            couponApplied = true;
                        }

                        break;
                }

                if(!couponApplied && settingHoney.getMyCoins() < finalCoinCount) {
                    chatRoom.hideKeyboard();
                    // The purchase dialog is posted 800 ms after the keyboard is hidden.
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        showCoinsDialog();
                    }, 800L);

                } else {
                    ChatRoomActivity.startCallCheck(chatRoom, chatRoom,
                            chatRoom.getChatId(), callType, false, null);
                }
                return null;
            });

        }
    }

    @Override
    public void onGetMemberLevelTaskNetworkError(ErrorType errorType) {
        chatRoom.showError(errorType, true);
    }

    @Override
    public void onGetMemberLevelTaskFailed(int errorCode, String errorMessage) {
        ErrorHandler.handleError(this.chatRoom, errorCode, errorMessage);
    }

    private void showCoinsDialog()
    {
        IntentLauncher.startPurchaseCoinsDialog(this.chatRoom);
    }
}
