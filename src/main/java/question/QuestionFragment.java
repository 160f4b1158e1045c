/*
 * Shows one question page, records the user's choices and submits them with QuestionAnswerTask,
 * then turns the same page into a results view. Arguments are read into fields in onCreateView,
 * and the selection list built from them is shared by reference with the adapter, so option taps
 * change it here and only a rebind is requested. The submit button works in two steps: the first
 * press sends the choices and, on success, adds the user's vote to the local counts and reveals
 * the other-text row; the second press moves on, or on the last page credits the reward and closes
 * the activity. Text typed into the other row is sent again on that second press or, failing that,
 * when the view is destroyed.
 */
package question;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.MessageFragment;
import com.galrania.wetouch.activity.question.QuestionActivity;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.ui.CustomRecyclerView;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.login.entity.InitResultEntity;
import com.galrania.wetouch.webservice.task.question.QuestionAnswerTask;
import com.galrania.wetouch.webservice.task.question.entity.RewardEntity;

import java.util.ArrayList;

public class QuestionFragment extends MessageFragment implements View.OnClickListener,
  QuestionOptionsAdapter.AnswerListener, QuestionAnswerTask.QuestionAnswerTaskListener {

    private final static String INPUT_INT_QUESTION_GROUP_NUMBER = "INPUT_INT_QUESTION_GROUP_NUMBER";
    private final static String INPUT_INT_QUESTION_NUMBER = "INPUT_INT_QUESTION_NUMBER";
    private final static String INPUT_INT_QUESTION_TYPE = "INPUT_INT_QUESTION_TYPE";
    private final static String INPUT_STRING_QUESTION = "INPUT_STRING_QUESTION";
    private final static String INPUT_STRING_ARRAY_QUESTION_OPTIONS_LIST = "INPUT_STRING_ARRAY_QUESTION_OPTIONS_LIST";
    private final static String INPUT_INTEGER_ARRAY_QUESTION_ANSWERS_LIST = "INPUT_INTEGER_ARRAY_QUESTION_ANSWERS_LIST";
    private final static String INPUT_STRING_QUESTION_IMAGE_URL = "INPUT_STRING_QUESTION_IMAGE_URL";
    private final static String INPUT_BOOLEAN_IS_LAST_QUESTION_PAGE = "INPUT_BOOLEAN_IS_LAST_QUESTION_PAGE";
    private final static String INPUT_SERIALIZABLE_REWARD = "INPUT_SERIALIZABLE_REWARD";

    /**
     * Any other questionType is handled as multiple choice, where each tap toggles one option.
     */
    private final static int QUESTION_TYPE_RADIO = 0;

    private int groupNumber;
    private int questionNumber;
    private int questionType;
    private String question;
    private String questionImage;
    private ArrayList options;
    private ArrayList answers;
    private RewardEntity reward;

    /**
     * One 0/1 flag per non-empty option, sent to the server as the answer and given to the adapter
     * as its types list.
     */
    private ArrayList selected;
    private QuestionOptionsAdapter adapter;
    /**
     * Set after the first successful submit; it switches the button from sending to navigating and
     * blocks a second count update.
     */
    private boolean answered = false;
    private boolean isLastQuestion;
    private boolean submitPending;   // other text has already been sent
    private String otherText;

    private void setupViews() {
        // contentView stays null until onCreateView has inflated the layout.
        if (contentView == null) {
            return;
        }

        setupRecyclerView();
        setupSubmitButton();
    }

    private void setupRecyclerView() {
        CustomRecyclerView recyclerView = (CustomRecyclerView) contentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The first call hands the adapter the same lists held here; later calls ask the existing
        // adapter to rebind, and each newly inflated list is given the adapter.
        if (adapter == null) {
            adapter = new QuestionOptionsAdapter(this, question, questionImage, options, answers, selected);
        } else {
            adapter.notifyDataSetChanged();
        }
        recyclerView.setAdapter(adapter);
    }

    private void setupSubmitButton() {
        contentView.findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    private void readArguments() {
        // Without arguments the page cannot be built, so the hosting activity is closed.
        if (getArguments() == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }

        groupNumber = getArguments().getInt(INPUT_INT_QUESTION_GROUP_NUMBER);
        questionNumber = getArguments().getInt(INPUT_INT_QUESTION_NUMBER);
        questionType = getArguments().getInt(INPUT_INT_QUESTION_TYPE);
        question = getArguments().getString(INPUT_STRING_QUESTION);
        questionImage = getArguments().getString(INPUT_STRING_QUESTION_IMAGE_URL);
        options = getArguments().getStringArrayList(INPUT_STRING_ARRAY_QUESTION_OPTIONS_LIST);
        answers = getArguments().getIntegerArrayList(INPUT_INTEGER_ARRAY_QUESTION_ANSWERS_LIST);
        reward = (RewardEntity) getArguments().getSerializable(INPUT_SERIALIZABLE_REWARD);

        // Empty option strings get no flag, so selected can be shorter than options; e.g. options
        // ["A", "B", ""] give [0, 0].
        selected = new ArrayList();
        for (String option : (ArrayList<String>) options) {
            if (!StringUtils.isEmpty(option)) {
                selected.add(0);
            }
        }
        isLastQuestion = getArguments().getBoolean(INPUT_BOOLEAN_IS_LAST_QUESTION_PAGE, false);
    }

    /**
     * Before an answer is recorded a press needs at least one chosen option, shows a progress
     * dialog and sends; after that a press navigates instead.
     */
    private void submitAnswer() {
        if (answered) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((QuestionActivity) getActivity()).hideKeyboard();

                if (isLastQuestion) {

                    // save reward into member's info
                    if (reward != null) {
                        // sticker
                        if ("sticker".equalsIgnoreCase(reward.getType())) {
                            // The sticker is added to both the owned and the shown lists of the
                            // cached init result, only when all three are present.
                            InitResultEntity result = LoginManager.getInstance().getInitResult();
                            if (result != null && result.getStickers() != null && result.getStickerShowList() != null) {
                                result.getStickers().add(reward.getReceive());
                                result.getStickerShowList().add(reward.getReceive());
                            }
                        }

                        // superlikes
                        if ("superlike".equalsIgnoreCase(reward.getType()) && LoginManager.getInstance().getInitResult() != null) {
                            try {
                                InitResultEntity result = LoginManager.getInstance().getInitResult();
                                int originSuperQuota = result.getSuperQuota();
                                // receive holds the number of extra superlikes as text; e.g. quota
                                // 2 and receive "3" leave 5, while a non-numeric value is logged
                                // and the quota left unchanged.
                                int count = Integer.valueOf(reward.getReceive());
                                originSuperQuota += count;
                                result.setSuperQuota(originSuperQuota);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Asks for the init data to be reloaded, then closes the question flow.
                    BroadcastSender.sendRefreshInitTask(getActivity());
                    getActivity().finish();

                } else {
                    ((QuestionActivity) getActivity()).showNextQuestion();
                }
            }

            // ensure other option text is sent to server
            if (!StringUtils.isEmpty(otherText)) {
                // Marks the text as sent so onDestroyView does not send it again; the response
                // reaches onQuestionAnswerResponseSuccess, which returns early because answered is
                // already true.
                submitPending = true;
                sendAnswer();
            }
            return;
        }

        for (int o : (ArrayList<Integer>) selected) {
            if (o == 1) {
                showDialog("", "", false);
                sendAnswer();
                return;
            }
        }

        Toast.makeText(getActivity(), R.string.question_result_choose_option_header, Toast.LENGTH_LONG).show();
    }

    private void sendAnswer() {
        // Sends the current flags with the other text, which is still null if nothing was typed.
        startTask2(new QuestionAnswerTask(groupNumber, questionNumber, selected, otherText, this));
    }

    private void showAnsweredState() {
        // Rebinds the option rows with the other row enabled so they show counts and bars, then
        // scrolls toward the end of the list.
        if (adapter != null) {
            adapter.setOtherEnabled(true);
            adapter.notifyItemRangeChanged(1, selected.size() + 1);
            if (contentView != null) {
                ((CustomRecyclerView) contentView.findViewById(R.id.recycler_view)).smoothScrollToPosition(selected.size() + 1);
            }
        }
    }

    @Override
    public void onOtherTextChanged(String text) {
        otherText = text;
        // From 250 characters on a warning is shown, with the "##" placeholder in the message
        // replaced by the limit; the text itself is kept as typed.
        if (otherText.length() >= 250) {
            Toast.makeText(getActivity(), getString(R.string.question_check_limit_message).replace("##", "250"), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onOptionClicked(int position) {
        // position comes from a row tap minus the header, so it is checked against selected before
        // use.
        if (selected == null || selected.isEmpty() || position >= selected.size() || position < 0) {
            return;
        }

        // Radio: the tapped option becomes 1 and every other 0, so all option rows are rebound;
        // multiple choice flips one flag and rebinds only its row, at position + 1 for the header.
        if (questionType == QUESTION_TYPE_RADIO) {
            for (int i = 0; i < selected.size(); i++) {
                selected.set(i, (i == position ? 1 : 0));
            }
            adapter.notifyItemRangeChanged(1, selected.size());
        } else {
            selected.set(position, (0 == (int) selected.get(position) ? 1 : 0));
            adapter.notifyItemChanged(position + 1);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_submit) {
            return;
        }
        submitAnswer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (adapter == null) {
            readArguments();
        }
        contentView = inflater.inflate(R.layout.fragment_question, container, false);
        setupViews();
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // submit the option text when leaving without submitting the answer
        if (!submitPending && !StringUtils.isEmpty(otherText)) {
            sendAnswer();
        }
    }

    @Override
    public void onQuestionAnswerResponseFailed(int code, String message) {
        // A failure leaves answered false, so pressing submit sends again.
        dismissDialog();
        showToast(code, message);
    }

    @Override
    public void onQuestionAnswerResponseNetworkError(ErrorType errorType) {
        dismissDialog();
        showError(errorType, true);
    }

    @Override
    public void onQuestionAnswerResponseSuccess() {
        // The second send of the other text also ends here; returning early keeps counts from
        // being incremented twice.
        if (answered) {
            return;
        }

        dismissDialog();

        // Adds the user's own vote to the local counts so the results view includes it; e.g.
        // counts [4, 2] with selected [0, 1] become [4, 3].
        for (int i = 0; i < selected.size(); i++) {
            if ((int) selected.get(i) == 1 && i < answers.size()) {
                int count = (int) answers.get(i);
                answers.set(i, ++count);
            }
        }
        answered = true;
        showAnsweredState();

        // The button then reads Done on the last page and Next otherwise.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        ((Button) contentView.findViewById(R.id.btn_submit))
          .setText(getString(isLastQuestion ? R.string.btn_done : R.string.btn_next));
    }
}
