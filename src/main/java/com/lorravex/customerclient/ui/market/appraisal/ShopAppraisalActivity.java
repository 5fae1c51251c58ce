/*
 * Lets the user appraise one ordered goods item with a star score, text, pictures and one recorded
 * video, then submits the appraisal to the server. A recording comes back through
 * onActivityResult, which shows a looping preview via VideoSurfaceListener and playVideo and
 * starts the upload; VideoUploadCallback then fills videoUrl. On submit, pictures are uploaded
 * first when present and AppraisalSubmitCallback then calls submitAppraisal; otherwise
 * submitAppraisal runs at once. AppraisalResultCallback handles the reply. The helper classes read
 * and write the package-private fields orderNo, goods, score, videoUrl, ratingBar, ratingText and
 * mediaPlayer directly.
 */
package com.lorravex.customerclient.ui.market.appraisal;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorravex.customerclient.BaseActivity;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.UserApp;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.request.JsonUtils;
import com.lorravex.customerclient.model.OrderGoodsItem;
import com.lorravex.customerclient.ui.view.UploadImageView;
import com.zhaoss.weixinrecorded.activity.RecordedActivity;

import java.io.File;
import java.util.List;

public class ShopAppraisalActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;

    private Button submitButton;
    private EditText contentEdit;
    private ImageView goodsImage;
    private ImageView recordButton;
    private ImageView deleteVideoButton;
    private TextView recordHintView;
    private TextureView videoTexture;

    private UploadImageView uploadImageView;

    /**
     * orderNo and goods are read from the intent in initData and are sent with every submission.
     */
    String orderNo;
    OrderGoodsItem goods;
    /**
     * Null until an upload returns an address, then set to that address by VideoUploadCallback,
     * and set to an empty string when the video is deleted.
     */
    String videoUrl;
    RatingBar ratingBar;
    TextView ratingText;
    //默认5星
    String score = "5";

    /**
     * Holds the preview player. It is created in playVideo, and is stopped, released and nulled
     * before a new recording starts or when the video is deleted.
     */
    MediaPlayer mediaPlayer;

    final void playVideo(SurfaceTexture surfaceTexture, String videoPath) {
        try {
            // prepareAsync keeps preparation off the calling thread, and VideoPreparedListener
            // starts playback when it finishes. A bad path or any other exception is printed, and
            // no preview plays.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(videoPath);
            Surface surface = new Surface(surfaceTexture);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setLooping(true);
            mediaPlayer.setOnPreparedListener(new VideoPreparedListener(this));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void submitAppraisal(String orderNo, String goodsId, String score,
                                 String content,String video, String picUrls) {
        // The reply is handled by AppraisalResultCallback, which closes this screen on code 200.
        ApiClient.submitOrderReview(orderNo, goodsId, score, content, video, picUrls, new AppraisalResultCallback(this));
    }

    /**
     * 上传视频
     */
    private void uploadVideo(File videoFile) {
        // The URL arrives asynchronously. videoUrl stays null until it returns, and submit waits
        // for it.
        videoUrl = null;
        ApiClient.uploadImage(videoFile, new VideoUploadCallback(this));
    }

    private void initData() {
        titleView.setText("评价晒单");

        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        String shopJson = getIntent().getStringExtra("orderShop");
        orderNo = getIntent().getStringExtra("orderNo");
        // goods is parsed from the "orderShop" extra as a single item, and its thumbnail is loaded
        // into the goods image.
        goods = JsonUtils.fromJson(OrderGoodsItem.class, shopJson);
        Glide.with(this)
                .load(goods.goods_thumb)
                .into(goodsImage);

        recordButton.setOnClickListener(this);
        deleteVideoButton.setOnClickListener(this);

        // ShopRatingListener writes the chosen score and its label back into this activity.
        ratingBar.setOnRatingBarChangeListener(new ShopRatingListener(this));

    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_left_icon);
        titleView = (TextView) findViewById(R.id.tv_title);

        backButton.setImageResource(R.mipmap.left_back);
        contentEdit = (EditText) findViewById(R.id.et_input_content);
        goodsImage = (ImageView) findViewById(R.id.iv_goods_image);
        recordButton = (ImageView) findViewById(R.id.iv_video_record);
        deleteVideoButton = (ImageView) findViewById(R.id.iv_video_delete);
        recordHintView = (TextView) findViewById(R.id.tv_video_record_hint);

        ratingBar = (RatingBar) findViewById(R.id.rb_appraisal);
        ratingText = (TextView) findViewById(R.id.tv_appraisal);
        videoTexture = (TextureView) findViewById(R.id.tv_video_surface);
        uploadImageView = (UploadImageView) findViewById(R.id.upload_View);

        submitButton = (Button) findViewById(R.id.btn_submit_reply);
    }

    /**
     * Joins the URLs with commas and drops the trailing comma. For example, ["a", "b"] builds
     * "a,b," and returns "a,b"; an empty list returns an empty string.
     */
    public String joinImageUrls(List<String> images) {
        StringBuilder urls = new StringBuilder();
        for (int i = 0; i < images.size(); i++) {
            urls.append(images.get(i));
            urls.append(",");
        }
        String url = urls.toString();
        if (!TextUtils.isEmpty(url)) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * If the permission check fails, it requests camera, audio and storage with request code 0.
     * Otherwise openVideoRecorder starts the recorder.
     */
    protected void requestRecordPermissions() {
        if (Build.VERSION.SDK_INT >= 23
                && ContextCompat.checkSelfPermission(UserApp.getInstance(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        } else {
            openVideoRecorder();
        }
    }

    public void openVideoRecorder() {
        // Request code 101 marks the recorder's result in onActivityResult.
        Intent intent = new Intent(ShopAppraisalActivity.this, RecordedActivity.class);
        startActivityForResult(intent,101);

        // Any earlier preview is stopped and released so it does not keep playing, and then nulled
        // so later checks skip it.
        if (mediaPlayer != null) {
            mediaPlayer.stop();//停止播放
            mediaPlayer.release();//释放
            mediaPlayer = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Only OK results are handled. Request code 101 with data is the recorder; everything
        // else, including 101 without data, goes to the picture upload view.
        if (resultCode == Activity.RESULT_OK) {
            //视频录制回调
            if (requestCode == 101 && result != null) {

                // The preview is hidden first, so only a type-1 result shows it again; type 1 is
                // also the default when the extra is absent. A type-2 result leaves the preview
                // hidden.
                videoTexture.setVisibility(View.GONE);

                int resultType = result.getIntExtra("result_data_type", 1);
                if (resultType == 1) {
                    String path = result.getStringExtra("intent_path");
                    videoTexture.setVisibility(View.VISIBLE);
                    recordButton.setVisibility(View.GONE);
                    recordHintView.setVisibility(View.GONE);
                    deleteVideoButton.setVisibility(View.VISIBLE);
                    // Playback waits until the surface becomes available, while the upload starts
                    // at once and runs alongside it.
                    videoTexture.setSurfaceTextureListener(new VideoSurfaceListener(this, path));

                    //上传视频获取url
                    uploadVideo(new File(path));
                } else if (resultType == 2) {
                    result.getStringExtra("intent_path");
                }
            }else {
                //上传图片
                uploadImageView.handleActivityResult(requestCode, resultCode, result, "");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_icon:
                finish();
                break;

            //提交晒单
            case R.id.btn_submit_reply:

                // An empty score means the user chose fewer than one star.
                if (TextUtils.isEmpty(score)) {
                    Toast.makeText(this, "请选择商品评价", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A visible delete button means a video is attached, so submitting waits until its
                // upload has set videoUrl.
                if (deleteVideoButton.getVisibility() == View.VISIBLE && videoUrl == null) {
                    Toast.makeText(this, "视频上传中，请稍后", Toast.LENGTH_SHORT).show();
                    return;
                }
                String content = contentEdit.getText().toString().trim();

                // With pictures, submission continues in AppraisalSubmitCallback after they
                // upload; without pictures, an empty string is sent as picUrls.
                if (uploadImageView.hasImages()){
                    uploadImageView.uploadImages(new AppraisalSubmitCallback(this, content));
                }else {
                    submitAppraisal(orderNo, goods.goods_id, score, content,videoUrl,"");
                }

                break;
            case R.id.iv_video_record:
                requestRecordPermissions();
                break;
            case R.id.iv_video_delete:
                // Clearing the URL keeps the next submit from sending the video. The player is
                // released here.
                videoUrl = "";
                if (mediaPlayer != null) {
                    mediaPlayer.stop();//停止播放
                    mediaPlayer.release();//释放
                    mediaPlayer = null;
                }
                // Restores the record button and hint so that another video can be recorded.
                videoTexture.setVisibility(View.GONE);
                recordButton.setVisibility(View.VISIBLE);
                recordHintView.setVisibility(View.VISIBLE);
                deleteVideoButton.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shop_appraisal);

        // Views are looked up before initData, which fills them and sets their listeners.
        initViews();
        initData();
    }
}
