/*
 * Shows a two-choice poll for a RecBlock, using the block's description as the question id.
 * setQuestion must come first: it stores the block and either renders the VoteQuestion already
 * attached or fetches it with loadQuestion, whose response reaches handleData and is parsed on the
 * UI thread into a VoteQuestion stored on the block. Tapping either support image posts a vote for
 * the matching choice, after checks for a prior vote and a logged-in user.
 */
package com.norrobex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.norrobex.util.LogUtil;
import com.norrobex.util.ScreenUtil;
import com.norrobex.util.SignUtil;
import com.norrobex.util.ToastUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportVoteView
  extends FrameLayout
  implements View.OnClickListener, DataListener
{
  /**
   * Used for toasts, for starting the login screen and, in handleData, for posting to the UI
   * thread, so it must be an Activity when a response arrives.
   */
  Context context;
  RecBlock recBlock;
  private TextView titleText;
  private VoteQuestion voteQuestion;
  private TextView choiceText1;
  private TextView choiceText2;
  private TextView countText1;
  private TextView countText2;
  private ProgressBar progressBar;
  private ImageView supportImage1;
  private ImageView supportImage2;
  
  public SupportVoteView(Context context)
  {
    super(context);
    init(context);
  }
  
  public SupportVoteView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init(context);
  }
  
  private void init(Context context)
  {
    this.context = context;
    inflate(this.context, R.layout.layout_support_vote_view, this);
    setBackgroundResource(R.color.white);
    setPadding(ScreenUtil.dipToPx(this.context, 10.0F), 1, ScreenUtil.dipToPx(this.context, 10.0F), ScreenUtil.dipToPx(this.context, 8.0F));
    this.titleText = ((TextView)findViewById(R.id.mTextViewSupportTitle));
    this.choiceText1 = ((TextView)findViewById(R.id.mTextViewSuppor1));
    this.choiceText2 = ((TextView)findViewById(R.id.mTextViewSuppor2));
    this.countText1 = ((TextView)findViewById(R.id.mTextViewSupportNum1));
    this.countText2 = ((TextView)findViewById(R.id.mTextViewSupportNum2));
    this.progressBar = ((ProgressBar)findViewById(R.id.mProgressBarSupport));
    this.supportImage1 = ((ImageView)findViewById(R.id.mImageViewSupport1));
    this.supportImage2 = ((ImageView)findViewById(R.id.mImageViewSupport2));
    this.supportImage1.setOnClickListener(this);
    this.supportImage2.setOnClickListener(this);
  }
  
  private void vote(TextView countText, VoteChoice choice)
  {
    // Three outcomes: a toast when the info says this user already voted, a toast plus the login
    // screen when there is no user id, otherwise a signed POST.
    if (this.recBlock.getInfo().isVoted()) {
      ToastUtil.showToast(this.context, "您已经投过票了", Toast.LENGTH_SHORT);
    }
    else if (TextUtils.isEmpty(AppConfig.getUserId()))
    {
      ToastUtil.showShortToast(this.context, "请登录后再进行投票~~");
      this.context.startActivity(new Intent(this.context, UserLoginActivity.class));
    }
    else
    {
      // The sign is the MD5 of the platform string, the user id, the question id and a fixed
      // suffix, joined in that order; changing any part or the order changes the hash.
      String signText = "android" + AppConfig.getUserId() + this.recBlock.getDescription() + "YOUR_VOTE_SIGN_SALT";

      String sign = "";
      try {
        sign = SignUtil.md5(signText, false);
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }

      JSONArray choices = new JSONArray();
      JSONObject data = new JSONObject();
      // Only the chosen option's name is sent, as a one-element choices array next to the sign.
      choices.put(choice.getName());
      try
      {
        data.put("sign", sign);
        data.put("choices", choices);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      ApiRequest request = new ApiRequest();
      request.setMethod(ApiRequest.HttpMethod.POST);
      request.setPath("/v1/question/"+recBlock.getDescription()+"/vote?");
      request.setParseMode(ProtocolType.PROTOCOL_JSON_PARSRE);
      request.setContentType("application/json;charset=utf-8");
      request.putJsonParam("data", data);
      // The result goes to a SupportVoteCallback built with this view and the chosen option, not
      // to handleData.
      request.setListener(new SupportVoteCallback(this, choice), true);
      request.execute();
    }
  }
  
  private void showVoteInfo(VoteQuestion question)
  {
    // Needs at least two choices; with fewer, the labels and counts keep their old text, and
    // choices past the second are not shown.
    if (question.getChoiceItems().size() > 1)
    {
      this.choiceText1.setText(question.getChoiceItems().get(0).getContent());
      this.choiceText2.setText(question.getChoiceItems().get(1).getContent());
      updateProgress();
    }
  }
  
  // Lets the request result runnable hand the loaded question data to this view.
  static void onVoteInfoReceived(SupportVoteView view, String json)
  {
    view.parseVoteInfo(json);
  }
  
  private void parseVoteInfo(String json)
  {
    try
    {
      this.voteQuestion = new VoteQuestion(new JSONObject(json));
      // Storing the parsed question on the block lets later setQuestion calls render without a
      // request and lets onClick accept votes.
      this.recBlock.setInfo(this.voteQuestion);
      showVoteInfo(this.voteQuestion);
      return;
    }
    catch (JSONException e)
    {
      // On bad JSON the block's info is left as it was, so if it was null the support images keep
      // ignoring taps.
      LogUtil.error("VoteLayout", "投票控件数据解析异常！！！");
      e.printStackTrace();
    }
  }
  
  final void updateProgress()
  {
    // Both counts are read from the block's info, so a question with at least two choices must
    // already be stored. Example: 30 and 10 votes give a bar max of 40 with progress 30, so the
    // first choice fills three quarters, and the labels read 30人 and 10人.
    VoteChoice firstChoice = this.recBlock.getInfo().getChoiceItems().get(0);
    VoteChoice secondChoice = this.recBlock.getInfo().getChoiceItems().get(1);
    int total = firstChoice.getVoteNum() + secondChoice.getVoteNum();
    this.progressBar.setMax(total);
    this.progressBar.setProgress(firstChoice.getVoteNum());
    this.countText1.setText(firstChoice.getVoteNum() + "人");
    this.countText2.setText(secondChoice.getVoteNum() + "人");
  }
  
  public void loadQuestion()
  {
    ApiRequest request = new ApiRequest();
    request.setMethod(ApiRequest.HttpMethod.GET);
    request.setPath("/v1/question/"+recBlock.getDescription()+"?");
    request.putQueryParam("gg", AppConfig.getUserId());
    request.setParseMode(ProtocolType.PROTOCOL_JSON_PARSRE);
    request.setContentType("application/json;charset=utf-8");
    // This view is the listener, so the answer arrives in handleData.
    request.setListener(this, true);
    request.execute();
  }
  
  public void setQuestion(RecBlock block)
  {
    // A null block is ignored and any earlier block is kept.
    if (block != null)
    {
      this.recBlock = block;
      this.titleText.setText(String.valueOf(this.recBlock.getTitle()));
      if (this.recBlock.getInfo() == null) {
        loadQuestion();
      } else {
        showVoteInfo(this.recBlock.getInfo());
      }
    }
  }
  
  /**
   * Failures and completion are ignored; only a missing connection gives the user feedback, as a
   * toast.
   */
  public void error(BaseRequest request) {}
  
  public void finish(BaseRequest request) {}
  
  /**
   * The response is handed to SupportVoteResultRunnable on the UI thread instead of being
   * processed here.
   */
  public void handleData(BaseRequest request, ProtocolElement response)
  {
    ((Activity)this.context).runOnUiThread(new SupportVoteResultRunnable(this, response));
  }
  
  public boolean isRecycle()
  {
    return false;
  }
  
  public void notNetConnection(BaseRequest request)
  {
    ToastUtil.showShortToast(this.context, R.string.net_error_tip);
  }
  
  public void onClick(View view)
  {
    // Taps are ignored until a question is attached to the block, because both choices are read
    // from it.
    if (this.recBlock.getInfo() == null) {
      return;
    }
    switch (view.getId())
    {
    default: 
      return;
    case R.id.mImageViewSupport1:
      vote(this.countText1, this.recBlock.getInfo().getChoiceItems().get(0));
      return;
    case R.id.mImageViewSupport2:
      vote(this.countText2, this.recBlock.getInfo().getChoiceItems().get(1));
      return;
    }
  }
}
