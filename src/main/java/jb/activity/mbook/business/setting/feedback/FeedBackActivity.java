/*
 * Runs the feedback screen, where the user toggles problem tags, types a description and a
 * contact, then submits. On submit, onClick calls buildFeedbackText to validate the input and
 * assemble a "mTitle:… mContent:… mContact:…" string. submitFeedback then sends that string
 * URL-encoded as the "cont" parameter of request 4025, and FeedBackCallback receives the outcome.
 * The submit button is disabled while the request runs and is re-enabled by the runnables the
 * callback posts. resubmitAllowed is set by SubmitResultRunnable and switches submission into a
 * mode that refuses text identical to what was last sent.
 */
package jb.activity.mbook.business.setting.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrobex.BaseActivity;
import com.norrobex.net.BaseRequest;
import com.norrobex.overseas.R;
import com.norrobex.util.StringUtil;
import com.norrobex.util.SystemUtil;
import com.norrobex.util.ToastUtil;
import com.norrobex.view.TopView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import jb.activity.mbook.helper.ActivityHelper;
import jb.activity.mbook.business.setting.skin.SkinResources;

/**
 * 意见反馈界面
 */
public class FeedBackActivity extends BaseActivity implements android.view.View.OnClickListener {

    /**
     * Self-reference used by the skin helpers, and reached by the callback runnables through
     * callback.activity.activity.
     */
    FeedBackActivity activity = this;

    private TopView topView;
    private TextView problemSummary, point1, point2, point3, point4, point5, point6, point7, point8, point9, point0;
    private EditText opinionContent, contactInput;
    /**
     * Trimmed labels of the selected tags, in tap order; toggleProblem keeps this list in step
     * with each tag view's selected state.
     */
    private ArrayList<String> selectedProblems = new ArrayList<String>();
    /**
     * content holds the text of the latest submit attempt, or null if validation failed.
     * lastContent holds the last text that was sent and is compared on resubmit to refuse
     * duplicates.
     */
    private String content = null, lastContent = null;
    /**
     * Stays false until SubmitResultRunnable gets a ToastPage with gravity 1. It is
     * package-private so that runnable can set it.
     */
    boolean resubmitAllowed = false;
    Button submitButton;

    /**
     * The trimmed label is the key, so two tags with the same trimmed text would share one list
     * entry and one selected state.
     */
    private void toggleProblem(TextView tv) {
        String temp = tv.getText().toString().trim();

        if (selectedProblems.contains(temp)) {
            tv.setSelected(false);
            selectedProblems.remove(temp);
        } else {
            tv.setSelected(true);
            selectedProblems.add(temp);
        }
    }

    /**
     * Replaces "#" and the three field markers with commas, so user text can't be mistaken for the
     * separators buildFeedbackText writes. For example, "a#b mTitle c" becomes "a,b , c".
     * replaceAll takes a regex, but none of these patterns has special characters.
     */
    private String sanitizeContent(String content) {
        if (content.contains("#")) {
            content = content.replaceAll("#", ",");
        }
        if (content.contains("mTitle")) {
            content = content.replaceAll("mTitle", ",");
        }
        if (content.contains("mContent")) {
            content = content.replaceAll("mContent", ",");
        }
        if (content.contains("mContact")) {
            content = content.replaceAll("mContact", ",");
        }

        return content;
    }

    /**
     * Accepts a string shorter than 11 characters that StringUtil.isNumeric approves, or anything
     * StringUtil accepts as a phone number or an email.
     */
    private boolean isValidContact(String contact) {
        return (contact.length() < 11 && StringUtil.isNumeric(contact))
                || StringUtil.isPhoneNumber(contact) || StringUtil.isEmail(contact);
    }

