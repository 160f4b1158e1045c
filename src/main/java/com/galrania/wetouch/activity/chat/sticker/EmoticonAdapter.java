/*
 * Grid adapter over a fixed array of thirty text emoticons, with one TextView cell each. Tapping a
 * cell passes that emoticon string to EmoticonListener. The set cannot be changed from outside.
 */
package com.galrania.wetouch.activity.chat.sticker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;

public class EmoticonAdapter extends RecyclerView.Adapter {

    /**
     * Fixed at 30 entries. getItemCount and the click handler both index this array directly, so
     * each position maps straight to an entry.
     */
    private String[] emoticons = new String[]{
            "(｡･ˇ_ˇ･｡)",
            "(๑╹∀╹๑)",
            "(･ิω･ิ)",
            "( ￣(エ)￣)",
            "...φ(･ω･*)☆",
            "( ´Д`)y━･~~",
            "＼(^^＼)",
            "＼(^o^)／",
            "(* -_･)oO○",
            "(^3^)",
            "(・_・｜",
            "(・_・)",
            "(T-T)",
            "(>_<)",
            "(*´>д<)",
            "(::^ω^::)",
            "Σ(´д｀;)",
            "(^-^;",
            "σ(oдolll)",
            "σ(o'ω'o)",
            "ヽ(｀Д´)ﾉ",
            "（#＾ω ＾）",
            "【o´ﾟ□ﾟ`o】",
            "( #｀Д´)",
            "(* - -)",
            "ヾ(*´∀｀*)ﾉ",
            "(///▽///)",
            "(*^o^*)",
            "(\u3000^ω^)",
            "(￣ー￣)"
    };
    private EmoticonListener listener;

    /**
     * Each holder copies the listener when it is created, so a listener set later reaches only
     * holders made after the call.
     */
    public void setListener(EmoticonListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return emoticons.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EmoticonViewHolder) {
            ((EmoticonViewHolder) holder).textView.setText(emoticons[position]);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.emoticon_item, parent, false);
        return new EmoticonViewHolder(view, listener);
    }

    private class EmoticonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private EmoticonListener listener;
        TextView textView;

        public EmoticonViewHolder(View itemView, EmoticonListener listener) {
            super(itemView);
            this.listener = listener;
            textView = itemView.findViewById(R.id.text_view);
            textView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Looks up the emoticon at the holder's current adapter position and hands it on.
            int position = getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onEmoticonSelected(emoticons[position]);
            }
        }
    }

    public interface EmoticonListener {

        void onEmoticonSelected(String emoticon);
    }
}
