/*
 * Shows an FAQ list where each entry is either a section title or a question with an expandable
 * answer, followed by a contact-us row. An entry with a non-empty title counts as a title, and any
 * other entry counts as a question. A tapped question animates its answer open or closed. The
 * entry itself holds the open flag and an animation-running flag, so the state survives row
 * recycling. The contact row reports taps to the listener.
 */
package com.galrania.wetouch.activity.more;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import anim.ExpandCollapseAnimation;

import com.galrania.wetouch.R;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.task.more.entity.FAQListEntity;

import java.util.List;

public class FaqAdapter extends RecyclerView.Adapter {

    public interface OnContactUsListener {
        void onContactUsClick();
    }

    /**
     * Final and used directly as the row source; its entries are cast to FAQListEntity.
     */
    private final List items;
    private final OnContactUsListener listener;

    public FaqAdapter(OnContactUsListener listener, List items) {
        this.listener = listener;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // One extra row is always counted for the contact footer, at position items.size().
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions at or past the list end are the footer; checking this first keeps items.get in
        // range.
        if (position >= items.size()) {
            return 2; // contact us footer
        }
        FAQListEntity faq = (FAQListEntity) items.get(position);
        if (!StringUtils.isEmpty(faq.getTitle())) {
            return 0; // title
        } else {
            return 1; // question
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleViewHolder) {
            FAQListEntity faq = (FAQListEntity) items.get(position);
            ((TitleViewHolder) holder).titleText.setText(faq.getTitle());
        } else if (holder instanceof QuestionViewHolder) {
            FAQListEntity faq = (FAQListEntity) items.get(position);
            // Binding follows the stored open flag: an up arrow with the answer shown when open, a
            // down arrow with the answer hidden when closed.
            boolean openAnswer = faq.isOpenAnswer();
            ((QuestionViewHolder) holder).questionText.setText(faq.getQuestion());
            ((QuestionViewHolder) holder).questionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, openAnswer ? R.drawable.aptic_up : R.drawable.aptic_down, 0);
            ((QuestionViewHolder) holder).answerText.setText(faq.getAnswer());
            ((QuestionViewHolder) holder).answerText.setVisibility(openAnswer ? View.VISIBLE : View.GONE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 is a title, 1 a question, and any other type the contact footer.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_faq_title, parent, false);
            return new TitleViewHolder(v);
        } else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_faq_question, parent, false);
            return new QuestionViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_faq_footer, parent, false);
            return new ContactUsViewHolder(v);
        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View rootView) {
            titleText = rootView.findViewById(R.id.titleText);
        }

    }

    public class QuestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView questionText;
        TextView answerText;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View rootView) {
            rootView.setOnClickListener(this);
            questionText = rootView.findViewById(R.id.questionText);
            answerText = rootView.findViewById(R.id.answerText);
        }

        /**
         * Runs a 350 ms expand or collapse on the answer view. The entry's open flag flips only in
         * onAnimationEnd, so a rebind during the animation still shows the old state.
         */
        private void toggleAnswer(final FAQListEntity faq) {
            // Starting from a closed answer (open false), expand is true and the answer grows into
            // view.
            boolean expand = !faq.isOpenAnswer();
            ExpandCollapseAnimation animation = new ExpandCollapseAnimation(answerText, expand);
            animation.setDuration(350);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Set at start so onClick ignores further taps while this entry animates.
                    faq.setIsAnimationRunning(true);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    faq.setIsOpenAnswer(!faq.isOpenAnswer());
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            answerText.startAnimation(animation);
            // The running flag is cleared after the animation's duration by a delayed post on the
            // view, not by the end callback.
            answerText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    faq.setIsAnimationRunning(false);
                }
            }, animation.getDuration());
        }

        @Override
        public void onClick(View v) {
            // No header row here, so the adapter position is the index into items.
            int position = getAdapterPosition();
            FAQListEntity faq = (FAQListEntity) items.get(position);
            // Taps during a running animation are dropped, so the open flag cannot flip twice for
            // one animation.
            if (faq.isAnimationRunning()) {
                return;
            }
            // The arrow shows the target state at once, from the flag before toggling: an open
            // answer gets the down arrow.
            questionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, faq.isOpenAnswer() ? R.drawable.aptic_down : R.drawable.aptic_up, 0);
            toggleAnswer(faq);
        }

    }

    /**
     * Forwards contact-button taps to the listener supplied to the adapter.
     */
    public class ContactUsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        Button contactButton;

        public ContactUsViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View rootView) {
            contactButton = rootView.findViewById(R.id.contactButton);
            contactButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.contactButton:
                    listener.onContactUsClick();
                    break;
            }
        }

    }

}
