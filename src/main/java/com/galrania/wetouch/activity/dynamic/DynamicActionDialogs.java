/*
 * Action dialogs of the single-post screen. ReplyActionsDialog lists the actions on one reply: edit,
 * copy and delete, each shown only when its flag from newInstance is set, and reports the picked one
 * to its ReplyActionListener.
 */
package com.galrania.wetouch.activity.dynamic;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.galrania.wetouch.R;

import java.util.ArrayList;
import java.util.List;

public class DynamicActionDialogs {

    public static class ReplyActionsDialog extends DialogFragment {

        private ReplyActionListener listener;

        /**
         * The reply's author gets all three actions, the post owner copy and delete, anyone else
         * only copy.
         */
        public static ReplyActionsDialog newInstance(boolean showEdit, boolean showCopy, boolean showDelete) {
            ReplyActionsDialog dialog = new ReplyActionsDialog();
            Bundle arguments = new Bundle();
            arguments.putBoolean("ARGUMENT_BOOLEAN_SHOW_EDIT", showEdit);
            arguments.putBoolean("ARGUMENT_BOOLEAN_SHOW_COPY", showCopy);
            arguments.putBoolean("ARGUMENT_BOOLEAN_SHOW_DELETE", showDelete);
            dialog.setArguments(arguments);
            return dialog;
        }

        public void setListener(ReplyActionListener listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
            final List<Integer> actions = new ArrayList<>();
            if (arguments.getBoolean("ARGUMENT_BOOLEAN_SHOW_EDIT")) {
                actions.add(R.string.reply_action_edit);
            }
            if (arguments.getBoolean("ARGUMENT_BOOLEAN_SHOW_COPY")) {
                actions.add(R.string.reply_action_copy);
            }
            if (arguments.getBoolean("ARGUMENT_BOOLEAN_SHOW_DELETE")) {
                actions.add(R.string.reply_action_delete);
            }
            CharSequence[] labels = new CharSequence[actions.size()];
            for (int i = 0; i < actions.size(); i++) {
                labels[i] = getString(actions.get(i));
            }
            return new AlertDialog.Builder(requireContext())
                    .setItems(labels, (dialog, which) -> {
                        if (listener == null) {
                            return;
                        }
                        int action = actions.get(which);
                        if (action == R.string.reply_action_edit) {
                            listener.onEditReply();
                        } else if (action == R.string.reply_action_copy) {
                            listener.onCopyReply();
                        } else {
                            listener.onDeleteReply();
                        }
                    })
                    .create();
        }

        public interface ReplyActionListener {

            void onCopyReply();

            void onDeleteReply();

            void onEditReply();

        }

    }

}
