/*
 * Shows one community question with its answers and lets the user answer it, like it and follow it
 * through the server's question endpoints. onCreate binds views and listeners, then getData loads
 * the question and fills the header, image grid, answer list, video preview, like state and follow
 * icon. onResume re-checks whether the user has a bound phone, which decides whether the answer
 * box or a tip leading to BindingPhoneActivity is shown. Each request completes on OkHttp's
 * background thread and hands its body to runOnUiThread before touching views. The question id
 * from the intent is used by every request, and isLike and likeCountInt carry the like state
 * between getData and setLikeData.
 */
package cn.dallabex.nixan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.adapter.CommunityQuestionAndAnswerDetailPinglunAdapter;
import cn.dallabex.nixan.adapter.CourseEvaluateContentImagesAdapter;
import cn.dallabex.nixan.bean.CommunityQuestionAndAnswerDetailPinglunBean;
import cn.dallabex.nixan.service.MusicService;
import cn.dallabex.nixan.util.MyAlertDialog;
import cn.dallabex.nixan.util.OkHttpUtils;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyToast;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunityQuestionAndAnswerDetailActivity extends AppCompatActivity implements View.OnClickListener{
	/**
	 * Question id from the intent extra "id", 0 when absent; it goes into every request URL or
	 * form body.
	 */
	private int id;
	private ImageView likeImg,avatarImg,videoBg,followImg;
	private TextView userName,time,content,answerCount,likeCount,bindingPhoneTipsText;
	private EditText answerContentEdit;
	private GridView gridView;
	private LinearLayout likeLinear;
	/**
	 * Loaded from the server's is_fav and set to true before a like request goes out, so later
	 * taps on the like icon or row send nothing more.
	 */
	private boolean isLike;
	private List<CommunityQuestionAndAnswerDetailPinglunBean> items;
	private ListView listView;
	private RelativeLayout videoRel;
	/**
	 * Like count from the last getData; a successful like shows this plus one without refetching,
	 * e.g. 4 loaded shows 5.
	 */
	private int likeCountInt=0;
	/**
	 * 1 means the question is already followed; this value comes only from the intent, never from
	 * the server response.
	 */
	private int isFollow=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_question_and_answer_detail);
		header();
		id=getIntent().getIntExtra("id",0);
		// Default -1 means the caller passed no follow state; it is drawn as not followed.
		isFollow=getIntent().getIntExtra("isFellow",-1);
		Log.i("TAG", "onCreate: "+isFollow);
		likeImg=findViewById(R.id.communityQuestionAndAnswerDetailDianzanImg);
		avatarImg=findViewById(R.id.communityQuestionAndAnswerDetailUserAvatar);
		userName=findViewById(R.id.communityQuestionAndAnswerDetailUserName);
		time=findViewById(R.id.communityQuestionAndAnswerDetailTime);
		content=findViewById(R.id.communityQuestionAndAnswerDetailContent);
		answerContentEdit=findViewById(R.id.community_question_and_answer_sendAnswerEdit);
		gridView=findViewById(R.id.communityQuestionAndAnswerDetailImagesGridView);
		listView=findViewById(R.id.communityQuestionAndAnswerDetailPinglunListView);
		videoBg=findViewById(R.id.communityQuestionAndAnswerDetailVideoImg);
		videoRel=findViewById(R.id.communityQuestionAndAnswerDetailVideoRel);
		answerCount=findViewById(R.id.communityQuestionAndAnswerDetailpinglunShu);
		likeCount=findViewById(R.id.communityQuestionAndAnswerDetailDianzanShu);
		likeLinear=findViewById(R.id.communityQuestionAndAnswerDetailDianzanLinear);
		bindingPhoneTipsText=findViewById(R.id.community_question_and_answer_binding_phone_tips);
		followImg=findViewById(R.id.communityQuestionAndAnswerDetailUserGuanzhu);

		// videoRel goes to the shared onClick, which has no case for it, so taps do nothing until
		// getData installs a listener that opens the video player.
		videoRel.setOnClickListener(this);
		likeImg.setOnClickListener(this);
		likeLinear.setOnClickListener(this);
		findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.community_question_and_answer_sendAnswerBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only non-empty text is sent; whitespace still counts, so a single space is
				// posted as an answer.
				if(answerContentEdit.getText().toString().length()>0) sendData();
				else MyToast.showToast(CommunityQuestionAndAnswerDetailActivity.this,getText(R.string.please_input_inkas_content)+"");
			}
		});
		followImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The followed icon is shown at once, before any request; when isFollow is 1 no
				// request is sent, while 0 or the default -1 calls setFollow.
				followImg.setImageResource(R.mipmap.yi_follow_new);
				if(isFollow!=1) setFollow(id);
			}
		});
		// Loads the page last, after every view and listener it fills or replaces is in place.
		getData();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from BindingPhoneActivity re-checks the binding and
		// updates the answer box.
		isBindingPhoneData();
	}

	private void getData(){
		// A non-cancelable progress dialog stays up until the failure callback or the finally
		// block of the response dismisses it.
		MyAlertDialog.showAlertCancelFalse(this);
		OkHttpClient client=new OkHttpClient();
		Request request=new Request.Builder()
				.addHeader("token", Utils.getToken(this))
				.get()
				.url("https://api-server.example/android/v1.questions/questionsdesc?questions_id="+id).build();
		// Callbacks arrive on an OkHttp background thread, so every view update below is posted
		// with runOnUiThread.
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MyToast.showToast(CommunityQuestionAndAnswerDetailActivity.this,getText(R.string.internet_error)+"");
						MyAlertDialog.dismissAlert();
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				 // The body is read on the background thread and only the resulting string crosses
				 // to the UI thread.
				 final String json=response.body().string();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// A missing key or wrong type throws, and the catch shows the
							// network-error toast; views filled before the failing key keep their
							// new values.
							JSONObject jsonObject=new JSONObject(json).getJSONObject("data");
							JSONObject questions=jsonObject.getJSONObject("questions");
							userName.setText(questions.getString("nickname"));
							time.setText(""+questions.getString("addtime"));
							content.setText(questions.getString("content"));
							answerCount.setText(""+questions.getString("answers_count"));
							likeCount.setText(questions.getString("like_count")+"");
							// Kept as a number for the count shown after a successful like.
							likeCountInt=questions.getInt("like_count");
							Glide.with(CommunityQuestionAndAnswerDetailActivity.this).load(questions.getString("headimgurl")).centerCrop().into(avatarImg);//加载用户头像
							JSONArray img=questions.getJSONArray("img");//获取所有图片
							// With an empty img array the grid keeps the adapter it already had,
							// or none on the first load.
							if(img.length()>0){
								String[] images=new String[img.length()];
								for (int i=0;i<img.length();i++){
									images[i]=img.getString(i);
								}
								gridView.setAdapter(new CourseEvaluateContentImagesAdapter(CommunityQuestionAndAnswerDetailActivity.this,images));
							}
							JSONArray answers=jsonObject.getJSONArray("answers");
							// An empty answers array leaves the list's earlier adapter in place;
							// the list and items are rebuilt only when at least one answer
							// arrives.
							if(answers.length()>0){
								items=new ArrayList<>();
								for (int i=0;i<answers.length();i++){
									JSONObject itemObj=answers.getJSONObject(i);
									CommunityQuestionAndAnswerDetailPinglunBean item=new CommunityQuestionAndAnswerDetailPinglunBean();
									item.setId(itemObj.getInt("id"));
									item.setAnswers(itemObj.getString("answers"));
									item.setAddtime(itemObj.getString("addtime"));
									item.setNickname(itemObj.getString("nickname"));
									item.setHeadimgurl(itemObj.getString("headimgurl"));
									items.add(item);
								}
								listView.setAdapter(new CommunityQuestionAndAnswerDetailPinglunAdapter(CommunityQuestionAndAnswerDetailActivity.this,items));
							}

							final String videoUrl=questions.getString("video");
							// An empty video string hides the preview; otherwise one_img becomes
							// its cover and a tap opens the player with the video URL.
							if(videoUrl.length()>0){
								videoRel.setVisibility(View.VISIBLE);
								Glide.with(CommunityQuestionAndAnswerDetailActivity.this).load(questions.getString("one_img")).centerCrop().into(videoBg);
								videoRel.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent=new Intent(CommunityQuestionAndAnswerDetailActivity.this,QuestionDetailPlayVideoActivity.class);
										intent.putExtra("url",videoUrl);
										startActivity(intent);
										// Before the player opens, any MusicService player is
										// released and cleared and MainActivity's floating bar is
										// hidden, so background audio stops.
										if(MusicService.mediaPlayer!=null){
											MusicService.mediaPlayer.release();
											MusicService.mediaPlayer=null;
											MainActivity.suspensionLinear.setVisibility(View.GONE);
										}

									}
								});
							}else {
								videoRel.setVisibility(View.GONE);
							}

							// is_fav of 1 disables the like row and sets isLike so onClick sends
							// nothing; any other value allows liking again.
							if(jsonObject.getInt("is_fav")==1){
								likeLinear.setEnabled(false);
								isLike=true;
								likeImg.setImageResource(R.mipmap.community_question_and_answer_dianzan_true);
							}else {
								isLike=false;
								likeImg.setImageResource(R.mipmap.community_question_and_answer_dianzan_false);
							}

							int userID=questions.getInt("user_id");
							Log.i("TAG", "run: "+userID);
							// The question's own author sees no follow button; for everyone else
							// the icon reflects isFollow from the intent.
							if(userID==Utils.getUserID(CommunityQuestionAndAnswerDetailActivity.this)) followImg.setVisibility(View.GONE);
							else {
								if(isFollow==1) followImg.setImageResource(R.mipmap.yi_follow_new);
								else followImg.setImageResource(R.mipmap.follow_new);
							}
						} catch (Exception e) {
							e.printStackTrace();
							MyToast.showToast(CommunityQuestionAndAnswerDetailActivity.this,getText(R.string.internet_error)+"");
						} finally {
							// Runs after success or failure, so the dialog opened at the start of
							// getData always closes once a response has been parsed or rejected.
							MyAlertDialog.dismissAlert();;
						}

					}
				});
			}
		});
	}

	private void sendData(){
		Utils.showOrHide(this);
		OkHttpClient client=new OkHttpClient();
		//设置参数
		FormBody formBody=new FormBody.Builder()
				.add("questions_id",String.valueOf(id))
				.add("answers",answerContentEdit.getText().toString())
				.build();
		Request request=new Request.Builder()
				.addHeader("token", Utils.getToken(this))
				.post(formBody)
				.url("https://api-server.example/android/v1.questions/sendanswers").build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MyToast.showToast(CommunityQuestionAndAnswerDetailActivity.this,getText(R.string.internet_error)+"");
						MyAlertDialog.dismissAlert();;
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final String json=response.body().string();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// On status 200 the box is cleared and getData reloads the whole page
							// so the new answer and count appear; any other status keeps the typed
							// text for another try.
							if(new JSONObject(json).getInt("status")==200){
								MyToast.showToast(CommunityQuestionAndAnswerDetailActivity.this,getText(R.string.send_answer_yes)+"");
								answerContentEdit.setText("");
								getData();
							}else {
								MyToast.showToast(CommunityQuestionAndAnswerDetailActivity.this,getText(R.string.send_answer_no)+"");
							}
						} catch (Exception e) {
							e.printStackTrace();
							MyToast.showToast(CommunityQuestionAndAnswerDetailActivity.this,getText(R.string.internet_error)+"");
						}

					}
				});
			}
		});

	}

	/**
	 * Sends the like for this question; on status 200 the count shown becomes likeCountInt plus
	 * one and the row is disabled, while likeCountInt itself keeps the loaded value.
	 */
	private void setLikeData(){
		OkHttpClient client=new OkHttpClient();
		Request request=new Request.Builder()
				.addHeader("token", Utils.getToken(this))
				.get()
				.url("https://api-server.example/android/v1.questions/like?q_id="+id).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MyToast.showToast(CommunityQuestionAndAnswerDetailActivity.this,getText(R.string.internet_error)+"");
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final String json=response.body().string();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							if(new JSONObject(json).getInt("status")==200){
								likeCount.setText(""+(likeCountInt+1));
								likeImg.setImageResource(R.mipmap.community_question_and_answer_dianzan_true);
								likeLinear.setEnabled(false);
							}else {
								MyToast.showToast(CommunityQuestionAndAnswerDetailActivity.this,""+getText(R.string.like_yes));
							}
						} catch (Exception e) {
							e.printStackTrace();
							MyToast.showToast(CommunityQuestionAndAnswerDetailActivity.this,getText(R.string.internet_error)+"");
						}
					}
				});
			}
		});

	}

	/**
	 * Sets the header title and an exit button that closes the screen.
	 */
	private void header(){
		findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();;
			}
		});
		((TextView)findViewById(R.id.headerTitle)).setText(getText(R.string.details)+"");
	}

	@Override
	public void onClick(View view) {
		// The like icon and its row both land here; isLike is set before the request, so a second
		// tap while it is pending does nothing.
		switch (view.getId()){
			case R.id.communityQuestionAndAnswerDetailDianzanImg:
			case R.id.communityQuestionAndAnswerDetailDianzanLinear:
				if(!isLike){
					isLike=true;
					setLikeData();
				}
				break;
		}
	}

	/**
	 * Asks the server whether the user has a bound phone: data 0 hides the answer box and shows
	 * the tip, any other value shows the box and hides the tip. The tip's click listener, which
	 * opens BindingPhoneActivity, is set after either branch.
	 */
	private void isBindingPhoneData(){
		OkHttpUtils.getRequest("https://api-server.example/android/v1.user/isauthtel", new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MyToast.showToast(CommunityQuestionAndAnswerDetailActivity.this,getText(R.string.internet_error)+"");
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final String json=response.body().string();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// A parse failure or missing data key shows the network-error toast
							// and leaves both views as they were.
							if(new JSONObject(json).getInt("data")==0){//没绑定手机
								answerContentEdit.setVisibility(View.GONE);
								bindingPhoneTipsText.setVisibility(View.VISIBLE);
							}else {//已经绑定手机
								answerContentEdit.setVisibility(View.VISIBLE);
								bindingPhoneTipsText.setVisibility(View.GONE);
							}
							bindingPhoneTipsText.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									//去绑定手机
									startActivity(new Intent(CommunityQuestionAndAnswerDetailActivity.this,BindingPhoneActivity.class));
								}
							});

						} catch (Exception e) {
							e.printStackTrace();
							MyToast.showToast(CommunityQuestionAndAnswerDetailActivity.this,getText(R.string.internet_error)+"");
						}
					}
				});
			}
		},this);

	}

	private void setFollow(int id){
		// Sends the follow request for the given id, which at its only call site is the activity's
		// question id.
		OkHttpUtils.getRequest("https://api-server.example/android/v1.questions/setfollowquestions?qid="+id, new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MyToast.showToast(CommunityQuestionAndAnswerDetailActivity.this,getText(R.string.internet_error)+"");
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final String json=response.body().string();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							Log.i("TAG", "run: "+json);
							// Only a failure status is reported; on success the icon set on tap
							// already shows the followed state, and isFollow is left unchanged, so
							// another tap sends the request again.
							if(new JSONObject(json).getInt("status")!=200){
								MyToast.showToast(CommunityQuestionAndAnswerDetailActivity.this,getText(R.string.follow_no)+"");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		},this);

	}

}
