/*
 * Renders one survey question as a scrolling list: a header row with the question text and image,
 * one row per option, and a free-text other row that only exists once it is enabled. The option,
 * count and selection lists are stored by reference, so the owner changes them in place and then
 * asks for a rebind instead of passing new data. Option taps and edits in the other field go back
 * through AnswerListener. After setOtherEnabled(true) the option rows switch to a results view
 * that shows each count and an animated bar, and option taps are ignored.
 */
package question;

import android.animation.ObjectAnimator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.ui.UrlImageView;
import com.galrania.wetouch.util.StringUtils;

import java.util.ArrayList;

public class QuestionOptionsAdapter extends RecyclerView.Adapter {

    /**
     * Adapter position 0 is always the question and position options.size()+1 the other row; every
     * position between is an option at index position-1.
     */
    private final static int VIEW_TYPE_QUESTION = 0;
    private final static int VIEW_TYPE_OPTION = 1;
    private final static int VIEW_TYPE_OTHER = 2;

    private String  question;
    private String  questionImage;
    private ArrayList<String> options;
    /**
     * One flag per entry in counts, set once that row's bar has animated, so a recycled row jumps
     * straight to its final value instead of replaying the animation.
     */
    private ArrayList<Boolean> animated;
    /**
     * counts holds votes per option index and types holds 1 for an option the user chose; both
     * follow the order of options but may be shorter, which the bind code checks.
     */
    private ArrayList<Integer> counts;
    private ArrayList<Integer> types;
    private boolean   otherEnabled;
    private String  otherText;

    private AnswerListener listener;

    /**
     * The lists are stored, not copied; counts must be non-null, and its size here sets the initial
     * size of animated.
     */
    public QuestionOptionsAdapter(AnswerListener listener, String question, String questionImage,
      ArrayList options, ArrayList counts, ArrayList types) {
        this.listener = listener;
        this.question = question;
        this.questionImage = questionImage;
        this.options = options;
        this.counts = counts;
        this.types = types;

        this.animated = new ArrayList();
        for (int c : this.counts) {
            animated.add(false);
        }
    }

    /**
     * The bar's max is the sum of all counts and its value is this option's count, on the primary
     * progress for chosen options and the secondary progress for the rest. Example: counts [3, 1]
     * give max 4, so option 0 fills three quarters. Only the first bind of a position animates
     * from 0 over 300 ms.
     */
    private void animateProgress(final ProgressBar progressBar, final int position) {
        int totalCount = 0;
        for (int c : counts) {
            totalCount += c;
        }
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setMax(totalCount);
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);

        while (animated.size() <= position) {
            animated.add(false);
        }
        if (animated.get(position)) {
            if (types.get(position) == 1) {
                progressBar.setProgress((int) counts.get(position));
            } else {
                progressBar.setSecondaryProgress((int) counts.get(position));
            }
        } else {
            ObjectAnimator animator = ObjectAnimator.ofInt(progressBar,
              (types.get(position) == 1 ? "progress" : "secondaryProgress"),
              0, (int) counts.get(position));
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(300);
            animator.start();
            animated.set(position, true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_QUESTION) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_question, parent, false);
            return new QuestionHolder(view);
        } else if(viewType == VIEW_TYPE_OTHER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_other, parent, false);
            return new OtherHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_option, parent, false);
            return new OptionHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        if (holder instanceof QuestionHolder) {
            QuestionHolder qHolder = (QuestionHolder) holder;
            qHolder.title.setText(question);
            if (!StringUtils.isEmpty(questionImage)) {
                qHolder.image.loadImageWithCrop(questionImage, 0, 0, false);
            } else {
                qHolder.image.setScaleType(ImageView.ScaleType.CENTER);
                qHolder.image.setImageResource(R.drawable.background_login_logo);
            }
        } else if (holder instanceof OptionHolder) {
            int position = pos - 1;
            // Positions outside options or types leave the recycled row untouched, since types can
            // be shorter than options.
            if (position < 0 || position >= options.size() || position >= types.size()) {
                return;
            }

            String optionStr = (String) options.get(position);
            // In the results view the count is appended to a non-empty label, e.g. "Yes(3)", and
            // the bar is shown; before that only the label and selection icon are set.
            if (isOtherEnabled()) {
                if (position < counts.size()) {
                    if (!StringUtils.isEmpty(optionStr)) {
                        optionStr += "("+ counts.get(position) + ")";
                    }
                    animateProgress(((OptionHolder) holder).progress, position);
                }
            }
            ((OptionHolder) holder).label.setText(optionStr);
            ((OptionHolder) holder).icon.setSelected((int)types.get(position) == 1);
        } else if (holder instanceof OtherHolder) {
            // Without stored text the row is left as it is; setText also fires this holder's
            // TextWatcher, which reports the same text back to the listener.
            if (!isOtherEnabled() || StringUtils.isEmpty(otherText)) {
                return;
            }
            ((OtherHolder) holder).container.setSelected(true);
            ((OtherHolder) holder).editText.setText(otherText);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_QUESTION;
        } else if (position == options.size() + 1) {
            return VIEW_TYPE_OTHER;
        }
        return VIEW_TYPE_OPTION;
    }

    @Override
    public int getItemCount() {
        // Header plus options, plus the other row only when enabled, matching the position
        // getItemViewType gives the other type.
        return options.size() + (isOtherEnabled() ? 2 : 1);
    }

    public boolean isOtherEnabled() {
        return otherEnabled;
    }

    public void setOtherEnabled(boolean enabled) {
        this.otherEnabled = enabled;
    }

    public class QuestionHolder extends RecyclerView.ViewHolder {
        TextView title;
        UrlImageView image;

        public QuestionHolder(View view) {
            super(view);
            bindViews(view);
        }

        private void bindViews(View view) {
            title = (TextView) view.findViewById(R.id.question_title);
            image = (UrlImageView) view.findViewById(R.id.question_image);
        }
    }

    public class OptionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView icon;
        TextView label;
        ProgressBar progress;

        public OptionHolder(View view) {
            super(view);
            bindViews(view);
        }

        private void bindViews(View view) {
            view.setOnClickListener(this);
            icon = (ImageView) view.findViewById(R.id.option_icon);
            label = (TextView) view.findViewById(R.id.option_label);
            progress = (ProgressBar) view.findViewById(R.id.option_progress);
        }

        @Override
        public void onClick(View v) {
            // The index passed on is the option index, i.e. adapter position minus the header row.
            if (isOtherEnabled()) {
                return;
            }
            listener.onOptionClicked(getAdapterPosition() - 1);
        }
    }

    public class OtherHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, TextWatcher {
        View container;
        EditText editText;

        public OtherHolder(View view) {
            super(view);
            bindViews(view);
        }

        private void bindViews(View view) {
            container = view.findViewById(R.id.other_container);
            editText = (EditText) view.findViewById(R.id.other_edit_text);
            editText.setOnFocusChangeListener(this);
            editText.addTextChangedListener(this);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v.getId() != R.id.other_edit_text) {
                return;
            }
            container.setSelected(hasFocus);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!isOtherEnabled()) {
                return;
            }
            otherText = s.toString();
            listener.onOtherTextChanged(otherText);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Callbacks to the owner: the other field's text on every change, and the 0-based option index
     * on a tap.
     */
    public interface AnswerListener {
        void onOtherTextChanged(String text);
        void onOptionClicked(int position);
    }
}
