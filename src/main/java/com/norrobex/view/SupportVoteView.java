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

/**
 * Card showing a two-choice vote question from a RecBlock: the choice texts, a count under each, a
 * bar splitting the totals, and two images that post a vote for choice 0 or choice 1.
 */
public class SupportVoteView
  extends FrameLayout
  implements View.OnClickListener, DataListener
{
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
  
  public SupportVoteView(Context paramContext)
  {
    super(paramContext);
    init(paramContext);
  }
  
  public SupportVoteView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    init(paramContext);
  }
  
  private void init(Context paramContext)
  {
    this.context = paramContext;
    inflate(this.context, R.layout.layout_support_vote_view, this);
    setBackgroundResource(R.color.white);
    // Left and right padding are 10dp and bottom padding is 8dp, but the top is a raw 1 px, not
    // dip.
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
  
  /**
   * Checks run in this order: an already-voted question only shows a toast, a missing user id
   * opens the login screen, and only then is a signed vote posted.
   */
  private void vote(TextView paramTextView, VoteChoice paramVoteChoice)
  {
    if (this.recBlock.getInfo().isVoted()) {
      ToastUtil.showToast(this.context, "您已经投过票了", 0);
    }
    else if (TextUtils.isEmpty(AppConfig.getUserId()))
    {
      ToastUtil.showShortToast(this.context, "请登录后再进行投票~~");
      this.context.startActivity(new Intent(this.context, UserLoginActivity.class));
    }
    else
    {
      // The signed text joins "android", the user id, the question id and a fixed suffix with no
      // separators, so changing any part or their order changes the sign.
      StringBuilder localStringBuilder1 = new StringBuilder("android" + AppConfig.getUserId() + this.recBlock.getDescription() + "YOUR_VOTE_SIGN_SALT");

      // If signing throws, the sign stays empty and the vote is still sent.
      String str1 = "";
      try {
        str1 = SignUtil.md5(localStringBuilder1.toString(), false);
      } catch (UnsupportedEncodingException e1) {
        e1.printStackTrace();
      }

      // The posted data object carries the sign and a "choices" array holding only the tapped
      // choice id.
      JSONArray localJSONArray = new JSONArray();
      JSONObject localJSONObject = new JSONObject();
      localJSONArray.put(paramVoteChoice.getName());
      try
      {
        localJSONObject.put("sign", str1);
        localJSONObject.put("choices", localJSONArray);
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
      request.putJsonParam("data", localJSONObject);
      // The reply goes to a separate callback that knows the chosen choice, not to this view's
      // handleData.
      request.setListener(new SupportVoteCallback(this, paramVoteChoice), true);
      request.execute();
    }
  }
  
  /**
   * Needs at least two choices; with fewer nothing is shown, and any choices past the second are
   * never displayed.
   */
  private void showVoteInfo(VoteQuestion paramVoteQuestion)
  {
    if (paramVoteQuestion.getChoiceItems().size() > 1)
    {
      this.choiceText1.setText(((VoteChoice)paramVoteQuestion.getChoiceItems().get(0)).getContent());
      this.choiceText2.setText(((VoteChoice)paramVoteQuestion.getChoiceItems().get(1)).getContent());
      // updateProgress reads the counts from recBlock, not from the parameter, so recBlock must
      // already hold this question.
      updateProgress();
    }
  }
  
  // Lets the request result runnable hand the loaded question data to this view.
  static void onVoteInfoReceived(SupportVoteView view, String json)
  {
    view.parseVoteInfo(json);
  }
  
  private void parseVoteInfo(String paramString)
  {
    try
    {
      JSONObject localJSONObject = new JSONObject(paramString);
      this.voteQuestion = new VoteQuestion(localJSONObject);
      // This must come before showVoteInfo, because updateProgress reads the question from
      // recBlock.
      this.recBlock.setInfo(this.voteQuestion);
      showVoteInfo(this.voteQuestion);
      return;
    }
    catch (JSONException localJSONException)
    {
      LogUtil.error("VoteLayout", "投票控件数据解析异常！！！");
      localJSONException.printStackTrace();
    }
  }
  
  /**
   * The bar max is the sum of both counts and its progress is the first count. For example, 30 and
   * 10 give max 40 and progress 30, so three quarters is filled. Each count is shown with the "人"
   * suffix.
   */
  final void updateProgress()
  {
    VoteChoice localVoteChoice1 = (VoteChoice)this.recBlock.getInfo().getChoiceItems().get(0);
    VoteChoice localVoteChoice2 = (VoteChoice)this.recBlock.getInfo().getChoiceItems().get(1);
    int n = localVoteChoice1.getVoteNum() + localVoteChoice2.getVoteNum();
    this.progressBar.setMax(n);
    this.progressBar.setProgress(localVoteChoice1.getVoteNum());
    TextView localTextView1 = this.countText1;
    StringBuilder localStringBuilder1 = new StringBuilder(String.valueOf(localVoteChoice1.getVoteNum()));
    String str1 = localStringBuilder1.append("人").toString();
    localTextView1.setText(str1);
    TextView localTextView2 = this.countText2;
    StringBuilder localStringBuilder2 = new StringBuilder(String.valueOf(localVoteChoice2.getVoteNum()));
    String str2 = localStringBuilder2.append("人").toString();
    localTextView2.setText(str2);
  }
  
  /**
   * Fetches the question, passing the user id as "gg". The reply arrives in handleData. recBlock
   * must be set before this runs.
   */
  public void loadQuestion()
  {
    ApiRequest request = new ApiRequest();
    request.setMethod(ApiRequest.HttpMethod.GET);
    request.setPath("/v1/question/"+recBlock.getDescription()+"?");
    request.putQueryParam("gg", AppConfig.getUserId());
    request.setParseMode(ProtocolType.PROTOCOL_JSON_PARSRE);
    request.setContentType("application/json;charset=utf-8");
    request.setListener(this, true);
    request.execute();
  }
  
  /**
   * A null block is ignored. Info already cached on the block is shown at once; otherwise it is
   * fetched.
   */
  public void setQuestion(RecBlock paramRecBlock)
  {
    if (paramRecBlock != null)
    {
      this.recBlock = paramRecBlock;
      // String.valueOf turns a null title into the text "null".
      this.titleText.setText(new StringBuilder(String.valueOf(this.recBlock.getTitle())).toString());
      if (this.recBlock.getInfo() == null) {
        loadQuestion();
      } else {
        showVoteInfo(this.recBlock.getInfo());
      }
    }
  }
  
  public void error(BaseRequest paramBaseRequest) {}
  
  public void finish(BaseRequest paramBaseRequest) {}
  
  /**
   * The parsed reply is handed to the UI thread. The context must be an Activity, or this cast
   * throws.
   */
  public void handleData(BaseRequest paramBaseRequest, ProtocolElement paramProtocolElement)
  {
    ((Activity)this.context).runOnUiThread(new SupportVoteResultRunnable(this, paramProtocolElement));
  }
  
  public boolean isRecycle()
  {
    return false;
  }
  
  public void notNetConnection(BaseRequest paramBaseRequest)
  {
    ToastUtil.showShortToast(this.context, R.string.net_error_tip);
  }
  
  /**
   * Taps do nothing until the question info has loaded. The first image votes for choice 0 and the
   * second for choice 1.
   */
  public void onClick(View paramView)
  {
    if (this.recBlock.getInfo() == null) {
      return;
    }
    switch (paramView.getId())
    {
    default: 
      return;
    case R.id.mImageViewSupport1:
      vote(this.countText1, (VoteChoice)this.recBlock.getInfo().getChoiceItems().get(0));
      return;
    case R.id.mImageViewSupport2:
      vote(this.countText2, (VoteChoice)this.recBlock.getInfo().getChoiceItems().get(1));
      return;
    }
  }
}
