/*
 * Action dialogs of the posts. ReplyActionsDialog lists the actions on one reply: edit, copy and
 * delete, each shown only when its flag from newInstance is set, and reports the picked one to its
 * ReplyActionListener. OwnDynamicActionsDialog is the panel of my own post: edit, delete (asked
 * again before its listener hears it) and a footer with cancel; it serves the feed, the single-post
 * screen and a member's posts.
 */
package com.galrania.wetouch.activity.dynamic;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.galrania.wetouch.R;

import java.util.ArrayList;
import java.util.List;

public class DynamicActionDialogs {

    /**
     * Holds only the listener and footer flag in fields, set by the caller after construction
     * rather than through arguments.
     */
    public static class OwnDynamicActionsDialog extends DialogFragment {

        private ActionListener listener;

        private boolean footerVisible;

        /** Read when the dialog is made, so callers set it and the listener before show. */
        public void setFooterVisible(boolean visible) {
            this.footerVisible = visible;
        }

        public void setListener(ActionListener listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Context context = requireContext();
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_own_dynamic_actions, null);
            // The cancel footer shows only when setFooterVisible(true) was called before the
            // dialog was made.
            view.findViewById(R.id.footer).setVisibility(footerVisible ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.own_dynamic_action_edit).setOnClickListener(v -> {
                // The panel closes before the listener runs, so a screen the listener opens is not
                // covered by the panel.
                dismiss();
                if (listener != null) {
                    listener.onEditDynamicClick();
                }
            });
            view.findViewById(R.id.own_dynamic_action_delete).setOnClickListener(v -> {
                // The panel is closed first and a separate confirm dialog is built on the captured
                // context; cancel there does nothing, and only confirm calls onConfirmDelete.
                dismiss();
                new AlertDialog.Builder(context)
                        .setTitle(R.string.own_dynamic_delete_confirm)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.confirm, (dialog, which) -> {
                            if (listener != null) {
                                listener.onConfirmDelete();
                            }
                        })
                        .show();
            });
            view.findViewById(R.id.own_dynamic_action_cancel).setOnClickListener(v -> dismiss());
            // The panel is an AlertDialog wrapping the inflated layout, with no title or buttons
            // of its own.
            return new AlertDialog.Builder(context).setView(view).create();
        }

        public interface ActionListener {

            void onEditDynamicClick();

            void onConfirmDelete();

        }

    }

    public static class ReplyActionsDialog extends DialogFragment {

        /**
         * Like the own-post panel, set by the caller after newInstance; with none set, a tap just
         * closes the list.
         */
        private ReplyActionListener listener;

        /**
         * The reply's author gets all three actions, the post owner copy and delete, anyone else
         * only copy.
         */
        public static ReplyActionsDialog newInstance(boolean showEdit, boolean showCopy, boolean showDelete) {
            // The flags go into the fragment's arguments, which the framework restores with the
            // fragment.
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
            // Missing arguments read as all flags false, giving a list with no items.
            Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
            // String resource ids serve as both labels and action keys, in the fixed order edit,
            // copy, delete, so an item's index equals its index here; with edit off, tapping item
            // 1 gives actions.get(1), delete, and calls onDeleteReply.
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

        /**
         * The dialog calls at most one of these per tap, chosen by the tapped label.
         */
        public interface ReplyActionListener {

            void onCopyReply();

            void onDeleteReply();

            void onEditReply();

        }

    }

}
