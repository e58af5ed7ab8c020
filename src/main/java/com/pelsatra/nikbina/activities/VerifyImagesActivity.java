/*
 * Lets the user choose three document images, see the server's verification state for them, and
 * upload them together. onCreate binds the views, fetches the user record to show the state, then
 * wires one shared ChoosePhotoHelper to the three tappable layers. The layer that opens the
 * chooser records its slot in pictureSelected, so the callback stores the chosen path in the
 * matching field and shows that slot's check mark. SubmitClicked sends a multipart request only
 * when all three paths are set. Both network calls share one progress dialog, and every outcome
 * dismisses it. The helper's result, permission and saved-state hooks are forwarded from the
 * activity.
 */
package com.pelsatra.nikbina.activities;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.pelsatra.nikbina.R;
import com.pelsatra.nikbina.models.User;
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

    private Guideline bottomVideo, rdot;
    private TextView toolbar,txtState,txtReason;
    private ImageView appbarRightbutton,imgCheckCard,imgCheckBackCard,imgCheckCertificate;
    private LinearLayout layerNationalCard,layerBackNationalCard,layerBirthCertificate;
    private Button btnSave;
    User user;
    /**
     * Created lazily by showProgress and reused for both calls; each response, error and failure
     * branch dismisses it.
     */
    private ProgressDialog progressDialog;
    private AlertDialog connectDialog;
    /**
     * Assigned in onCreate through Listeners, so it already exists when the forwarded lifecycle
     * callbacks below dereference it.
     */
    ChoosePhotoHelper choosePhotoHelper;
    APIInterface apiInterface = RetrofitInit.intialize().create(APIInterface.class);
    Activity mContext = VerifyImagesActivity.this;
    /**
     * Chooser slot: 0 is the front card, 1 the back card and 2 the certificate. A layer's click
     * sets it just before showChooser, and the shared callback reads it.
     */
    int pictureSelected = 0;
    /**
     * An empty string means no image has been chosen yet; SubmitClicked checks all three paths
     * against it.
     */
    String pictureCard = "";
    String pictureBackCard = "";
    String pictureCertificate = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_images);
        // Must run first, because GetDetailUser's callback and Listeners both use the bound views.
        initViews();
        GetDetailUser();
        Listeners();
        // A screen rebuilt while the chooser was open keeps the slot and the pictures chosen.
        if (savedInstanceState != null) {
            pictureSelected = savedInstanceState.getInt("pictureSelected");
            pictureCard = savedInstanceState.getString("pictureCard");
            pictureBackCard = savedInstanceState.getString("pictureBackCard");
            pictureCertificate = savedInstanceState.getString("pictureCertificate");
            imgCheckCard.setVisibility(pictureCard.equals("") ? View.GONE : View.VISIBLE);
            imgCheckBackCard.setVisibility(pictureBackCard.equals("") ? View.GONE : View.VISIBLE);
            imgCheckCertificate.setVisibility(pictureCertificate.equals("") ? View.GONE : View.VISIBLE);
        }


    }

    private void Listeners() {
        choosePhotoHelper = ChoosePhotoHelper.with(mContext)
                .asFilePath()
                .build(new ChoosePhotoCallback<String>() {
                    @Override
                    public void onChoose(String path) {
                        // An empty path is ignored, so the earlier choice and its check mark stay
                        // as they were.
                        if (!path.equals("")){
                            // pictureSelected tells which document layer opened the chooser
                            switch (pictureSelected){
                                case 0:
                                    pictureCard = path;
                                    imgCheckCard.setVisibility(View.VISIBLE);
                                    break;
                                case 1:
                                    pictureBackCard = path;
                                    imgCheckBackCard.setVisibility(View.VISIBLE);
                                    break;
                                case 2:
                                    pictureCertificate = path;
                                    imgCheckCertificate.setVisibility(View.VISIBLE);
                                    break;
                            }

                        }
                    }
                });

        layerNationalCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pictureSelected = 0;
                choosePhotoHelper.showChooser();

            }
        });
        layerBackNationalCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pictureSelected = 1;
                choosePhotoHelper.showChooser();
            }
        });
        layerBirthCertificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pictureSelected = 2;
                choosePhotoHelper.showChooser();
            }
        });
    }

    private void GetDetailUser() {
        // The dialog is shown before the request is queued; each callback path below hides it.
        showProgress();
        apiInterface.USER_CALL(
                "Bearer "+PrefUtils.getFromPrefs(mContext,"token",""))
                .enqueue(new Callback<User>() {
                    @Override
                    public void onResponse(Call<User> call, Response<User> response) {
                        try {
                            if (response.code() == 200){
                                // The raw response body is cached as JSON under "user_data" before
                                // any field is read from it.
                                PrefUtils.saveToPrefs(mContext,"user_data",new Gson().toJson(response.body()));
                                user = response.body();
                                // States 1, 2 and 3 each get their own message. Any other value
                                // falls through to the waiting-for-upload message. Only state 3
                                // appends the server's reason to the label and reveals txtReason.
                                switch (user.getStateVerifyImages()){
                                    default:
                                        txtState.setText(getResources().getString(R.string.WaitingForUploadedDocuments));
                                        break;
                                    case 1:
                                        txtState.setText(getResources().getString(R.string.docRecived));
                                        break;
                                    case 2:
                                        txtState.setText(getResources().getString(R.string.successfulAuthentication));
                                        break;
                                    case 3:
                                        txtState.setText(getResources().getString(R.string.deniedAuthentication));
                                        txtReason.setText(getResources().getString(R.string.deniedReason)+user.getReasonVerifyImages());
                                        txtReason.setVisibility(View.VISIBLE);
                                        break;
                                }
                            }else {
                                // A non-200 reply shows the error text followed by the status
                                // code, for example "… 404".
                                Toast.makeText(mContext, getResources().getString(R.string.error)+ " "+response.code(), Toast.LENGTH_SHORT).show();
                            }
                            progressDialog.dismiss();
                        }catch (Exception e){
                            Toast.makeText(mContext, getResources().getString(R.string.informationProblem), Toast.LENGTH_LONG).show();
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<User> call, Throwable t) {
                        Toast.makeText(mContext, getResources().getString(R.string.serverProblem), Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Closes the screen. The public (View) signature fits an XML onClick handler.
     */
    public void Back(View view) {
        finish();
    }

    private void initViews() {
        bottomVideo = (Guideline) findViewById(R.id.bottomVideo);
        rdot = (Guideline) findViewById(R.id.rdot);
        toolbar = (TextView) findViewById(R.id.toolbar);
        appbarRightbutton = (ImageView) findViewById(R.id.appbar_rightbutton);
        txtState = findViewById(R.id.txtState);
        layerNationalCard = findViewById(R.id.layerNationalCard);
        layerBackNationalCard = findViewById(R.id.layerBackNationalCard);
        layerBirthCertificate = findViewById(R.id.layerBirthCertificate);
        btnSave = findViewById(R.id.btnSave);
        txtReason=findViewById(R.id.txtReason);
        imgCheckCard=findViewById(R.id.imgCheckCard);
        imgCheckBackCard=findViewById(R.id.imgCheckBackCard);
        imgCheckCertificate=findViewById(R.id.imgCheckCertificate);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the helper receive the picker or camera result and deliver the chosen
        // path to onChoose.
        choosePhotoHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        choosePhotoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the helper's own state in the bundle alongside the activity's state.
        choosePhotoHelper.onSaveInstanceState(outState);
        outState.putInt("pictureSelected", pictureSelected);
        outState.putString("pictureCard", pictureCard);
        outState.putString("pictureBackCard", pictureBackCard);
        outState.putString("pictureCertificate", pictureCertificate);
    }

    public void SubmitClicked(View view) {
        // All three images are required. If any path is still empty, nothing is sent and the toast
        // at the end is shown.
        if (!pictureCard.equals("") && !pictureBackCard.equals("") && !pictureCertificate.equals("")){
            showProgress();
            File file = new File(pictureCard);
            // Each file becomes a multipart part named with the form field the server reads. The
            // part's filename is the last segment of the stored path.
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part filePart = MultipartBody.Part.createFormData("pictureNationalCard", file.getName(), requestBody);

            File file2 = new File(pictureBackCard);
            RequestBody requestBody2 = RequestBody.create(MediaType.parse("multipart/form-data"), file2);
            MultipartBody.Part filePart2 = MultipartBody.Part.createFormData("pictureBackNationalCard", file2.getName(), requestBody2);

            File file3 = new File(pictureCertificate);
            RequestBody requestBody3 = RequestBody.create(MediaType.parse("multipart/form-data"), file3);
            MultipartBody.Part filePart3 = MultipartBody.Part.createFormData("pictureBirthCertificate", file3.getName(), requestBody3);

            // The three parts and the bearer token go in one request. A 200 reply tells the user
            // to wait for confirmation and closes the screen.
            apiInterface.verifyImages(filePart,filePart2,filePart3,
                    "Bearer "+PrefUtils.getFromPrefs(mContext,"token","")).enqueue(new Callback<User>() {
                @Override
                public void onResponse(Call<User> call, Response<User> response) {
                    try {
                        if (response.code() == 200){
                            Toast.makeText(mContext, getResources().getString(R.string.waitForTheAdministratorToConfirm), Toast.LENGTH_SHORT).show();
                            finish();
                        }else {
                            // The status code is appended directly to the message, with no
                            // separator.
                            Toast.makeText(mContext, getResources().getString(R.string.problemRegistering)+response.code(), Toast.LENGTH_LONG).show();
                        }
                        // Reached even after finish() on success, so the dialog is never left on
                        // screen.
                        progressDialog.dismiss();
                    }catch (Exception e){
                        Toast.makeText(mContext, getResources().getString(R.string.informationProblem), Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<User> call, Throwable t) {
                    Toast.makeText(mContext, getResources().getString(R.string.serverProblem), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            });
        }else {
            Toast.makeText(mContext, getResources().getString(R.string.selectAllImagesBeforeUploading), Toast.LENGTH_SHORT).show();
        }
    }

    private void showProgress() {
        // Built once as non-cancelable and indeterminate; later calls only show the existing
        // instance again.
        if (progressDialog == null){
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.pleaseWait));
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);

        }
        progressDialog.show();
    }



}
