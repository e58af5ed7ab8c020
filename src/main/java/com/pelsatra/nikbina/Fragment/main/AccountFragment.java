/*
 * Shows and edits the signed-in user's profile. onCreateView binds the views, fetches the user
 * from the server with the stored token, and wires the click handlers. A 200 reply is cached under
 * "user_data", kept in the user field and drawn by SetData, which also builds the photo chooser; a
 * 500 reply logs in again through MainActivity with the credentials stored under "user". Name
 * edits send both names, taking the unedited half from the loaded user, and then refetch. A
 * confirmed photo is compressed in the background and written to the cache folder, while
 * sendToserver checks every 100 ms until the multipart part exists and then uploads it.
 */
package com.pelsatra.nikbina.Fragment.main;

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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;

import com.aminography.choosephotohelper.ChoosePhotoHelper;
import com.aminography.choosephotohelper.callback.ChoosePhotoCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelsatra.nikbina.activities.ChangePasswordActivity;
import com.pelsatra.nikbina.Activity.CharityActivity;
import com.pelsatra.nikbina.activities.InterestActivity;
import com.pelsatra.nikbina.Activity.VerifyImagesActivity;
import com.pelsatra.nikbina.MainActivity;
import com.pelsatra.nikbina.models.LoginUser;
import com.pelsatra.nikbina.models.RegisterUser;
import com.pelsatra.nikbina.models.SimpleMessage;
import com.pelsatra.nikbina.models.User;
import com.pelsatra.nikbina.R;
import com.pelsatra.nikbina.retrofit.APIInterface;
import com.pelsatra.nikbina.retrofit.RetrofitInit;
import com.pelsatra.nikbina.utils.ImageCompressionAsyncTask;
import com.pelsatra.nikbina.utils.PrefUtils;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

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
    /**
     * edtPassword is a Button, not a text field; clicking it opens the password screen.
     */
    private Button btnUploadVerifyImages, edtPassword, btnCharity, btnInterest;
    private Guideline rparent;
    private Guideline lparent;
    private Guideline rprofile;
    private Guideline lprofile;
    private CircleImageView profileImage;
    private TextView txtName;
    private TextView txtPhone;
    private ConstraintLayout consHeader;
    private TextView txtShow1;
    private EditText edtName, edtLName;
    private ImageView imgEditName, imgEditLName;
    private TextView txtShow2;
    private EditText edtPhone;
    private TextView txtShow3;
    private EditText edtEmail;
    private ImageView imgEditEmail, imgEditPassword;
    private TextView txtShow4;
    private EditText edtEtebar;
    private TextView txtShow5;
    /**
     * Stays null until the first 200 reply; the name-edit handlers and SetData depend on it being
     * set.
     */
    User user;
    /**
     * Multipart avatar part, written by the compression task's onPostExecute and read by
     * sendToserver; null means the compressed image is not ready.
     */
    MultipartBody.Part body = null;
    /**
     * Replaced by the host activity in onCreateView; the 500 branches cast it to MainActivity.
     */
    Context mContext;
    /**
     * Built in SetData, so it is null until a user has loaded; every lifecycle forward below
     * checks for that.
     */
    ChoosePhotoHelper choosePhotoHelper;
    private CircleImageView imgEditimage;
    private TextView txtShow65;

    /**
     * Whatever context is passed here is overwritten by getActivity() in onCreateView.
     */
    public AccountFragment(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Used when the system rebuilds the fragment; onCreateView then takes mContext from the host.
     */
    public AccountFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_account, container, false);
        mContext = getActivity();
        // initViews must run before Listeners, because Listeners calls setOnClickListener on the
        // fields that initViews fills.
        initViews(root);
        // The fetch is asynchronous, so its reply and SetData come after Listeners has run.
        GetDetailUser();
        Listeners();

        return root;
    }

    /**
     * Loads the current user behind a progress dialog; the dialog is dismissed on every path: any
     * response code, an exception, or a network failure.
     */
    private void GetDetailUser() {
        APIInterface apiInterface = RetrofitInit.intialize().create(APIInterface.class);
        final ProgressDialog dialog = ProgressDialog.show(mContext, "در حال دریافت", "لطفا صبر کنید...", true);
        dialog.show();
        // The token comes from prefs under "token"; if none is stored, the header is just "Bearer
        // " with nothing after it.
        Call<User> call = apiInterface.USER_CALL("Bearer " + PrefUtils.getFromPrefs(mContext, "token", ""));
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                try {
                    if (response.code() == 200) {
                        // The raw reply is cached as JSON under "user_data" before it is drawn.
                        PrefUtils.saveToPrefs(mContext,"user_data",new Gson().toJson(response.body()));
                        user = response.body();
                        SetData();
                    } else if (response.code() == 500) {
                        // Gson returns null for an empty string, so with nothing stored under
                        // "user" the next line throws, and the catch shows the error toast.
                        LoginUser user = new Gson().fromJson(PrefUtils.getFromPrefs(mContext, "user", ""),LoginUser.class);
                        ((MainActivity)mContext).SendRequestLogin(user.getUsername(),user.getPassword());
                    }
                    dialog.dismiss();
                } catch (Exception e) {
                    Toast.makeText(mContext, "در دریافت اطلاعات مشکلی بوجود آمده است.", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // Runs when no HTTP response arrives at all, for example when the network is
                // unreachable.
                Toast.makeText(mContext, "در ارتباط با سرور مشکلی بوجود آمده است.", Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });
    }

    private void Listeners() {
        // Each of these three buttons only opens another screen; none of them passes extras.
        btnUploadVerifyImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext,VerifyImagesActivity.class));
            }
        });
        btnCharity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, CharityActivity.class));
            }
        });
        btnInterest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, InterestActivity.class));
            }
        });
        imgEditName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent before a user is loaded: the other half of the name comes from it.
                if (user == null)
                    return;
                // The text is trimmed first, so "  " counts as empty and shows the toast instead
                // of sending.
                if (edtName.getText().toString().trim().length() > 0)
                    UpdateName(edtName.getText().toString().trim(), user.getlName());
                else
                    Toast.makeText(mContext, "نام را وارد کنید", Toast.LENGTH_SHORT).show();

            }
        });
        imgEditLName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user == null)
                    return;
                if (edtLName.getText().toString().trim().length() > 0)
                    UpdateName(user.getfName(), edtLName.getText().toString().trim());
                else
                    Toast.makeText(mContext, "نام خانوادگی را وارد کنید", Toast.LENGTH_SHORT).show();

            }
        });
        edtPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ChangePasswordActivity.class);
                startActivity(intent);
            }
        });
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is no helper until SetData has built it.
                if (choosePhotoHelper != null)
                    choosePhotoHelper.showChooser();
            }
        });
    }

    /**
     * Sends only the first and last names in a RegisterUser; its other fields are left unset.
     */
    private void UpdateName(String name, String LName) {
        APIInterface apiInterface = RetrofitInit.intialize().create(APIInterface.class);
        final ProgressDialog dialog = ProgressDialog.show(mContext, "در حال دریافت", "لطفا صبر کنید...", true);
        dialog.show();
        RegisterUser registerUser = new RegisterUser();
        registerUser.setFName(name);
        registerUser.setLName(LName);

        // Uses the same bearer token as GetDetailUser.
        Call<User> call = apiInterface.editProfile(registerUser, "Bearer " + PrefUtils.getFromPrefs(mContext, "token", ""));
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                try {
                    if (response.code() == 200) {
                        PrefUtils.saveToPrefs(mContext,"user_data",new Gson().toJson(response.body()));
                        // The reply is cached and stored, then the full user is fetched again so
                        // SetData redraws every field.
                        user = response.body();
                        GetDetailUser();
                    } else if (response.code() == 500) {
                        LoginUser user = new Gson().fromJson(PrefUtils.getFromPrefs(mContext, "user", ""),LoginUser.class);
                        ((MainActivity)mContext).SendRequestLogin(user.getUsername(),user.getPassword());
                    }
                    dialog.dismiss();
                } catch (Exception e) {
                    Log.e(TAG, "onResponse: ", e);
                    Toast.makeText(mContext, "در دریافت اطلاعات مشکلی بوجود آمده است.", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                Log.e(TAG, "onFailure: ",t );
                Toast.makeText(mContext, "در ارتباط با سرور مشکلی بوجود آمده است.", Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds the confirmation dialog without showing it; the caller shows it. Only the positive
     * button starts UploadAvatar with the chosen path.
     */
    private AlertDialog AskOption(String picture) {
        AlertDialog myQuittingDialogBox = new AlertDialog.Builder(mContext).setTitle("آپلود آواتار").setMessage("عکس انتخاب شده آپلود شود؟").setIcon(R.drawable.ic_photo_black_24dp)
                .setPositiveButton("آپلود", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        UploadAvatar(picture);
                        dialog.dismiss();
                    }
                }).setNegativeButton("لغو", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        return myQuittingDialogBox;

    }

    /**
     * Writes the bytes to "<cache>/Aloyoun/<name>.jpg" and returns that file, or null if any
     * IOException occurs.
     */
    private File createFile(byte[] b, String name) {
        File file = null;

        try {
            // The app's cache folder, which the app may always write.
            File f = new File(mContext.getCacheDir(), "Aloyoun");

            // Appending a separator leaves the same path; mkdir makes one level only, which is
            // enough because the cache dir already exists.
            File f_sub = new File(f + File.separator);
            if (!f_sub.exists())
                f_sub.mkdir();
            // The caller always passes the same name, so each upload overwrites the previous
            // cached file.
            file = new File(f + File.separator + name + ".jpg");
            // Returns false when the file already exists; the stream below then truncates it, so
            // the result is ignored.
            file.createNewFile();
            // The stream is closed whether or not the write succeeds.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(b);
            }
            return file;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Starts compressing the chosen image and immediately hands off to sendToserver, which waits
     * until body is filled in.
     */
    private void UploadAvatar(String picture) {
        if (!picture.equals("")) {
            // Drop any earlier upload so only the new image is sent
            body = null;
            // A one-element array, because the anonymous task can only capture effectively final
            // locals but must assign the file.
            final File[] file = {null};
            ImageCompressionAsyncTask imageCompressionAsyncTask = new ImageCompressionAsyncTask() {
                @Override
                protected void onPostExecute(byte[] imageBytes) {

                    // onPostExecute runs on the main thread, so the file write and the toast both
                    // happen there.
                    file[0] = createFile(imageBytes, "picturecachedresize");
                    if (file[0] == null) {
                        Toast.makeText(mContext, "در دریافت اطلاعات مشکلی بوجود آمده است.", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // The file is wrapped as the request body of a single form part.
                    RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file[0]);
                    // The server receives the image under the form field "avatar" with the file
                    // name "picturecachedresize.jpg".
                    body = MultipartBody.Part.createFormData("avatar", file[0].getName(), requestBody);


                }
            };
            // The path is passed to the task, which does the compression off the main thread and
            // hands back the bytes.
            imageCompressionAsyncTask.execute(picture);


        }
        // When this runs, the task has normally not finished yet, so body is still null and
        // sendToserver starts polling.
        sendToserver();
    }

    /**
     * Uploads body once it exists; otherwise it reschedules itself on the main thread every 100 ms
     * until onPostExecute has set it.
     */
    private void sendToserver() {
        if (body != null) {
            APIInterface apiInterface = RetrofitInit.intialize().create(APIInterface.class);
            final ProgressDialog dialog = ProgressDialog.show(mContext, "در حال آپلود", "لطفا صبر کنید...", true);
            dialog.show();
            Call<SimpleMessage> call = apiInterface.uploadAvatar(body, "Bearer " + PrefUtils.getFromPrefs(mContext, "token", ""));
            call.enqueue(new Callback<SimpleMessage>() {
                @Override
                public void onResponse(Call<SimpleMessage> call, Response<SimpleMessage> response) {
                    try {
                        if (response.code() == 200) {
                            Toast.makeText(mContext, "آواتار آپلود شد", Toast.LENGTH_LONG).show();
                            // On 200, the reply's message is used as the image source and drawn
                            // into profileImage, with the default profile drawable as placeholder.
                            Glide.with(profileImage).load(response.body().getMessage()).apply(RequestOptions.placeholderOf(R.drawable.profile)).into(profileImage);
                        } else if (response.code() == 201) {
                            // On 201, the server's own message text, trimmed, is shown to the
                            // user.
                            Toast.makeText(mContext, "" + response.body().getMessage().trim(), Toast.LENGTH_LONG).show();

                        } else {
                            // Any other code shows the generic error with the code appended, e.g.
                            // "...400".
                            Toast.makeText(mContext, "در ثبت مشکل بوجود آمده است" + response.code(), Toast.LENGTH_LONG).show();

                        }
                        dialog.dismiss();
                    } catch (Exception e) {
                        Toast.makeText(mContext, "در دریافت اطلاعات مشکلی بوجود آمده است.", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<SimpleMessage> call, Throwable t) {
                    Toast.makeText(mContext, "در ارتباط با سرور مشکلی بوجود آمده است.", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            });
        } else {
            // Compressed image not ready yet; check again shortly
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendToserver();
                }
            }, 100);
        }

    }

    /**
     * Needs user to be non-null; it is called only right after a 200 reply sets it.
     */
    private void SetData() {
        txtName.setText(user.getfName() + " " + user.getlName());
        txtPhone.setText(user.getPhone());
        // Adding "" turns a null name into the text "null" rather than failing; the phone and
        // email fields get no such conversion.
        edtName.setText(user.getfName() + "");
        edtLName.setText(user.getlName() + "");
        edtPhone.setText(user.getPhone());
        edtEmail.setText(user.getEmail());
        // Shows the viewer's price followed by the currency word; a null viewer throws here, and
        // GetDetailUser's catch handles it.
        edtEtebar.setText(user.getViewer().getPrice() + " تومان");
        Glide.with(profileImage).load(user.getAvatar()).apply(RequestOptions.placeholderOf(R.drawable.profile)).into(profileImage);
        // The helper is rebuilt on every SetData, so each refetch replaces it. asFilePath makes
        // the callback receive the picked image's file path as a String.
        choosePhotoHelper = ChoosePhotoHelper.with(this)
                .asFilePath()
                .build(new ChoosePhotoCallback<String>() {
                    @Override
                    public void onChoose(String photo) {
                        // An empty path means nothing usable was picked, so no dialog is shown.
                        if (!photo.equals("")) {
                            AskOption(photo).show();
                        }
                    }
                });
    }

    /**
     * Picker and camera results come back to this fragment, so they are forwarded to the helper
     * that started them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (choosePhotoHelper != null)
            choosePhotoHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Permission answers are forwarded so the helper can go on to the picker after access is
     * granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (choosePhotoHelper != null)
            choosePhotoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Lets the helper keep its state, such as a pending capture, across activity recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (choosePhotoHelper != null)
            choosePhotoHelper.onSaveInstanceState(outState);
    }

    /**
     * Looks up every view in the inflated layout; several (guidelines, labels, imgEditimage,
     * imgEditEmail, imgEditPassword) are only stored and never used elsewhere here.
     */
    private void initViews(View root) {
        rparent = (Guideline) root.findViewById(R.id.rparent);
        lparent = (Guideline) root.findViewById(R.id.lparent);
        rprofile = (Guideline) root.findViewById(R.id.rprofile);
        lprofile = (Guideline) root.findViewById(R.id.lprofile);
        profileImage = (CircleImageView) root.findViewById(R.id.profile_image);
        imgEditimage = (CircleImageView) root.findViewById(R.id.img_editimage);
        txtName = (TextView) root.findViewById(R.id.txtName);
        txtPhone = (TextView) root.findViewById(R.id.txtPhone);
        consHeader = (ConstraintLayout) root.findViewById(R.id.consHeader);
        txtShow1 = (TextView) root.findViewById(R.id.txtShow1);
        edtName = (EditText) root.findViewById(R.id.edtName);
        imgEditName = (ImageView) root.findViewById(R.id.imgEditName);
        txtShow2 = (TextView) root.findViewById(R.id.txtShow2);
        edtPhone = (EditText) root.findViewById(R.id.edtPhone);
        txtShow3 = (TextView) root.findViewById(R.id.txtShow3);
        edtEmail = (EditText) root.findViewById(R.id.edtEmail);
        imgEditEmail = (ImageView) root.findViewById(R.id.imgEditEmail);
        txtShow4 = (TextView) root.findViewById(R.id.txtShow4);
        edtEtebar = (EditText) root.findViewById(R.id.edtEtebar);
        txtShow5 = (TextView) root.findViewById(R.id.txtShow5);
        edtPassword = (Button) root.findViewById(R.id.edtPassword);
        btnInterest = (Button) root.findViewById(R.id.btnInterest);
        imgEditPassword = (ImageView) root.findViewById(R.id.imgEditPassword);
        txtShow65 = (TextView) root.findViewById(R.id.txtShow65);
        edtLName = (EditText) root.findViewById(R.id.edtLName);
        imgEditLName = (ImageView) root.findViewById(R.id.imgEditLName);
        btnUploadVerifyImages = (Button) root.findViewById(R.id.btnUploadVerifyImages);
        // The generic findViewById infers the Button type, so no cast is needed on this line.
        btnCharity = root.findViewById(R.id.btnCharity);
    }
}
