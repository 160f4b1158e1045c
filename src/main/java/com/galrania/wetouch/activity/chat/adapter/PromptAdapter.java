/*
 * Shows at most one prompt cell. Both its presence and its text come from the login manager's init
 * result, which is read again on every count and bind. getItemCount returns 1 for a positive
 * prompt type, except that type 3 also needs a non-empty real-confirm URL. bindPrompt picks the
 * string by type. For type 2 it picks one at random, once per adapter instance. Only taps on the
 * text reach PromptClickListener.
 */
package com.galrania.wetouch.activity.chat.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.task.login.entity.InitResultEntity;

import java.util.Random;

import adapter.CardListAdapter;

/**
 * 提示适配器
 */
public class PromptAdapter implements CardListAdapter.Section
{
    private PromptClickListener listener;
    /**
     * -1 means no prompt has been chosen yet. Once set, the value stays for the life of this
     * instance.
     */
    private int promptIndex = -1;
    /**
     * The pool that type 2 picks from. Its length bounds the random index.
     */
    private int[] promptTextIds = {
            R.string.chat_prompt_text_with_circle,
            R.string.chat_prompt_text_total_count,
            R.string.chat_prompt_text_show_you,
            R.string.chat_prompt_text_show_custom
    };

    public PromptAdapter(PromptClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        bindPrompt((PromptViewHolder) viewHolder);
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_prompt_cell;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View itemView) {
        return new PromptViewHolder(itemView);
    }

    @Override
    public int getItemCount()
    {
        int flag = 0;
        InitResultEntity initEntity = LoginManager.getInstance().getInitResult();
        if (initEntity != null)
        {
            // For example, type 1 gives 1, type 3 with an empty real-confirm URL gives 0, and type
            // 0 or a negative type gives 0.
            int showEditProfile = initEntity.getShowEditProfilePromptType();
            flag = showEditProfile > 0 ? 1 : 0;

            if (showEditProfile == 3 && StringUtils.isEmpty(initEntity.getRealConfirmUrl()))
                flag = 0;
        }

        return flag;
    }

    private void bindPrompt(PromptViewHolder viewHolder)
    {
        // The default covers any type not matched below, such as a type above 3.
        int stringResId = R.string.chat_prompt_text_with_circle;

        InitResultEntity initEntity = LoginManager.getInstance().getInitResult();
        int showType = initEntity != null ? initEntity.getShowEditProfilePromptType() : 0;
        switch (showType)
        {
            case 3:
                stringResId = R.string.chat_prompt_text_show_circle;
                break;
            case 2:
                // 随机选取一条提示，选定后保持不变
                if (promptIndex < 0)
                    promptIndex = new Random().nextInt(promptTextIds.length);
                // nextInt(length) returns a value from 0 to length-1, so the index is always in
                // range.
                stringResId = promptTextIds[promptIndex];
                break;
            case 1:
                stringResId = R.string.chat_prompt_text_circle_love;
                break;
        }
        vh_getTextView(viewHolder).setText(stringResId);
    }

    private class PromptViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private TextView textView;

        public PromptViewHolder(View itemView)
        {
            super(itemView);

            textView = itemView.findViewById(R.id.chat_prompt_text);
            // Only the text view gets the click listener, not the whole cell.
            textView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener().onPromptClick();
        }
    }

    private PromptClickListener listener() {
        return listener;
    }

    private TextView vh_getTextView(PromptViewHolder viewHolder) {
        return viewHolder.textView;
    }

    public interface PromptClickListener
    {
        void onPromptClick();
    }
}