    /**
     * A null content skips the request entirely, but the keyboard is hidden either way. The catch
     * cannot fire in practice, because Java guarantees the "utf-8" charset.
     */
    private void submitFeedback() {
        if (null != content) {
            BaseRequest queryQbookLatestChapterRequest = new BaseRequest(4025);
            try {
                queryQbookLatestChapterRequest.putQueryParam("cont", URLEncoder.encode(content, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            queryQbookLatestChapterRequest.setCacheToFile(false);
            // A fresh FeedBackCallback per request carries this activity, so the result runnables
            // can reach submitButton and resubmitAllowed.
            queryQbookLatestChapterRequest.setListener(new FeedBackCallback(this), true);
            queryQbookLatestChapterRequest.execute();
        }
        SystemUtil.hideKeyboard(this); //hide keyboard
    }

    private String buildFeedbackText() {
        // These locals shadow the content field, so this method never changes the field itself.
        String contact = null, content = null;

        content = opinionContent.getText().toString().trim();
        contact = contactInput.getText().toString().trim();
        if (null == content || content.equals("")) {
            ToastUtil.showLongToast(FeedBackActivity.this, R.string.feedback_error_tips_1);
            return null;
        } else if (content.length() <= 6) {
            ToastUtil.showLongToast(FeedBackActivity.this, R.string.feedback_error_tips_5);
            return null;
        } else {
            if (null == contact || contact.equals("") || !isValidContact(contact)) {
                ToastUtil.showLongToast(FeedBackActivity.this, R.string.feedback_error_tips_2);
                return null;
            }
            StringBuffer stringBuffer = new StringBuffer();
            if (null != selectedProblems && selectedProblems.size() > 0) {
                stringBuffer.append("mTitle:");
                for (String p : selectedProblems) {
                    stringBuffer.append(p);
                    // indexOf finds the first match, which is correct because toggleProblem never
                    // adds a label twice; every label except the last gets a trailing "#".
                    if (selectedProblems.indexOf(p) != selectedProblems.size() - 1) {
                        stringBuffer.append("#");
                    }
                }
            }
            stringBuffer.append(" mContent:").append(this.sanitizeContent(content));
            stringBuffer.append(" mContact:").append(contact);

            return stringBuffer.toString();
        }
    }

    /**
     * Re-applies the toolbar and submit button drawables. The callback runnables use the same
     * submit drawable when they re-enable the button.
     */
    @Override
    protected void applySkinChanged() {
        super.applySkinChanged();
        topView.setBackground(SkinResources.getToolbarBgDrawable(activity), SkinResources.getSearchIconDrawable(activity));
        findViewById(R.id.submit).setBackgroundDrawable(SkinResources.getImportScanButtonDrawable(activity));
    }

    @Override
    public int getFunid() {
        return 4025;
    }

    /**
     * Must run after setContentView, because every view is looked up by id; onCreate keeps that
     * order.
     */
    public void init() {
        point1 = (TextView) findViewById(R.id.point_1);
        point2 = (TextView) findViewById(R.id.point_2);
        point3 = (TextView) findViewById(R.id.point_3);
        point4 = (TextView) findViewById(R.id.point_4);
        point5 = (TextView) findViewById(R.id.point_5);
        point6 = (TextView) findViewById(R.id.point_6);
        point7 = (TextView) findViewById(R.id.point_7);
        point8 = (TextView) findViewById(R.id.point_8);
        point9 = (TextView) findViewById(R.id.point_9);
        point0 = (TextView) findViewById(R.id.point_0);

        point1.setOnClickListener(this);
        point2.setOnClickListener(this);
        point3.setOnClickListener(this);
        point4.setOnClickListener(this);
        point5.setOnClickListener(this);
        point6.setOnClickListener(this);
        point7.setOnClickListener(this);
        point8.setOnClickListener(this);
        point9.setOnClickListener(this);
        point0.setOnClickListener(this);

        opinionContent = (EditText) findViewById(R.id.opinion_content);
        contactInput = (EditText) findViewById(R.id.contact);
        problemSummary = (TextView) findViewById(R.id.problem_summary);
        problemSummary.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.problem_summary: {
                Intent intent = new Intent(FeedBackActivity.this, ProblemSummaryActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.submit: {
                // First mode: every valid text is sent and stored. lastContent is overwritten even
                // when validation fails, which leaves it null.
                if (!resubmitAllowed) {
                    lastContent = buildFeedbackText();
                    content = lastContent;
                    if (null != content) {
                        // The button stays unclickable and grey until one of the callback
                        // runnables restores it.
                        submitButton.setClickable(false);
                        submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.mb_pop_button_right_unsel));
                        submitFeedback();
                    }
                } else {
                    content = buildFeedbackText();
                    if (null == content) {
                        break;
                    }
                    if (content.equals(lastContent)) {
                        ToastUtil.showShortToast(FeedBackActivity.this, R.string.feedback_error_tips_4);
                    } else {
                        lastContent = content;
                        resubmitAllowed = false;
                        submitButton.setClickable(false);
                        submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.mb_pop_button_right_unsel));
                        submitFeedback();
                    }
                }
                break;
            }
            case R.id.point_1: {
                toggleProblem(point1);
                break;
            }
            case R.id.point_2: {
                toggleProblem(point2);
                break;
            }
            case R.id.point_3: {
                toggleProblem(point3);
                break;
            }
            case R.id.point_4: {
                toggleProblem(point4);
                break;
            }
            case R.id.point_5: {
                toggleProblem(point5);
                break;
            }
            case R.id.point_6: {
                toggleProblem(point6);
                break;
            }
            case R.id.point_7: {
                toggleProblem(point7);
                break;
            }
            case R.id.point_8: {
                toggleProblem(point8);
                break;
            }
            case R.id.point_9: {
                toggleProblem(point9);
                break;
            }
            case R.id.point_0: {
                toggleProblem(point0);
                break;
            }
            default:
                break;
        }

    }

    /**
     * The order matters: applySkinChanged needs topView and the submit button to exist, so it runs
     * last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_feedback);

        topView = (TopView) findViewById(R.id.topview);
        ActivityHelper.initTopView(activity, topView);
        topView.setBackTitleRes(R.string.feedback_title);
        topView.setActivity(activity);
        topView.setRightVisibility(View.GONE);

        init();
        applySkinChanged();
    }

}
