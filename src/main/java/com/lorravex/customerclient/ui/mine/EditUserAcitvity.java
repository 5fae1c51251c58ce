/*
 * Lets the customer edit their name, sex and avatar. onCreate binds the views, sets the temp and
 * crop file paths and the crop listener, then requests the profile and loads the login image as
 * the avatar. A dialog leads to the camera or the gallery: a camera shot is cropped to a square
 * before AvatarCropResultListener gets it, while a gallery pick is shown, compressed and uploaded
 * directly. Saving checks that name and sex are filled, then sends a CustomerInfo. Umeng page
 * tracking starts in onResume and ends in onPause.
 */
package com.lorravex.customerclient.ui.mine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.lorravex.customerclient.BaseActivity;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.common.RoundImageView;
import com.lorravex.customerclient.common.ItemSelectPopup;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.request.ImageUtils;
import com.lorravex.customerclient.model.CustomerInfo;
import com.lorravex.customerclient.model.ItemEntity;
import com.lorravex.customerclient.util.ScreenUtil;
import com.lorravex.customerclient.util.AppLogger;
import com.lorravex.customerclient.view.crop.CropHelper;
import com.lorravex.customerclient.view.imageselector.MultiImageSelector;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EditUserAcitvity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = EditUserAcitvity.class.getSimpleName();
    private final String pageName = EditUserAcitvity.class.getSimpleName();
    EditText nameEdit;
    TextView sexText;
    private TextView saveButton;
    private ImageView backIcon;
    private TextView titleText;
    private RelativeLayout sexLayout;
    TextView hintView;
    private View anchorView;
    RoundImageView avatarView;

    /**
     * Options for the sex popup; onClick clears and refills this list on every tap of the sex row.
     */
    private List<ItemEntity> sexItems = new ArrayList<>();
    private ItemSelectPopup sexPopup;
    int completedItemCount = 0;

    /**
     * Path of the camera's output file. The crop starts from this file, and deleteTempFile removes
     * it once cropping ends, whether it succeeded or failed.
     */
    private String tempImagePath;
    /**
     * Fixed crop destination, so every avatar crop targets the same file.
     */
    private Uri cropOutputUri;
    /**
     * Receives the cropped image. It is set in initImagePaths, and handleCropResult delivers only
     * when it is non-null.
     */
    private ImageCallback imageCallback;

    /**
     * Removes the camera temp file first, then replaces the generic message with the crop error's
     * own message whenever CropHelper supplies an error.
     */
    private void showCropError(Intent result) {
        deleteTempFile();
        Throwable error = CropHelper.getError(result);
        String errorMessage = "无法剪切选择图片";
        if (error != null) {
            AppLogger.debug(TAG, "handleCropError: " + error);
            errorMessage = error.getMessage();
        }
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Creates the popup once and reuses it. Its listener accepts only entities keyed "sex" and
     * stores the whole ItemEntity as sexText's tag, which the save branch of onClick reads to get
     * the value it sends. A tap while the popup is already showing closes it instead of opening it
     * again.
     */
    private void showSexPopup(View anchorView) {
        if (sexPopup == null) {
            sexPopup = new ItemSelectPopup(this);
            sexPopup.setOutsideTouchable(true);
            sexPopup.setFocusable(true);
            sexPopup.setListener(entity -> {
                if (TextUtils.equals("sex", entity.getKey())) {
                    sexText.setTag(entity);
                    sexText.setText(entity.getTitle());
                }
            });
        }
        sexPopup.updateItems(sexItems);
        if (!sexPopup.isShowing()) {
            showPopupFullHeight(sexPopup, sexLayout, 0, 0);
        } else {
            sexPopup.dismiss();
        }
    }

    /**
     * On API 24 and above, the popup is sized from the anchor's bottom edge to the bottom of the
     * display: a 1920-pixel-tall display with the anchor ending at 600 gives a height of 1320.
     * Below 24 the popup keeps its own height.
     */
    public static void showPopupFullHeight(PopupWindow popup, View anchor, int xOff, int yOff) {

        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();

            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;

            popup.setHeight(height);
        }

        popup.showAsDropDown(anchor, xOff, yOff);
    }

    /**
     * Appends one entity per value, with a 1-based value string. With two values, the first gets
     * "1" and the second "2". Callers clear sexItems first, so the numbering restarts each time.
     */
    private void populateSexItems(String[] values, String key) {
        for (int i = 0; i < values.length; i++) {
            ItemEntity entity = new ItemEntity();
            entity.setKey(key);
            entity.setTitle(values[i]);
            entity.setValue(String.valueOf(i + 1));
            sexItems.add(entity);
        }
    }

    /**
     * Deletes the camera temp file, then decodes the cropped image and passes both the URI and the
     * bitmap to imageCallback. If decoding fails, the exception is printed and the callback still
     * runs with a null bitmap. A missing output URI or a missing callback shows the crop-failure
     * toast instead.
     */
    private void handleCropResult(Intent result) {
        deleteTempFile();
        final Uri resultUri = CropHelper.getOutput(result);
        if (resultUri != null && imageCallback != null) {
            Bitmap bitmap = null;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            imageCallback.onImageSelected(resultUri, bitmap);
        } else {
            Toast.makeText(this, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives a finished crop: the output URI, plus the decoded bitmap, which is null when
     * decoding failed.
     */
    public interface ImageCallback {
        void onImageSelected(Uri uri, Bitmap bitmap);
    }

    /**
     * The default icon is set first, so it stays when there is no token or no login image.
     * Otherwise Glide loads the login image and skips its memory cache, so an earlier in-memory
     * copy for the same URL is not reused; any exception is printed and the icon remains.
     */
    private void loadAvatar() {
        avatarView.setBackgroundResource(R.drawable.real_name_icon);
        if (TextUtils.isEmpty(ApiClient.getToken())) {
            return;
        }
        if (TextUtils.isEmpty(ApiClient.getLoginImage())) {
            return;
        }
        try {
            RequestBuilder<Drawable> creator = Glide.with(this).load(ApiClient.getLoginImage()).skipMemoryCache(true);
            creator.override(avatarView.getWidth(), avatarView.getHeight()).into(avatarView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The back icon gets EditBackListener, while the sex row, the save button and the avatar all
     * route to this activity's onClick.
     */
    private void bindViews() {
        nameEdit = (EditText) findViewById(R.id.name);
        sexText = (TextView) findViewById(R.id.sex_text);

        saveButton = (TextView) findViewById(R.id.save_button);
        sexLayout = (RelativeLayout) findViewById(R.id.sex_layout);
        sexLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        backIcon = (ImageView) findViewById(R.id.back_icon);
        titleText = (TextView) findViewById(R.id.title_layout);
        backIcon.setImageResource(R.drawable.back_icon);
        titleText.setText("个人信息");
        hintView = (TextView) findViewById(R.id.hint_view);
        anchorView = findViewById(R.id.anchor_view);
        backIcon.setOnClickListener(new EditBackListener(this));
        avatarView = (RoundImageView) findViewById(R.id.avatar_image);
        avatarView.setOnClickListener(this);
    }

    /**
     * Relies on tempImagePath, so initImagePaths must have run first; only an existing regular
     * file is deleted.
     */
    private void deleteTempFile() {
        File tempFile = new File(tempImagePath);
        if (tempFile.exists() && tempFile.isFile()) {
            tempFile.delete();
        }
    }

    /**
     * One listener leads to openCamera and the other to pickFromGallery, so one
     * dialog offers both avatar sources.
     */
    private void showAvatarDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.permission_denied_hint);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            dialog.dismiss();
            openCamera();
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            dialog.dismiss();
            pickFromGallery();
        });
        builder.create().show();
    }

    /**
     * The reply is handled by UserInfoCallback, which is given this activity.
     */
    private void loadUserInfo() {
        ApiClient.loadCustomerProfile(new UserInfoCallback(this));
    }

    /**
     * The camera writes to a fixed file in the public Pictures directory and the crop writes to a
     * fixed file in a subfolder there, so each new photo or crop targets the same two files. This
     * method also installs AvatarCropResultListener as the crop receiver.
     */
    private void initImagePaths() {
        String imageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        tempImagePath = imageDir + File.separator + "headIcon.jpeg";
        String outDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/OneNurse";
        String outFile = outDir + File.separator + "userhead.jpeg";
        cropOutputUri = Uri.fromFile(new File(outFile));
        setImageCallback(new AvatarCropResultListener(this));
    }

    /**
     * Crops to a 1:1 ratio inside CropActivity, with the result capped at the screen's width and
     * height; onActivityResult handles the outcome under request code 69.
     */
    public void startCrop(Uri uri) {
        CropHelper crop;
        Uri outputFile = cropOutputUri;
        crop = CropHelper.of(uri, outputFile);
        crop.withAspectRatio(1.0F, 1.0F);
        crop.withMaxResultSize(ScreenUtil.screenWidth, ScreenUtil.screenHeight);
        crop.withActivityClass(CropActivity.class);
        crop.start(this);
    }

    public void setImageCallback(ImageCallback imageCallback) {
        this.imageCallback = imageCallback;
    }

    /**
     * On API 23 and above without storage permission, it requests the permission with request code
     * 101 and returns without opening the picker. Once permission is held, a single-image selector
     * with no camera tile opens under request code 3022.
     */
    protected void pickFromGallery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, "您已经拒绝过一次", Toast.LENGTH_SHORT).show();
                }
                requestPermissionWithRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.storage_permission_rational),
                        101);

                return;
            }
        }

        MultiImageSelector selector = MultiImageSelector.create(this);
        selector.showCamera(false);
        selector.single();
        selector.start(this, 3022);
    }

    /**
     * Follows the same permission pattern as pickFromGallery, with request code 102. On API 24 and
     * above, the output file is shared as a FileProvider content URI with read permission, because
     * file URIs cannot be passed to other apps there; older versions pass a plain file URI. The
     * shot lands in tempImagePath and returns under request code 3023.
     */
    protected void openCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    Toast.makeText(this, "您已经拒绝过一次", Toast.LENGTH_SHORT).show();
                }
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        102);

                return;
            }
        }

        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            imageUri = FileProvider.getUriForFile(this, "com.lorravex.customerclient.fileProvider", new File(tempImagePath));
        } else {
            imageUri = Uri.fromFile(new File(tempImagePath));
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 3023);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A crop error (result 96 under the crop request) is reported; any other cancelled or
        // failed result is ignored.
        if (requestCode == 69 && resultCode == 96) {
            showCropError(data);
            return;
        }
        if (resultCode != RESULT_OK) {
            return;
        }

        String selectedPhotoPath = "";
        Bitmap bitmap = null;
        switch (requestCode) {
            case 3022:
                // 选择照片
                List<String> paths = data.getStringArrayListExtra("select_result");
                // The selector returns its paths under "select_result", and in single mode only
                // the first is used. The preview is decoded from the original file, while the
                // compressed copy is what gets uploaded, with ImageUploadCallback handling the
                // reply.
                selectedPhotoPath = paths.get(0);
                bitmap = BitmapFactory.decodeFile(selectedPhotoPath);
                avatarView.setImageBitmap(bitmap);
                File compressedFile = ImageUtils.compressImage(selectedPhotoPath);
                if (compressedFile.exists()) {
                    ApiClient.uploadFile(compressedFile, new ImageUploadCallback(this));
                }
                break;
            case 3023:
                // A camera shot is not shown directly; the file the camera wrote is read back and
                // sent through cropping first.
                startCrop(Uri.fromFile(new File(tempImagePath)));
                break;
            // Reached only with RESULT_OK, after a crop that succeeded.
            case 69:
                handleCropResult(data);
                break;
            case 96:
                showCropError(data);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.avatar_image) {
            showAvatarDialog();
        } else if (id == R.id.sex_layout) {
            String[] sexvalues = {"女", "男"};

            // Cleared before refilling, so repeated taps do not stack duplicate options.
            sexItems.clear();
            populateSexItems(sexvalues, "sex");
            showSexPopup(anchorView);
        } else if (id == R.id.save_button) {
            // Name is checked before sex, so only the first missing field is reported.
            if (nameEdit.getText().toString().length() < 1) {
                Toast.makeText(getApplicationContext(), "请填写姓名", Toast.LENGTH_SHORT).show();
            } else if (sexText.getText().toString().length() < 1) {
                Toast.makeText(getApplicationContext(), "请选择性别", Toast.LENGTH_SHORT).show();
            } else {
                CustomerInfo customerInfo = new CustomerInfo();
                // The sex sent is the ItemEntity value held in the tag, such as "2" for the second
                // option, not the displayed text.
                customerInfo.Sex = ((ItemEntity)sexText.getTag()).getValue();
                customerInfo.Name = nameEdit.getText().toString();
                // The avatar URL comes from ApiClient's stored login image, not from any view on
                // this screen.
                customerInfo.HeadImg = ApiClient.getLoginImage();
                ApiClient.updateCustomerInfo(customerInfo, new SaveUserCallback(this));
            }
        }
    }

    /**
     * Views are bound before loadAvatar writes to avatarView, and initImagePaths sets
     * tempImagePath before any camera or crop step reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user);
        bindViews();
        initImagePaths();
        loadUserInfo();
        loadAvatar();
    }

    /**
     * Ends the page and session that onResume starts, so the two calls stay paired.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    /**
     * Only passes the result up to the superclass; nothing in this class restarts the camera or
     * the gallery after a grant, so the user has to choose again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }
}
