/*
 * Collects a teacher application form and submits it. Four images are picked from the gallery: a
 * business license, the front and back of an identity card, and an avatar that is cropped first.
 * Each image is uploaded as soon as it is chosen, and uploadImgRequest stores the returned URL in
 * the field for its type, 1 to 4. The submit button checks the text fields, the chosen sex, the
 * avatar URL and the images that the selected teacher type needs; setData then posts everything as
 * a form and closes the screen on success. Request codes 1 to 4 tie each gallery result to its
 * image view and upload type, and onActivityResult treats request code 69 as the crop result.
 */
package cn.dallabex.nixan.activity.teacher;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.UserAgreementActivity;
import cn.dallabex.nixan.activity.shortVideoactivitys.WeiChatCropActivity;
import cn.dallabex.nixan.util.MyAlertDialog;
import cn.dallabex.nixan.util.Utils;
import cn.dallabex.nixan.view.MyToast;

import com.kevin.crop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class DiscountActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText class_name_edit; //课堂名称
    private EditText user_content; //课堂简介
    private EditText phone_number_edit; //电话号码
    private TextView user_name_max_length;
    private TextView password_max_length;
    private EditText user_name_edit; //昵称
    private EditText password_edit; //密码
    private ImageView set_avatar; //头像
    private LinearLayout yingyeZhizhaoLinear;
    private LinearLayout idCardLinear;
    private ImageView yingyeZhizhaoImg; //营业执照
    private ImageView idCardZhengImg; //法人证件正面
    private ImageView idCardFanImg; //法人证件反面

    /**
     * Set by the radio group: 0 needs both identity-card images and 1 needs the license image.
     * Submission is refused while it is still -1.
     */
    private int teacherType = -1; //老师类型，-1未选择

    private TextView sex_tv; //性别
    private int sex = 0; //0未选中1男2女

    /**
     * Each of these URL fields stays empty until its upload returns status 200. The submit check
     * treats an empty string as not yet uploaded.
     */
    private String yingyeZhizhaoImgUrl = ""; //营业执照线上地址
    private String idCardZhengUrl = ""; //法人证件正面线上地址
    private String idCardFanUrl = ""; //反面
    private String avatarUrl = ""; //头像线上

    /**
     * Fixed cache file that every avatar crop writes to, so each new crop replaces the previous
     * one.
     */
    private Uri mDestinationUri;

    /**
     * Content type given to every uploaded file part, whatever the image's real format.
     */
    private static final String MEDIA_TYPE_PNG = "image/*;";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount);
        header();

        mDestinationUri = Uri.fromFile(new File(getCacheDir(), "cropImage.jpeg"));

        findViewById(R.id.user_agreement).setOnClickListener(this);

        class_name_edit = findViewById(R.id.discount_class_name);
        user_content = findViewById(R.id.discount_user_content);
        phone_number_edit = findViewById(R.id.discount_user_phone);
        user_name_max_length = findViewById(R.id.user_name_max_length);
        password_max_length = findViewById(R.id.password_max_length);

        user_name_edit = findViewById(R.id.user_name_edit);
        password_edit = findViewById(R.id.password_edit);

        set_avatar = findViewById(R.id.set_avatar);

        yingyeZhizhaoLinear = findViewById(R.id.discount_yingye_zhizhao_linear);
        idCardLinear = findViewById(R.id.discount_id_card_linear);
        yingyeZhizhaoImg = findViewById(R.id.discount_yingye_zhizhao_img);
        idCardZhengImg = findViewById(R.id.discount_yingye_id_card_img_one);
        idCardFanImg = findViewById(R.id.discount_yingye_id_card_img_two);


        findViewById(R.id.go_page_bt).setOnClickListener(this);
        set_avatar.setOnClickListener(this);
        yingyeZhizhaoImg.setOnClickListener(this);
        idCardZhengImg.setOnClickListener(this);
        idCardFanImg.setOnClickListener(this);

        //用户名edittext字数监听
        user_name_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Shows only a live character count; for example, five typed characters give
                // "5/20".
                user_name_max_length.setText(s.toString().length() + "/20");
            }
        });

        password_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                password_max_length.setText(s.toString().length() + "/20");
            }
        });

        RadioGroup selectType = findViewById(R.id.discount_teacher_type_group);
        selectType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // btn_two selects type 0 and shows the identity-card section, while btn_one
                // selects type 1 and shows the license section. Switching only hides the other
                // section; its URL field keeps any value already uploaded.
                if(checkedId == R.id.discount_teacher_type_btn_two) {
                    yingyeZhizhaoLinear.setVisibility(View.GONE);
                    idCardLinear.setVisibility(View.VISIBLE);
                    teacherType = 0;
                }else if(checkedId == R.id.discount_teacher_type_btn_one) {
                    yingyeZhizhaoLinear.setVisibility(View.VISIBLE);
                    idCardLinear.setVisibility(View.GONE);
                    teacherType = 1;
                }
            }
        });

        sex_tv = findViewById(R.id.sex_tv);
        sex_tv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // One gallery pick intent is built up front and reused by the four image cases; the other
        // cases ignore it.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        switch (v.getId()) {
            case R.id.user_agreement:
                Intent agreement = new Intent(DiscountActivity.this,UserAgreementActivity.class);
                agreement.putExtra("type","xieyi");
                startActivity(agreement);
                break;
            case R.id.go_page_bt:
                // All seven inputs must be non-empty or chosen: title, sex, phone, name, password,
                // avatar URL and introduction. Only emptiness is checked, not format.
                if( class_name_edit.getText().length() > 0  && sex != 0 && phone_number_edit.getText().length() > 0 && user_name_edit.getText().length() > 0 && password_edit.getText().length() > 0 && avatarUrl.length() > 0 && user_content.getText().length() > 0 ) {

                    if(teacherType == -1) {
                        MyToast.showToast(DiscountActivity.this,""+getText(R.string.please_selected_teacher_type));
                    }else {
                        // With type 0, both card URLs are required; for example, uploading only
                        // the front leaves idCardFanUrl as "", so the type-specific message is
                        // shown. With type 1, only the license URL matters.
                        if(((idCardFanUrl.length() <= 0 || idCardZhengUrl.length() <= 0) && teacherType == 0) || (yingyeZhizhaoImgUrl.length() <= 0 && teacherType == 1)) {
                            MyToast.showToast(DiscountActivity.this,""+getText(R.string.please_input_teacher_types_msg));
                        }else {
                            setData();
                        }
                    }

                }else {
                    MyToast.showToast(DiscountActivity.this,""+getText(R.string.please_input_msg_tips));
                }

                break;
            case R.id.set_avatar:
                // Request code 4 marks the avatar; unlike codes 1 to 3, its result goes through
                // cropping before any upload.
                startActivityForResult(intent,4);
                break;
            case R.id.discount_yingye_zhizhao_img:
                startActivityForResult(intent,1);
                break;
            case R.id.discount_yingye_id_card_img_one:
                startActivityForResult(intent,2);
                break;
            case R.id.discount_yingye_id_card_img_two:
                startActivityForResult(intent,3);
                break;
            case R.id.sex_tv:
                dialogSexSettings();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and crops are ignored.
        if(resultCode == RESULT_OK) {

            if( requestCode == 1 && data != null ) {
                // License and identity-card images are previewed and uploaded straight from the
                // picked URI, without cropping.
                yingyeZhizhaoImg.setImageURI(data.getData());
                uploadImgRequest(data.getData(),1);

            }else if(requestCode == 2 && data != null) {
                idCardZhengImg.setImageURI(data.getData());
                uploadImgRequest(data.getData(),2);

            }else if(requestCode == 3 && data != null) {
                idCardFanImg.setImageURI(data.getData());
                uploadImgRequest(data.getData(),3);

            } else if(requestCode == 4 && data != null) {
                // An avatar pick that returns no URI shows a toast and does not start a crop.
                if( data.getData() != null ) {
                    startCropActivity(data.getData());
                }else {
                    MyToast.showToast(DiscountActivity.this,""+ DiscountActivity.this.getText(R.string.jianjie_no));
                }
            }else if (requestCode == 69) { //裁剪返回
                handleCropResult(data);
            }
        }
    }

    /**
     * 性别选择弹出框
     */
    public void dialogSexSettings() {
        // Opens a bottom-aligned sex picker. Picking male sets sex to 1 and picking female sets it
        // to 2, which updates both the label and the value sent by setData.
        final Dialog dialog = new Dialog(this,R.style.BottomDialog); //创建Dialog并设置样式主题
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_setteings_sex,null);
        dialog.setContentView(dialogView);//加入自定义View
        //获取自定义View的参数并总体设置
        ViewGroup.LayoutParams dialogViewParams = dialogView.getLayoutParams();
        final int screenW = getResources().getDisplayMetrics().widthPixels; //获取手机屏幕的宽度
        // Both sizes are raw pixels; on a 1080-pixel-wide screen the dialog is 990 × 450.
        dialogViewParams.height = 450; //设置Dialog高度
        dialogViewParams.width = screenW-90; //设置Dialog宽度
        dialogView.setLayoutParams(dialogViewParams);
        //获取Dialog的Window
        Window window = dialog.getWindow();
        //设置窗口的形状和出现和消失的动画
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        window.setGravity(Gravity.BOTTOM);//设置Dialog对齐方式
        //显示Dialog
        dialog.show();

        TextView maleTv = dialogView.findViewById(R.id.male);
        TextView femaleTv = dialogView.findViewById(R.id.female);
        maleTv.setText(getString(R.string.male));
        femaleTv.setText(getString(R.string.female));

        dialogView.findViewById(R.id.male_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                sex_tv.setText(getString(R.string.male));
                sex = 1;
            }
        });

        dialogView.findViewById(R.id.female_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sex_tv.setText(getString(R.string.female));
                sex = 2;
            }
        });
    }

    /**
     * 开始裁剪
     */
    private void startCropActivity(Uri uri) {
        // Crops the picked avatar into mDestinationUri at an equal 0.5 by 0.5 ratio, which gives a
        // square. The result comes back through onActivityResult.
        UCrop.of(uri, mDestinationUri)
                .withTargetActivity(WeiChatCropActivity.class)
                .withAspectRatio(0.5f, 0.5f)
                .start(DiscountActivity.this);
    }
    /**
     * 裁剪回调
     */
    private void handleCropResult(Intent result) {
        // A null output URI shows the same toast as an empty pick, and nothing is uploaded.
        final Uri resultUri = UCrop.getOutput(result);
        if(resultUri != null) {
            try {
                // The bitmap only serves as the preview; the upload reads the cropped file from
                // resultUri again.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                set_avatar.setImageBitmap(bitmap);
                uploadImgRequest(resultUri,4);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            MyToast.showToast(DiscountActivity.this,""+ DiscountActivity.this.getText(R.string.jianjie_no));
        }
    }

    /**
     * type修改的类型 1执照2法人证件正面3反面4头像
     */
    private void uploadImgRequest(Uri img, final int type) {
        // Shows a progress dialog and uploads one image as a multipart "file" part, storing the
        // returned "fullurl" in the field chosen by type. Each outcome dismisses the dialog: a
        // network failure, an unreadable body routed to onFailure, or the finally block after
        // parsing.
        MyAlertDialog.showAlertCancelFalse(DiscountActivity.this);

        //开启OkHttp缓存功能
        File sdcache   = getExternalCacheDir();
        // 10 × 1024 × 1024 = 10,485,760 bytes of response cache in the external cache directory.
        int  cacheSize = 10 * 1024 * 1024;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS) //设置连接超时
                .writeTimeout(20, TimeUnit.SECONDS) //设置写的超时时间
                .readTimeout(20, TimeUnit.SECONDS) //设置读的超时时间
                .cache(new Cache(sdcache.getAbsoluteFile(),cacheSize))
                .build();

        MultipartBody.Builder multiBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        MediaType mediaType = MediaType.parse(MEDIA_TYPE_PNG);
        // The cropped avatar is a file URI in the app cache, so its path is used directly. Gallery
        // picks are content URIs, so Utils.getRealUri converts them to a file path first.
        if(type == 4) {
            File file_big = new File(img.getPath());
            multiBuilder.addFormDataPart("file",file_big.getName(), RequestBody.create(mediaType, file_big));
        }else {
            File file_real = new File(Utils.getRealUri(img, DiscountActivity.this));
            multiBuilder.addFormDataPart("file",file_real.getName(),RequestBody.create(mediaType,file_real));
        }
        MultipartBody body = multiBuilder.build();
        Request request = new Request.Builder()
                .header("token",Utils.getToken(DiscountActivity.this))
                .header("Authorization", "Client-ID ...")
                .url("https://api.example/android/v1.upload/uploadimg")
                .post(body)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(DiscountActivity.this,""+getText(R.string.internet_error));
                        MyAlertDialog.dismissAlert();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String json;
                try {
                    json = response.body().string();
                } catch (IOException e) {
                    // A failed body read takes the same path as a network failure, so the toast
                    // and dismissal happen in one place.
                    onFailure(call, e);
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.i("TAG","run: "+json);
                            JSONObject object = new JSONObject(json);
                            // Only status 200 stores the URL. Otherwise the field keeps its
                            // previous value, so the image preview set earlier and the stored URL
                            // can differ.
                            if(object.getInt("status") == 200) {
                                if(type == 1) {
                                    yingyeZhizhaoImgUrl = object.getString("fullurl");
                                }else if (type == 2) {
                                    idCardZhengUrl = object.getString("fullurl");
                                }else if (type == 3) {
                                    idCardFanUrl = object.getString("fullurl");
                                }else if (type == 4) {
                                    avatarUrl = object.getString("fullurl");
                                }
                            }else {
                                MyToast.showToast(DiscountActivity.this,""+getText(R.string.upload_img_filed));
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                            MyToast.showToast(DiscountActivity.this,""+getText(R.string.internet_error));
                        }finally {
                            MyAlertDialog.dismissAlert();
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts the form with the token header. All three document URLs are always sent, whichever
     * teacher type is chosen, so the unused ones are empty or hold earlier uploads. The back of
     * the card goes as "iccarda" and the front as "iccardb".
     */
    private void setData() {
        MyAlertDialog.showAlertCancelFalse(DiscountActivity.this);

        OkHttpClient client = new OkHttpClient();

        RequestBody body = new FormBody.Builder()
                .add("name",user_name_edit.getText().toString())
                .add("sex",String.valueOf(sex))
                .add("tel",phone_number_edit.getText().toString())
                .add("title",class_name_edit.getText().toString())
                .add("pass",password_edit.getText().toString())
                .add("img",avatarUrl)
                .add("content",user_content.getText().toString())
                .add("auth_type",String.valueOf(teacherType))
                .add("iccarda",idCardFanUrl)
                .add("iccardb",idCardZhengUrl)
                .add("yyzz",yingyeZhizhaoImgUrl)
                .build();

        Request request = new Request.Builder()
                .addHeader("token",Utils.getToken(DiscountActivity.this))
                .post(body)
                .url("https://api.example/android/v1.school/addschool")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.showToast(DiscountActivity.this,""+getText(R.string.internet_error));
                        MyAlertDialog.dismissAlert();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String json;
                try {
                    json = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.i("TAG","run: " + json);
                            JSONObject object = new JSONObject(json);
                            // On status 200 the screen shows a success toast and then finishes 300
                            // ms later, via a Handler created on the main thread. Any other status
                            // shows the failure toast and leaves the form as it is.
                            if(object.getInt("status") == 200) {
                                MyToast.showToast(DiscountActivity.this,""+getText(R.string.yes_wait_renzheng));
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                },300);
                            }else {
                                MyToast.showToast(DiscountActivity.this,""+getText(R.string.send_video_no));
                            }
                        }catch (Exception e) {
                            // A body that cannot be parsed is only logged here, with no toast, but
                            // finally still dismisses the progress dialog.
                            e.printStackTrace();
                        }finally {
                            MyAlertDialog.dismissAlert();
                        }
                    }
                });
            }
        });
    }

    /**
     * 设置Header
     */
    private void header() {
        findViewById(R.id.headerExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView headerTitle = findViewById(R.id.headerTitle);
        headerTitle.setText("" + getText(R.string.be_a_teacher));
    }
}
