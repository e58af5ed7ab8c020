/*
 * Lets the user pick three document photos (the national card's front and back, and a birth
 * certificate) through a photo-chooser helper and upload them in one multipart request, while
 * showing the server's current verification state. onCreate binds the views, starts fetching the
 * user, then builds the chooser and the click listeners. Each tap stores a slot index in
 * pictureSelected before opening the chooser, and the shared callback writes the returned file
 * path into the matching field and shows its check mark. The three path strings are shared by that
 * callback, state saving and SubmitClicked, which uploads only when all three are non-empty.
 * Activity and permission results must be forwarded to the helper, or the callback never fires.
 */
package com.pelsatra.nikbina.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Guideline;

import com.aminography.choosephotohelper.ChoosePhotoHelper;
import com.aminography.choosephotohelper.callback.ChoosePhotoCallback;
import com.pelsatra.nikbina.MainActivity;
import com.pelsatra.nikbina.models.LoginUser;
import com.pelsatra.nikbina.models.User;
import com.pelsatra.nikbina.R;
import com.pelsatra.nikbina.retrofit.APIInterface;
import com.pelsatra.nikbina.retrofit.RetrofitInit;
import com.pelsatra.nikbina.utils.PrefUtils;
import com.google.gson.Gson;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerifyImagesActivity extends AppCompatActivity {
    private TextView toolbar;
    private Guideline bottomVideo;
    private Guideline rdot;
    private ImageView appbarRightbutton;
    private TextView txtState;
    private LinearLayout layerNationalCard;
    private LinearLayout layerBackNationalCard;
    private LinearLayout layerBirthCertificate;
    private Button btnSave;
    private TextView txtReason;
    private ImageView imgCheckCard;
    private ImageView imgCheckBackCard;
    private ImageView imgCheckCertificate;
    ChoosePhotoHelper choosePhotoHelper;
    /**
     * Built when the activity is constructed and used for both the user fetch and the upload.
     */
    APIInterface apiInterface = RetrofitInit.intialize().create(APIInterface.class);
    /**
     * Alias of the activity, used as context for dialogs, toasts and prefs, and cast to
     * MainActivity in the 500 branch.
     */
    Activity mContext = this;
    User user;
    /**
     * Slot index: 0 is the card front, 1 the card back, 2 the certificate. A click sets it and the
     * chooser callback reads it later, so it is saved and restored with the paths.
     */
    int pictureSelected = 0;
    /**
     * An empty string means no picture was chosen for that slot; SubmitClicked and the restore
     * step both test against "".
     */
    String pictureCard = "";
    String pictureBackCard = "";
    String pictureCertificate = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_images);
        // initViews must run first because GetDetailUser and Listeners both use the view fields.
        initViews();
        GetDetailUser();
        Listeners();
        // A screen rebuilt while the chooser was open keeps the slot and the pictures chosen.
        if (savedInstanceState != null) {
            pictureSelected = savedInstanceState.getInt("pictureSelected");
            pictureCard = savedInstanceState.getString("pictureCard");
            pictureBackCard = savedInstanceState.getString("pictureBackCard");
            pictureCertificate = savedInstanceState.getString("pictureCertificate");
            // Check marks are recomputed from the restored paths because the recreated views start
            // in their layout state.
            imgCheckCard.setVisibility(pictureCard.equals("") ? View.GONE : View.VISIBLE);
            imgCheckBackCard.setVisibility(pictureBackCard.equals("") ? View.GONE : View.VISIBLE);
            imgCheckCertificate.setVisibility(pictureCertificate.equals("") ? View.GONE : View.VISIBLE);
        }
    }

    private void Listeners() {
        // asFilePath makes the callback receive a path string, which SubmitClicked later wraps in
        // a File.
        choosePhotoHelper = ChoosePhotoHelper.with(mContext)
                .asFilePath()
                .build(new ChoosePhotoCallback<String>() {

                    @Override
                    public void onChoose(String photo) {
                        // An empty path keeps the slot's previous choice; a pictureSelected
                        // outside 0 to 2 matches no case and the path is dropped.
                        if (!photo.equals(""))
                            switch (pictureSelected) {
                                case 0:
                                    pictureCard = photo;
                                    imgCheckCard.setVisibility(View.VISIBLE);
                                    break;
                                case 1:
                                    pictureBackCard = photo;
                                    imgCheckBackCard.setVisibility(View.VISIBLE);
                                    break;
                                case 2:
                                    pictureCertificate = photo;
                                    imgCheckCertificate.setVisibility(View.VISIBLE);
                                    break;
                            }
                    }
                });
        layerNationalCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before showChooser so the asynchronous callback knows which slot to fill;
                // tapping the back-card layer sets 1, so its path lands in pictureBackCard.
                pictureSelected = 0;
                choosePhotoHelper.showChooser();
            }
        });
        layerBackNationalCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pictureSelected = 1;
                choosePhotoHelper.showChooser();
            }
        });
        layerBirthCertificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pictureSelected = 2;
                choosePhotoHelper.showChooser();
            }
        });
    }

    private void GetDetailUser() {
        // An indeterminate dialog covers the screen until one of the callbacks dismisses it.
        ProgressDialog progressDialog = ProgressDialog.show(mContext,
                "در حال دریافت", "لطفا صبر کنید...",
                true);
        progressDialog.show();
        // The token comes from prefs under "token"; if it is missing, the header is just "Bearer "
        // with nothing after it.
        final String token = "Bearer " + PrefUtils.getFromPrefs(mContext, "token", "");
        apiInterface.USER_CALL(token).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                try {
                    if (response.code() == 200) {
                        Gson gson = new Gson();
                        // The response body is turned back into JSON and stored under "user_data"
                        // before the user field is set.
                        String strUser = gson.toJson(response.body());
                        PrefUtils.saveToPrefs(mContext, "user_data", strUser);
                        user = response.body();
                        // The state codes 1, 2 and 3 each have their own text. Any other value, 0
                        // included, falls to the default awaiting-upload text. Only 3 shows
                        // txtReason, with the server's rejection reason appended.
                        switch (user.getStateVerifyImages()) {
                            default:
                                txtState.setText("در انتظار آپلود مدارک");
                                break;
                            case 1:
                                txtState.setText("مدارک دریافت شد و منتظر تایید می‌باشد.");
                                break;
                            case 2:
                                txtState.setText("احراز هویت شما با موفقیت انجام شد");
                                break;
                            case 3:
                                txtState.setText("احراز هویت شما رد شد");
                                txtReason.setText("دلیل رد: " + user.getReasonVerifyImages());
                                txtReason.setVisibility(View.VISIBLE);
                                break;
                        }
                    } else if (response.code() == 500) {
                        // Log in again with the stored credentials
                        LoginUser loginUser = new Gson().fromJson(PrefUtils.getFromPrefs(mContext, "user", ""), LoginUser.class);
                        ((MainActivity) mContext).SendRequestLogin(loginUser.getUsername(), loginUser.getPassword());
                    }
                    // Runs after either branch, so a code other than 200 or 500 just closes the
                    // dialog with no message.
                    progressDialog.dismiss();
                } catch (Exception ex) {
                    // Any exception thrown while handling the response, including from the 500
                    // re-login path, ends here with a toast and the dialog closed.
                    Toast.makeText(mContext, "در دریافت اطلاعات مشکلی بوجود آمده است.", Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // Retrofit calls this when no HTTP response arrives, for example on a network
                // error.
                Toast.makeText(mContext, "در ارتباط با سرور مشکلی بوجود آمده است.", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Its public View-taking signature fits an android:onClick attribute; it only closes the
     * screen.
     */
    public void Back(View view) {
        finish();
    }

    /**
     * The casts must match the widget types in activity_verify_images, or a ClassCastException is
     * thrown here.
     */
    private void initViews() {
        bottomVideo = (Guideline) findViewById(R.id.bottomVideo);
        rdot = (Guideline) findViewById(R.id.rdot);
        toolbar = (TextView) findViewById(R.id.toolbar);
        appbarRightbutton = (ImageView) findViewById(R.id.appbar_rightbutton);
        txtState = (TextView) findViewById(R.id.txtState);
        layerNationalCard = (LinearLayout) findViewById(R.id.layerNationalCard);
        layerBackNationalCard = (LinearLayout) findViewById(R.id.layerBackNationalCard);
        layerBirthCertificate = (LinearLayout) findViewById(R.id.layerBirthCertificate);
        btnSave = (Button) findViewById(R.id.btnSave);
        txtReason = (TextView) findViewById(R.id.txtReason);
        imgCheckCard = findViewById(R.id.imgCheckCard);
        imgCheckBackCard = findViewById(R.id.imgCheckBackCard);
        imgCheckCertificate = findViewById(R.id.imgCheckCertificate);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the helper can hand the picked path to onChoose.
        choosePhotoHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper asks for storage or camera permission itself and needs the result to continue
        // opening the chooser.
        choosePhotoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the helper keep its pending state across recreation, with the chosen paths and
        // pictureSelected beside it.
        choosePhotoHelper.onSaveInstanceState(outState);
        outState.putInt("pictureSelected", pictureSelected);
        outState.putString("pictureCard", pictureCard);
        outState.putString("pictureBackCard", pictureBackCard);
        outState.putString("pictureCertificate", pictureCertificate);
    }

    /**
     * All three paths are required; if any is empty, only a toast is shown and nothing is sent.
     */
    public void SubmitClicked(View view) {
        if (!pictureCard.equals("") && !pictureBackCard.equals("") && !pictureCertificate.equals("")) {
            ProgressDialog progressDialog = ProgressDialog.show(mContext,
                    "در حال آپلود", "لطفا صبر کنید...",
                    true);
            progressDialog.show();
            MultipartBody.Part body;
            // Each path becomes a File part with a multipart/form-data media type and the file's
            // own name; the form field names are the keys the server reads.
            File file = new File(pictureCard);
            RequestBody requestFile = RequestBody.create(
                    MediaType.parse("multipart/form-data"), file);
            body = MultipartBody.Part.createFormData("pictureNationalCard", file.getName(), requestFile);
            MultipartBody.Part body2;
            file = new File(pictureBackCard);
            requestFile = RequestBody.create(
                    MediaType.parse("multipart/form-data"), file);
            body2 = MultipartBody.Part.createFormData("pictureBackNationalCard", file.getName(), requestFile);
            MultipartBody.Part body3;
            file = new File(pictureCertificate);
            RequestBody requestFile3 = RequestBody.create(
                    MediaType.parse("multipart/form-data"), file);
            body3 = MultipartBody.Part.createFormData("pictureBirthCertificate", file.getName(), requestFile3);
            // All three parts and the bearer token go in a single request, so the server gets all
            // the documents or none.
            apiInterface.verifyImages(body, body2,body3, "Bearer " + PrefUtils.getFromPrefs(mContext, "token", "")).enqueue(new Callback<User>() {
                @Override
                public void onResponse(Call<User> call, Response<User> response) {
                    try {
                        // On 200, the activity finishes after the toast; the dismiss below still
                        // runs because finish does not stop this method.
                        if (response.code() == 200) {
                            Toast.makeText(mContext, "مدارک با موفقیت آپلود شد. منتظر تایید مدیر باشید", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            // Other status codes are appended to the message; a 413, for example,
                            // shows that number after the text.
                            Toast.makeText(mContext, "در ثبت مشکل بوجود آمده است" + response.code(), Toast.LENGTH_LONG).show();
                        }
                        progressDialog.dismiss();
                    } catch (Exception ex) {
                        Toast.makeText(mContext, "در دریافت اطلاعات مشکلی بوجود آمده است.", Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<User> call, Throwable t) {
                    Toast.makeText(mContext, "در ارتباط با سرور مشکلی بوجود آمده است.", Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            });
        } else {
            // Shown when at least one of the three slots has no picture yet.
            Toast.makeText(mContext, "قبل از ارسال تمام تصاویر را انتخاب کنید", Toast.LENGTH_SHORT).show();
        }
    }
}
