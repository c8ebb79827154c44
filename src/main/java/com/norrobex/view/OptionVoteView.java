/*
 * Renders a poll card and submits the user's vote. setQuestion binds a RecBlock; if it has no
 * parsed VoteQuestion yet, an empty card is drawn and loadQuestion fetches it over GET, with the
 * response handed to handleData and posted to the UI thread, while otherwise renderVote draws it
 * at once. renderVote rebuilds every child: the title, one row per choice (progress bars once
 * voted, selectable rows before), then the submit row. Taps on rows update both the row's selected
 * state and the matching VoteChoice, and the submit tap POSTs the selected choice names with an
 * MD5 sign.
 */
package com.norrobex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.net.ApiRequest;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.overseas.R;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.data.VoteChoice;
import com.norrobex.protocol.data.VoteQuestion;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.user.UserLoginActivity;
import com.norrobex.util.ScreenUtil;
import com.norrobex.util.SignUtil;
import com.norrobex.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OptionVoteView extends LinearLayout implements View.OnClickListener, DataListener {
    
	Context context;
    private View titleView;
    private TextView modeText;
    private TextView titleText;
    private TextView totalText;
    private List<View> optionViews = new ArrayList<View>();
    private View submitView;
    private View divider;

    TextView submitText;
    ProgressBar submitProgress;
    RecBlock  question;
    
    public OptionVoteView(Context context){
    	super(context);
    	initViews();
    }
    
    public OptionVoteView(Context context, AttributeSet attrs){
    	super(context, attrs);
    	initViews();
    }
    
    /**
     * Picks one of five layered bar drawables by row position so bars look distinct; positions
     * past 4 reuse the first.
     */
    private Drawable progressDrawable(int position){
    	LayerDrawable drawable;
    	switch(position){
    	case 0:
    		drawable = (LayerDrawable)getResources().getDrawable(R.drawable.option_vote_progressbar_bg);
    		break;
    	case 1:
    		drawable = (LayerDrawable)getResources().getDrawable(R.drawable.option_vote_progressbar_bg2);
    		break;
    	case 2:
    		drawable = (LayerDrawable)getResources().getDrawable(R.drawable.option_vote_progressbar_bg3);
    		break;
    	case 3:
    		drawable = (LayerDrawable)getResources().getDrawable(R.drawable.option_vote_progressbar_bg4);
    		break;
    	case 4:
    		drawable = (LayerDrawable)getResources().getDrawable(R.drawable.option_vote_progressbar_bg5);
    		break;
    	default:
    		drawable = (LayerDrawable)getResources().getDrawable(R.drawable.option_vote_progressbar_bg);
    		break;
    	}
    	return drawable;
    }
    
    /**
     * Parses the server JSON into a VoteQuestion, stores it on the bound RecBlock and redraws; a
     * parse failure is only logged, leaving the card as it was.
     */
    void loadFromJson(String json) {
		try {
			JSONObject data = new JSONObject(json);
			VoteQuestion q = new VoteQuestion(data);
			question.setInfo(q);
			renderVote(question.getInfo());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
    }
    
    private void initViews(){
    	context = getContext();
        setOrientation(VERTICAL);
        setPadding(ScreenUtil.dipToPx(context, 10f), 1, ScreenUtil.dipToPx(context, 10f), ScreenUtil.dipToPx(context, 8f));
        setBackgroundResource(R.color.white);
        titleView = inflate(context, R.layout.vote_title, null);
        modeText = (TextView) titleView.findViewById(R.id.mTextViewMode);
        titleText = (TextView) titleView.findViewById(R.id.mTextViewVoteTitle);
        totalText = (TextView) titleView.findViewById(R.id.vote_totals);
        submitView = inflate(context, R.layout.vote_submit, null);
        submitView.setOnClickListener(this);
        submitText = (TextView) submitView.findViewById(R.id.submitText);
        submitProgress = (ProgressBar) submitView.findViewById(R.id.mProgressBarVote);
        divider = submitView.findViewById(R.id.mDivide);
        submitText.setOnClickListener(this);
        addView(titleView);
    }
    
    public void loadQuestion(){
    	ApiRequest request = new ApiRequest();
    	request.setMethod(ApiRequest.HttpMethod.GET);
		// The RecBlock's description serves as the question id in the path, and the user id goes
		// in the gg query parameter.
		request.setPath("/v1/question/" + question.getDescription()+"?");
		request.putQueryParam("gg", AppConfig.getUserId());
		request.setParseMode(ProtocolType.PROTOCOL_JSON_PARSRE);
		request.setContentType("application/json;charset=utf-8");
		request.setListener(this, true);
		request.execute();
    }
    
    public void setQuestion(RecBlock quest){
    	if(quest == null){
    		return;
    	}
        this.question = quest;
        titleText.setText(quest.getTitle());
        // With no parsed question, renderVote(null) draws only the title and submit row, with the
        // multi-choice label and the submit text hidden, until the fetch completes.
        if(question.getInfo() == null){
            renderVote(null);
            loadQuestion();
        }
        else{
        	renderVote(question.getInfo());
        }
    }
	
	public void renderVote(VoteQuestion vq) {
		optionViews.clear();
		// removeAllViews detaches titleView and submitView too, which is why both are added back
		// below on every render.
		removeAllViews();
        if (vq != null && vq.isSingleChoice()) {
            modeText.setText(getResources().getString(R.string.single_choice));
        } else {
            modeText.setText(getResources().getString(R.string.multi_choice));
        }
        if (vq != null && vq.getChoiceItems().size() > 0) {
            totalText.setText("(共" + vq.getTotalVotes() + "人参与)");
            int progressIndex = 0;
            View convertview = null;
            for (VoteChoice choice : vq.getChoiceItems()) {
            	// Rows are added in the same order as getChoiceItems, and onClick relies on this
            	// to map row i to choice i.
            	convertview = null;
            	if(vq.isVoted()){
            		convertview = inflate(context, R.layout.vote_item_voted, null);
            		String option = choice.getName() + "." + choice.getContent();
            		TextView voteOp = (TextView) convertview.findViewById(R.id.mTextViewOption);
            		voteOp.setText(option);
            		ProgressBar progress = (ProgressBar) convertview.findViewById(R.id.mProgressBar);
            		progress.setMax((int) 10f);
            		// Bars run from 0 to 10, so the share is truncated to tenths: 3 of 12 votes
            		// gives 2.5, shown as 2.
            		progress.setProgress((int) (choice.getVoteNum() / (float) vq.getTotalVotes() * 10f));
            		progress.setProgressDrawable(progressDrawable(progressIndex++));
            	}
            	else {
            		convertview = inflate(context, R.layout.vote_item_voting, null);
            		TextView opv = (TextView) convertview.findViewById(R.id.mTextViewOption);
            		opv.setText(choice.getName() + "." + choice.getContent());
            		opv.setSelected(choice.isSelected());
            		convertview.setSelected(choice.isSelected());
                    convertview.setOnClickListener(this);
            	}
            	optionViews.add(convertview);
            }
        }
        
        if(titleView != null){
        	addView(titleView);
        }
        for(View view : optionViews){
        	if(view != null){
        		addView(view);
        	}
        }
        addView(submitView);
        
        // The submit text shows only for a loaded question not yet voted on; otherwise a divider
        // closes the card.
        if (vq != null && !vq.isVoted() && submitView != null) {
        	submitText.setVisibility(View.VISIBLE);
        	divider.setVisibility(View.GONE);
        } else {
        	submitText.setVisibility(View.GONE);
        	divider.setVisibility(View.VISIBLE);
        }
	}
	
	@Override
	public void onClick(View v) 
	{
		if (v == submitText) {
			// A visible spinner means a vote request is in flight, so repeat taps are ignored.
			if (submitProgress.getVisibility() == View.VISIBLE) {
				return;
			}
			int select = 0;
			// Without a user id the vote is not sent; a hint is shown and the login screen opened
			// instead.
			if (TextUtils.isEmpty(AppConfig.getUserId())) {
				ToastUtil.showShortToast(context, getResources().getString(R.string.vote_view_tip2));
				Intent openLogin = new Intent(context, UserLoginActivity.class);
				context.startActivity(openLogin);
			} else {
				// The sign is an MD5, computed by SignUtil, of the platform tag, user id, question
				// id and a fixed suffix; if encoding fails the sign stays empty.
				String infoSign = "android" + AppConfig.getUserId() + question.getDescription() + "YOUR_VOTE_SIGN_SALT";
				String signStr = "";
				try {
					signStr = SignUtil.md5(infoSign, false);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				
				JSONArray choices = new JSONArray();
				JSONObject data = null;
				try {
					for (VoteChoice choice : question.getInfo().getChoiceItems()) {
						if (choice.isSelected()) {
							select++;
							choices.put(choice.getName());
						}
					}
					// At least one selected choice is required; otherwise a hint is shown and
					// nothing is sent.
					if (select > 0) {
						data = new JSONObject();
						data.put("sign", signStr);
						data.put("choices", choices);
					} else {
						ToastUtil.showToast(context, getResources().getString(R.string.vote_view_tip1), Toast.LENGTH_SHORT);
						return;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				ApiRequest request = new ApiRequest();
		    	request.setMethod(ApiRequest.HttpMethod.POST);
				request.setPath("/v1/question/" + question.getDescription() + "/vote?");
				request.setParseMode(ProtocolType.PROTOCOL_JSON_PARSRE);
				request.setContentType("application/json;charset=utf-8");
				request.putJsonParam("data", data);
				// The result goes to OptionVoteCallback, not to this view's handleData.
				request.setListener(new OptionVoteCallback(this), true);
				request.execute();
				
				// Clearing the label and showing the spinner marks the request as in flight for
				// the guard above.
				submitText.setText("");
				submitProgress.setVisibility(View.VISIBLE);
			}
		} else if (v != submitView) {
			for (int i = 0; i < optionViews.size(); i++) {
				if (v == optionViews.get(i)) {
					// Multi-choice rows toggle; for single choice the tapped row is selected and
					// the branch below clears every other row, so one choice stays selected.
					if (!question.getInfo().isSingleChoice()) {
						v.setSelected(!v.isSelected());
						question.getInfo().getChoiceItems().get(i).setSelected(v.isSelected());
					} else {
						optionViews.get(i).setSelected(true);
						question.getInfo().getChoiceItems().get(i).setSelected(true);
					}
				} else if (question.getInfo().isSingleChoice()) {
					optionViews.get(i).setSelected(false);
					question.getInfo().getChoiceItems().get(i).setSelected(false);
				}
			}
		}
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	/**
	 * context must be an Activity, since the parsed result is posted to its UI thread.
	 */
	@Override
	public void handleData(BaseRequest request, ProtocolElement pele) {
		((Activity)context).runOnUiThread(new OptionVoteShowResultRunnable(this, pele));
	}

	@Override
	public void error(BaseRequest request) {
	}

	@Override
	public void notNetConnection(BaseRequest request) {
		ToastUtil.showShortToast(context, R.string.net_error_tip);
	}

	@Override
	public void finish(BaseRequest request) {
	}	
}
