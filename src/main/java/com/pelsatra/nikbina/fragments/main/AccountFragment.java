/*
 * Shows and edits the signed-in user's profile. When the view is created it fetches the user with
 * the stored bearer token, caches the JSON under "user_data", fills the header and form fields,
 * and hides the charity and balance views for role 6. A name edit sends both name parts to
 * editProfile and then fetches the user again so the form matches the server. Picking a photo goes
 * through ChoosePhotoHelper, a confirm dialog, background compression to a JPEG file and a
 * multipart upload. The body field carries the upload part from the compression callback to
 * sendToserver, and one ProgressDialog is reused by every request.
 */
package com.pelsatra.nikbina.fragments.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;

import com.aminography.choosephotohelper.ChoosePhotoHelper;
import com.aminography.choosephotohelper.callback.ChoosePhotoCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelsatra.nikbina.MainActivity;
import com.pelsatra.nikbina.R;
import com.pelsatra.nikbina.activities.ChangePasswordActivity;
import com.pelsatra.nikbina.activities.CharityActivity;
import com.pelsatra.nikbina.activities.InterestActivity;
import com.pelsatra.nikbina.activities.VerifyImagesActivity;
import com.pelsatra.nikbina.models.RegisterUser;
import com.pelsatra.nikbina.models.SimpleMessage;
import com.pelsatra.nikbina.models.User;
import com.pelsatra.nikbina.retrofit.APIInterface;
import com.pelsatra.nikbina.retrofit.RetrofitInit;
import com.pelsatra.nikbina.utils.ImageCompressionAsyncTask;
import com.pelsatra.nikbina.utils.PrefUtils;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountFragment extends Fragment {
    private static final String TAG = "AccountFragment";
    Context mContext;
    private Button btnCharity, btnInterest;
    private ConstraintLayout consHeader;
    private Guideline rparent, lparent, rprofile, lprofile;
    private CircleImageView profileImage, imgEditimage;
    /**
     * Last user returned by the server. The name edit listeners read it to fill in the half of the
     * name that is not being changed, so it must be loaded before either edit icon is used.
     */
    User user;
    /**
     * Role code of the loaded user; the value 6 makes GetDetailUser hide the charity and balance
     * views.
     */
    private int role;
    private TextView txtName, txtPhone, txtShow1, txtShow2, txtShow3, txtShow4, txtShow5, txtShow65, tvDescreption, tvEarnMoney;
    private EditText edtName, edtPhone, edtEmail, edtEtebar, edtLName;
    private Button edtPassword, btnUploadVerifyImages;
    private ImageView imgEditName, imgEditPassword, imgEditEmail, imgEditLName;
    private ProgressDialog progressDialog;
    /**
     * Built in SetData, so it exists only after a successful profile load; the avatar click and
     * the lifecycle overrides below forward to it.
     */
    ChoosePhotoHelper choosePhotoHelper;
    /**
     * Multipart avatar part set by the compression task's onPostExecute and read by sendToserver;
     * null means no part is ready yet.
     */
    MultipartBody.Part body = null;
    private AlertDialog connectDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        // The container's context is cast to MainActivity, so this fragment expects that activity
        // as its host; it is kept as a plain Context for toasts, intents and prefs.
        mContext = (MainActivity) container.getContext();
        // initViews must run first because GetDetailUser's callback and Listeners use the views it
        // binds.
        initViews(view);
        GetDetailUser();
        Listeners();
        return view;

    }


    private void initViews(View view) {
        rparent = view.findViewById(R.id.rparent);
        lparent = view.findViewById(R.id.lparent);
        rprofile = view.findViewById(R.id.rprofile);
        lprofile = view.findViewById(R.id.lprofile);
        profileImage = view.findViewById(R.id.profile_image);
        imgEditimage = view.findViewById(R.id.img_editimage);
        txtName = view.findViewById(R.id.txtName);
        txtPhone = view.findViewById(R.id.txtPhone);
        consHeader = view.findViewById(R.id.consHeader);
        txtShow1 = view.findViewById(R.id.txtShow1);
        edtName = view.findViewById(R.id.edtName);
        imgEditName = view.findViewById(R.id.imgEditName);
        txtShow2 = view.findViewById(R.id.txtShow2);
        edtPhone = view.findViewById(R.id.edtPhone);
        txtShow3 = view.findViewById(R.id.txtShow3);
        edtEmail = view.findViewById(R.id.edtEmail);
        imgEditEmail = view.findViewById(R.id.imgEditEmail);
        txtShow4 = view.findViewById(R.id.txtShow4);
        edtEtebar = view.findViewById(R.id.edtEtebar);
        txtShow5 = view.findViewById(R.id.txtShow5);
        edtPassword = view.findViewById(R.id.edtPassword);
        btnInterest = view.findViewById(R.id.btnInterest);
        imgEditPassword = view.findViewById(R.id.imgEditPassword);
        txtShow65 = view.findViewById(R.id.txtShow65);
        edtLName = view.findViewById(R.id.edtLName);
        imgEditLName = view.findViewById(R.id.imgEditLName);
        btnUploadVerifyImages = view.findViewById(R.id.btnUploadVerifyImages);
        btnCharity = view.findViewById(R.id.btnCharity);
        tvDescreption = view.findViewById(R.id.tvDescreption);
        tvEarnMoney = view.findViewById(R.id.tvEarnMoney);

    }

    private void GetDetailUser() {
        final APIInterface apii = RetrofitInit.intialize().create(APIInterface.class);
        showProgress();
        // The token saved in prefs is sent as a Bearer header; with the empty default the header
        // still goes out, with no token after "Bearer ".
        apii.USER_CALL("Bearer " + PrefUtils.getFromPrefs(mContext, "token", "")).enqueue(new Callback<User>() {
            @Override
            public void onResponse(@NotNull Call<User> call, @NotNull Response<User> response) {
                try
                {
                if (response.code() == 200) {
                    // Caches the raw user JSON under user_data before SetData fills the views from
                    // the user field.
                    PrefUtils.saveToPrefs(mContext, "user_data", new Gson().toJson(response.body()));
                    user = response.body();
                    SetData();
                    role = user.getRole();
                    // Role 6 hides the charity button, its description, the earnings text, and the
                    // balance field with its label.
                    if (role == 6) {
                        btnCharity.setVisibility(View.GONE);
                        tvDescreption.setVisibility(View.GONE);
                        tvEarnMoney.setVisibility(View.GONE);
                        edtEtebar.setVisibility(View.GONE);
                        txtShow4.setVisibility(View.GONE);
                    }

                } else {
                    // Any status other than 200, for example 401, shows the error prefix followed
                    // by the code and leaves the views unchanged.
                    Toast.makeText(mContext, "خطا " + response.code(), Toast.LENGTH_SHORT).show();

                }
                // The dialog is dismissed on every path, the catch below included, because
                // showProgress makes it non-cancelable.
                progressDialog.dismiss();
                }
                catch (Exception ex)
                {
                    // Reached when reading the response or filling the views throws, for example
                    // when a 200 arrives with a null body and SetData dereferences user.
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.informationProblem), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(@NotNull Call<User> call, @NotNull Throwable t) {
                // Network or parse failure: only a toast is shown, and the fields keep whatever
                // they held.
                Toast.makeText(mContext, mContext.getResources().getString(R.string.serverProblem), Toast.LENGTH_LONG).show();
                progressDialog.dismiss();

            }
        });
    }

    private void Listeners() {
        btnUploadVerifyImages.setOnClickListener(v -> startActivity(new Intent(mContext, VerifyImagesActivity.class)));
        btnCharity.setOnClickListener(v ->
                startActivity(new Intent(mContext, CharityActivity.class)));
        btnInterest.setOnClickListener(view -> startActivity(new Intent(mContext, InterestActivity.class)));
        imgEditName.setOnClickListener(v -> {
            // Only a non-blank trimmed first name is sent. The last name is taken from the loaded
            // user so that the server receives both halves; before a user is loaded nothing is sent.
            if (user == null)
                return;
            if (edtName.getText().toString().trim().length() > 0) {
                UpdateName(edtName.getText().toString().trim(), user.getlName());
            } else {
                Toast.makeText(mContext, "نام را وارد کنید", Toast.LENGTH_SHORT).show();
            }
        });

        imgEditLName.setOnClickListener(v -> {
            if (user == null)
                return;
            if (edtLName.getText().toString().trim().length() > 0) {
                // Same as the first-name edit, but the first name is taken from the loaded user
                // and the trimmed last name from the field.
                UpdateName(user.getfName(), edtLName.getText().toString().trim());
            } else {
                Toast.makeText(mContext, "نام خانوادگی را وارد کنید", Toast.LENGTH_SHORT).show();
            }
        });
        edtPassword.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, ChangePasswordActivity.class);
            startActivity(intent);
        });
        profileImage.setOnClickListener(v -> {
            if (choosePhotoHelper != null)
                choosePhotoHelper.showChooser();
        });
    }

    /**
     * Sends both name parts in a RegisterUser body. On 200 it caches the response and calls
     * GetDetailUser, which shows the shared dialog again and refills the form from a fresh fetch.
     */
    private void UpdateName(String fName, String lName) {
        final APIInterface apii = RetrofitInit.intialize().create(APIInterface.class);
        showProgress();
        // This local variable shadows the user field, which is why the response is stored through
        // AccountFragment.this.
        RegisterUser user = new RegisterUser();
        user.setFName(fName);
        user.setLName(lName);
        apii.editProfile(user, "Bearer " + PrefUtils.getFromPrefs(mContext, "token", "")).enqueue(new Callback<User>() {
            @Override
            public void onResponse(@NotNull Call<User> call, @NotNull Response<User> response) {
                try
                {
                // Closed first: on 200 GetDetailUser shows the same dialog again for its fetch.
                progressDialog.dismiss();
                if (response.code() == 200) {
                    PrefUtils.saveToPrefs(mContext, "user_data", new Gson().toJson(response.body()));
                    AccountFragment.this.user = response.body();
                    GetDetailUser();

                } else {
                    Toast.makeText(mContext, "خطا " + response.code(), Toast.LENGTH_SHORT).show();

                }
                }
                catch (Exception ex)
                {
                    Log.e(TAG, "onResponse: ",ex );
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.informationProblem), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(@NotNull Call<User> call, @NotNull Throwable t) {
                Log.e(TAG, "onFailure: ",t );
                Toast.makeText(mContext, mContext.getResources().getString(R.string.serverProblem), Toast.LENGTH_LONG).show();
                progressDialog.dismiss();

            }
        });
    }

    /**
     * Builds a confirm dialog for the chosen file path but does not show it; only the positive
     * button starts UploadAvatar.
     */
    private AlertDialog AskOption(String picture) {
        return new AlertDialog.Builder(mContext)
                .setTitle("آپلود آواتار")
                .setMessage("عکس انتخاب شده آپلود شود؟")
                .setIcon(R.drawable.ic_photo_black_24dp)
                .setPositiveButton("آپلود", (dialog, which) -> {
                    UploadAvatar(picture);
                    dialog.dismiss();
                })
                .setNegativeButton("لغو", (dialog, which) -> dialog.dismiss()).create();
    }

    /**
     * Writes the bytes to the app's cache folder under Aloyoun as name plus ".jpg", a folder the
     * app may always write. It creates the folder when absent and replaces any existing file of
     * that name, because FileOutputStream truncates it. Returns null when opening or writing fails.
     */
    private File createFile(byte[] imgByte, String name) {
        try {
            File path = new File(mContext.getCacheDir(), "Aloyoun");
            File dest = new File(path + File.separator);
            // mkdir creates only the last folder level; the cache folder above it always exists.
            if (!dest.exists())
                dest.mkdir();
            dest = new File(path + File.separator + name + ".jpg");
            dest.createNewFile();
            // The stream is closed whether or not the write succeeds.
            try (FileOutputStream fos = new FileOutputStream(dest)) {
                fos.write(imgByte);
            }
            return dest;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Starts compressing the chosen path in the background, then calls sendToserver at once;
     * sendToserver waits by polling until onPostExecute sets body. With an empty path compression
     * is skipped, and sendToserver uses whatever body already holds.
     */
    private void UploadAvatar(String avatar) {
        if (!avatar.equals("")) {
            // Drop the previous upload's part so the new image is awaited
            body = null;
            final File[] file = {null};
            ImageCompressionAsyncTask imageCompressionAsyncTask = new ImageCompressionAsyncTask() {
                @Override
                protected void onPostExecute(byte[] imageBytes) {
                    // Every upload reuses the same picturecachedresize.jpg file. The part is sent
                    // under the form field name "avatar" with the file's name.
                    file[0] = createFile(imageBytes, "picturecachedresize");
                    if (file[0] == null) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.informationProblem), Toast.LENGTH_LONG).show();
                        return;
                    }
                    RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file[0]);
                    body = MultipartBody.Part.createFormData("avatar", file[0].getName(), requestBody);
                }
            };
            imageCompressionAsyncTask.execute(avatar);
        }
        sendToserver();
    }

    /**
     * Uploads body once it is non-null; until then it reschedules itself every 100 ms. On 200 the
     * response message becomes the new avatar image source, on 201 the message is shown as text,
     * and any other code is appended to an error toast.
     */
    private void sendToserver() {
        if (body != null) {
            final APIInterface apii = RetrofitInit.intialize().create(APIInterface.class);
            showProgress();
            apii.uploadAvatar(body, "Bearer " + PrefUtils.getFromPrefs(mContext, "token", "")).enqueue(new Callback<SimpleMessage>() {
                @Override
                public void onResponse(@NotNull Call<SimpleMessage> call, @NotNull Response<SimpleMessage> response) {
                    try
                    {
                    if (response.code() == 200) {
                        Toast.makeText(mContext, "آواتار آپلود شد", Toast.LENGTH_LONG).show();
                        // The 200 response's message is handed to Glide as the image to load, with
                        // the default profile drawable shown while it loads.
                        Glide.with(profileImage).
                                load(response.body().getMessage()).
                                apply(RequestOptions.placeholderOf(R.drawable.profile)).
                                into(profileImage);
                    } else if (response.code() == 201) {
                        // A 201 status carries a server message that is shown trimmed, with no
                        // image change.
                        Toast.makeText(mContext, "" + response.body().getMessage().trim(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, "در ثبت مشکل بوجود آمده است" + response.code(), Toast.LENGTH_LONG).show();

                    }
                    progressDialog.dismiss();
                    }
                    catch (Exception ex)
                    {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.informationProblem), Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(@NotNull Call<SimpleMessage> call, @NotNull Throwable t) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.serverProblem), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();

                }
            });
        } else {
            // Compressed image not ready yet; retry shortly
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendToserver();
                }
            }, 100);
        }
    }

    /**
     * Requires user to be non-null. It sets the header to first name, a space and last name, fills
     * the form, shows the viewer price followed by a currency suffix, and loads the avatar. It
     * also rebuilds choosePhotoHelper on every successful load.
     */
    private void SetData() {
        txtName.setText(user.getfName() + " " + user.getlName());
        txtPhone.setText(user.getPhone());
        // Concatenating with an empty string turns a null name into the text "null" instead of
        // passing null to setText.
        edtName.setText("" + user.getfName());
        edtLName.setText("" + user.getlName());
        edtPhone.setText(user.getPhone());
        edtEmail.setText(user.getEmail());
        edtEtebar.setText(user.getViewer().getPrice() + " " + "تومان");
        Glide.with(profileImage).
                load(user.getAvatar()).
                apply(RequestOptions.placeholderOf(R.drawable.profile)).
                into(profileImage);
        choosePhotoHelper = ChoosePhotoHelper.with(this)
                .asFilePath()
                .build(new ChoosePhotoCallback<String>() {
                    @Override
                    public void onChoose(String picture) {
                        // An empty path from the chooser is ignored, so no dialog appears.
                        if (!picture.equals("")) {
                            AskOption(picture).show();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding activity results, permission results and saved state lets the helper finish a
        // pick started from this fragment; there is no helper until SetData has built it.
        if (choosePhotoHelper != null)
            choosePhotoHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (choosePhotoHelper != null)
            choosePhotoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (choosePhotoHelper != null)
            choosePhotoHelper.onSaveInstanceState(outState);
    }


    /**
     * Lazily creates one non-cancelable, indeterminate dialog and reuses it for every request.
     * Dismissing it in any callback therefore hides it for all requests still pending.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getResources().getString(R.string.pleaseWait));
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
        }

        progressDialog.show();
    }

}
