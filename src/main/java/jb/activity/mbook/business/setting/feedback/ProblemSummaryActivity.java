/*
 * Shows the common-questions list opened from the feedback screen. onCreate sets the layout and
 * top bar, then initSummaryList adds a header and calls loadSummaries. loadSummaries pairs two
 * string arrays into SummaryItem objects and hands them to a SummaryAdapter. The skin is applied
 * last, once topView exists.
 */
package jb.activity.mbook.business.setting.feedback;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.norrobex.BaseActivity;
import com.norrobex.overseas.R;
import com.norrobex.view.TopView;

import java.util.ArrayList;

import jb.activity.mbook.helper.ActivityHelper;
import jb.activity.mbook.business.setting.skin.SkinResources;

/**
 * 常见问题解答界面
 */
public class ProblemSummaryActivity extends BaseActivity {
    private ProblemSummaryActivity activity = this;

    private TopView topView;
    private ListView summaryList = null;
    private ArrayList<SummaryItem> summaryItems = null;
    private SummaryAdapter adapter = null;

    /**
     * The header is added before loadSummaries calls setAdapter, an order that older ListView
     * versions require. It is inflated without a parent, which is why the lint warning is
     * suppressed.
     */
    @SuppressLint("InflateParams")
    private void initSummaryList() {
        summaryList = (ListView) findViewById(R.id.summarys);
        summaryList.addHeaderView(LayoutInflater.from(this).inflate(R.layout.item_setting_feedback_problem_summary_header, null));
        loadSummaries();
    }

    /**
     * The loop runs over the titles, so the answer array needs at least as many entries or an
     * ArrayIndexOutOfBoundsException is thrown; extra answers are ignored. For example, 5 titles
     * and 5 answers give 5 rows.
     */
    private void loadSummaries() {
        String[] summaryTitles = getResources().getStringArray(R.array.summary_title);
        String[] summaryAnswers = getResources().getStringArray(R.array.summary_answer);

        summaryItems = new ArrayList<SummaryItem>();
        for (int i = 0; i < summaryTitles.length; i++) {
            summaryItems.add(new SummaryItem(summaryTitles[i], summaryAnswers[i]));
        }

        adapter = new SummaryAdapter(this);
        adapter.setItems(summaryItems);
        summaryList.setAdapter(adapter);
    }

    @Override
    protected void applySkinChanged() {
        super.applySkinChanged();
        topView.setBackground(SkinResources.getToolbarBgDrawable(activity), SkinResources.getSearchIconDrawable(activity));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_feedback_problem_summary);
        topView = (TopView) findViewById(R.id.topview);
        ActivityHelper.initTopView(activity, topView);
        topView.setBackTitleRes(R.string.summary_title);
        topView.setActivity(activity);
        topView.setRightVisibility(View.GONE);

        initSummaryList();
        applySkinChanged();
    }

    /**
     * An immutable-in-practice pair of question title and answer, built only by loadSummaries.
     */
    class SummaryItem {

        String title;

        String answer;

        public SummaryItem(String title, String answer) {
            this.title = title;
            this.answer = answer;
        }

        public String getTitle() {
            return title;
        }

        public String getAnswer() {
            return answer;
        }
    }
}
