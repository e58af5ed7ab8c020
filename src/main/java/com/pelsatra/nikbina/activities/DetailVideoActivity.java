/*
 * Shows one video's details, plays it, and after playback runs a multiple-choice quiz whose
 * answers are posted to the server. onCreate reads the chosen video and the video list from the
 * launching Intent, fills the labels and the user's own balance from stored preferences, attaches
 * player callbacks, and shows the remaining videos in a two-column grid. When the video completes,
 * an end dialog can fetch the question group; InitializeQuestion and submitAnswer then loop
 * through the questions, sharing numberQuestion, answersBeans and the single dialog field, until
 * SendAnswers submits them all. Full-screen toggling swaps orientation and the video card height,
 * and two download helpers save video files, one through DownloadManager and one through a
 * streaming AsyncTask.
 */
package com.pelsatra.nikbina.activities;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelsatra.nikbina.MainActivity;
import com.pelsatra.nikbina.R;
import com.pelsatra.nikbina.adapters.VideosRecyclerViewAdapter;
import com.pelsatra.nikbina.models.QuestionRequest;
import com.pelsatra.nikbina.models.QuestionResult;
import com.pelsatra.nikbina.models.SimpleMessage;
import com.pelsatra.nikbina.models.TestRequest;
import com.pelsatra.nikbina.models.TestResult;
import com.pelsatra.nikbina.models.User;
import com.pelsatra.nikbina.models.VideoResult;
import com.pelsatra.nikbina.retrofit.APIInterface;
import com.pelsatra.nikbina.retrofit.RetrofitInit;
import com.pelsatra.nikbina.utils.PrefUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.halilibo.bettervideoplayer.BetterVideoCallback;
import com.halilibo.bettervideoplayer.BetterVideoPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps screen state in fields because dialogs, click handlers and network callbacks created later
 * read and change it. The shared dialog field is reassigned by every popup method, so each new
 * popup replaces the reference to the one before it.
 */
public class DetailVideoActivity extends AppCompatActivity {

    TextView txtScore1;
    NestedScrollView nested;
    ImageView orangedot, greendot;
    TextView txtPrice1;
    ImageView appbarRightbutton;
    Guideline bv, ti, bi, li, ri, rdot, bottomVideo;
    BetterVideoPlayer player;
    ImageView imgplay, imgPause, imgBackward, imgFull, imgVolume;
    TextView txtScore, txtTime, txtPrice;
    CardView cardviewVideo;
    TextView txtTitle, txtDisc, txtVideoMoreShow;
    RecyclerView rvVideos;
    /**
     * Set only from a 200 response in getQuestionGroup; InitializeQuestion and submitAnswer read
     * it, so they can only run after that response has arrived.
     */
    QuestionResult questionResult;
    /**
     * Built during field initialisation, before onCreate, so it is ready for both network calls.
     */
    APIInterface apiInterface = RetrofitInit.intialize().create(APIInterface.class);
    private String TAG = "Devlog";
    VideosRecyclerViewAdapter videosRecyclerViewAdapter;
    /**
     * Index into questionResult.getQues() of the question to show next; submitAnswer increments it
     * before deciding whether another question follows.
     */
    int numberQuestion = 0;
    TestRequest testRequest = new TestRequest();
    /**
     * One entry per answered question, appended in the order the questions were shown, so list
     * index i holds the answer to question i; the whole list is sent in SendAnswers.
     */
    List<TestRequest.AnswersBean> answersBeans = new ArrayList<>();
    VideoResult videos;
    VideoResult.FilterVideosBean filterVideosBean;
    /**
     * Rewind step subtracted from getCurrentPosition; at position 10000 the backward button seeks
     * to 7000.
     */
    int BackWard = 3000;
    /**
     * Holds whichever of the end, question or result dialogs is current; submitAnswer dismisses it
     * before the next question dialog replaces it.
     */
    Dialog dialog;
    private ProgressDialog progressDialog;
    private Context mContext = DetailVideoActivity.this;
    /**
     * Armed by PauseVideo and consumed once by the onStarted callback, which pauses the player and
     * clears it again.
     */
    boolean stop = false;
    /**
     * Becomes true only inside setFullScreen's delayed runnable and false in orginalSizeVideo; the
     * full-screen button and back press both branch on it.
     */
    private boolean fullScreenState = false;
    /**
     * height keeps the card's layout height from before full screen so orginalSizeVideo can put it
     * back.
     */
    private int height, with;
    ConstraintLayout clPlayer, clVideoDetail;
    private TextView toolbar;

    /**
     * Dialog id passed to removeDialog at the end of downloadVideo.
     */
    private static final int progress_bar_type = 0;
    private ProgressDialog pDialog;
    /**
     * Assigned in downloadVideo to the app-name-and-title path inside the videos directory.
     */
    private File videofile = null;

    private ArrayList<String> downloadList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before getVideos, because getVideos writes into those views and into
        // the player.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_video);
        initViews();
        getVideos();
        Listeners();
        // When no role is stored the default 0 is used, which is not 6, so the price views are
        // shown.
        int roleCode = PrefUtils.getFromPrefs(mContext,"role",0);
        // For role 6 these three views keep whatever visibility the layout gives them.
        if (roleCode!=6)
        {
            txtPrice.setVisibility(View.VISIBLE);
            txtPrice1.setVisibility(View.VISIBLE);
            greendot.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Binds every view field; any method touching a view must run after this, and an id missing
     * from the layout leaves its field null.
     */
    private void initViews() {
        bottomVideo = findViewById(R.id.bottomVideo);
        rdot = findViewById(R.id.rdot);
        toolbar = findViewById(R.id.toolbar);
        txtScore1 = findViewById(R.id.txtScore1);
        nested = findViewById(R.id.nested);
        orangedot = findViewById(R.id.orangedot);
        greendot = findViewById(R.id.greendot);
        txtPrice1 = findViewById(R.id.txtPrice1);
        appbarRightbutton = findViewById(R.id.appbar_rightbutton);
        bv = findViewById(R.id.bv);
        ti = findViewById(R.id.ti);
        bi = findViewById(R.id.bi);
        li = findViewById(R.id.li);
        ri = findViewById(R.id.ri);
        player = findViewById(R.id.player);
        imgplay = findViewById(R.id.imgplay);
        imgPause = findViewById(R.id.imgPause);
        imgBackward = findViewById(R.id.imgBackward);
        imgFull = findViewById(R.id.imgFull);
        txtScore = findViewById(R.id.txtScore);
        txtTime = findViewById(R.id.txtTime);
        txtPrice = findViewById(R.id.txtPrice);
        imgVolume = findViewById(R.id.imgVolume);
        cardviewVideo = findViewById(R.id.cardviewVideo);
        txtTitle = findViewById(R.id.txtTitle);
        txtDisc = findViewById(R.id.txtDisc);
        txtVideoMoreShow = findViewById(R.id.txtVideoMoreShow);
        rvVideos = findViewById(R.id.rvVideos);
        clPlayer = findViewById(R.id.clPlayer);
    }

    /**
     * Attaches click handlers only; the play icon itself is switched by the player callbacks in
     * SettingUpvideo, not here.
     */
    private void Listeners() {
        imgplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping play before the source is prepared only shows a toast, so start is never
                // called on an unprepared player.
                if (!(player.isPrepared())) {
                    Toast.makeText(DetailVideoActivity.this, "لطفا تا اتمام لود کامل صبر کنید ...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A single button toggles, and onStarted or onPaused then swap its image to match
                // the new state.
                if (!player.isPlaying()) {
                    player.start();
                } else {
                    player.pause();
                }
            }
        });
        imgVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new local dialog on every tap; it shadows the dialog field, so opening the
                // volume panel leaves the quiz dialog reference untouched.
                Dialog dialog = new Dialog(mContext);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_change_volume);
                dialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCancelable(true);
                dialog.show();
                try {
                    SeekBar seek = dialog.findViewById(R.id.seekbar);
                    final AudioManager audioManager = (AudioManager)
                            mContext.getSystemService(Context.AUDIO_SERVICE);
                    // The bar's range is the music stream's own index range, so progress maps
                    // straight to a volume step: with a maximum of 15, dragging to 7 sets index 7.
                    seek.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                    seek.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                    seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // Flag 0 changes the volume without showing the system volume panel or
                            // playing a sound.
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the video toggles the play button between VISIBLE and GONE; an INVISIBLE
                // button is left as it is.
                if (imgplay.getVisibility() == View.GONE) {
                    imgplay.setVisibility(View.VISIBLE);
                } else if (imgplay.getVisibility() == View.VISIBLE) {
                    imgplay.setVisibility(View.GONE);
                }
            }
        });
        imgBackward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.seekTo(player.getCurrentPosition() - BackWard);
            }
        });
        imgFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setFullScreen flips fullScreenState only after its 200 ms delay, so a second tap
                // within that delay still sees false.
                if (!fullScreenState)
                    setFullScreen();
                else
                    orginalSizeVideo();
            }
        });
    }

    /**
     * Cancellable end-of-video dialog: "end" starts fetching the quiz and "repeat" plays the video
     * again.
     */
    private void EndVido() {
        dialog = new Dialog(DetailVideoActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_end_video);
        dialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.background_white_dialog));
        dialog.setCancelable(true);
        TextView txtEnd = dialog.findViewById(R.id.txtEnd);
        TextView txtRepeat = dialog.findViewById(R.id.txtRepeat);
        dialog.show();
        txtEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getQuestionGroup runs before dismiss, so if its request building throws, its
                // catch dismisses this same end dialog through the shared field.
                getQuestionGroup();
                dialog.dismiss();
            }
        });
        txtRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Repeat();
                dialog.dismiss();
            }
        });

    }

    /**
     * Calls start again after completion; onStarted then switches the button back to the pause
     * image.
     */
    private void Repeat() {
        player.start();
    }

    /**
     * Builds a non-cancellable dialog for question numberQuestion, so the user can only leave it
     * by choosing an answer. It reads exactly four choices, so a question with fewer than four
     * throws on get.
     */
    private void InitializeQuestion() {
        dialog = new Dialog(DetailVideoActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_question1);
        dialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.background_white_dialog));
        dialog.setCancelable(false);
        ConstraintLayout cons = dialog.findViewById(R.id.cons);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtQuestion = dialog.findViewById(R.id.txtQuestion);
        Button txtAnswer1 = dialog.findViewById(R.id.txtAnswer1);
        Button txtAnswer2 = dialog.findViewById(R.id.txtAnswer2);
        Button txtAnswer3 = dialog.findViewById(R.id.txtAnswer3);
        Button txtAnswer4 = dialog.findViewById(R.id.txtAnswer4);
        // Picks a heading string by question index; any index above 10 falls back to the generic
        // question heading.
        if (numberQuestion == 0) {
            txtTitle.setText(getResources().getString(R.string.firstQuestion));
        } else if (numberQuestion == 1) {
            txtTitle.setText(getResources().getString(R.string.secondQuestion));
        } else if (numberQuestion == 2) {
            txtTitle.setText(getResources().getString(R.string.thirdQuestion));
        } else if (numberQuestion == 3) {
            txtTitle.setText(getResources().getString(R.string.fourthQuestion));
        } else if (numberQuestion == 4) {
            txtTitle.setText(getResources().getString(R.string.fifthQuestion));
        } else if (numberQuestion == 5) {
            txtTitle.setText(getResources().getString(R.string.sixQuestion));
        } else if (numberQuestion == 6) {
            txtTitle.setText(getResources().getString(R.string.seventhQuestion));
        } else if (numberQuestion == 7) {
            txtTitle.setText(getResources().getString(R.string.eightQuestion));
        } else if (numberQuestion == 8) {
            txtTitle.setText(getResources().getString(R.string.ninethQuestion));
        } else if (numberQuestion == 9) {
            txtTitle.setText(getResources().getString(R.string.tenthQuestion));
        } else if (numberQuestion == 10) {
            txtTitle.setText(getResources().getString(R.string.eleventhQuestion));
        } else {
            txtTitle.setText(getResources().getString(R.string.question));
        }

        // Callers keep numberQuestion below the list size; on the first call from getQuestionGroup
        // an empty list throws here, inside that response's try, which shows the
        // informationProblem toast.
        QuestionResult.QuesBean question = questionResult.getQues().get(numberQuestion);
        txtQuestion.setText(question.getText());
        txtAnswer1.setText(question.getChoices().get(0));
        txtAnswer2.setText(question.getChoices().get(1));
        txtAnswer3.setText(question.getChoices().get(2));
        txtAnswer4.setText(question.getChoices().get(3));
        // Each button submits its zero-based position, 0 to 3, as the chosen answer.
        txtAnswer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAnswer(0);
            }
        });
        txtAnswer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAnswer(1);
            }
        });
        txtAnswer3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAnswer(2);
            }
        });
        txtAnswer4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAnswer(3);
            }
        });
        dialog.show();
    }

    /**
     * Posts the test id with every collected answer, sending the stored token as a Bearer header,
     * or an empty token when none is stored. The progress dialog is dismissed on every response
     * and failure path.
     */
    private void SendAnswers() {
        testRequest.setId(filterVideosBean.getTest().get_id());
        testRequest.setAnswers(answersBeans);

        showProgress();
        apiInterface.answerTest(testRequest, "Bearer " + PrefUtils.getFromPrefs(DetailVideoActivity.this, "token", "")).enqueue(new Callback<TestResult>() {
            @Override
            public void onResponse(Call<TestResult> call, Response<TestResult> response) {
                try {
                    // 200 opens the result dialog in its correct-answers form, 406 in its
                    // wrong-answers form.
                    if (response.code() == 200) {
                        WrongAnswer(1);
                    } else if (response.code() == 406) {
                        WrongAnswer(0);
                    } else {
                        // Other codes are read as a JSON SimpleMessage; an error body that is
                        // missing or not in that shape throws and falls to the generic information
                        // toast below.
                        String jsonerror = response.errorBody().string();
                        Gson gson = new GsonBuilder().create();
                        SimpleMessage mError = gson.fromJson(jsonerror, SimpleMessage.class);
                        Toast.makeText(mContext, mError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.dismiss();
                } catch (Exception e) {
                    Toast.makeText(DetailVideoActivity.this, getResources().getString(R.string.informationProblem), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<TestResult> call, Throwable t) {
                Toast.makeText(DetailVideoActivity.this, getResources().getString(R.string.serverProblem), Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * result == 1 turns the button green and shows the correct-answers text; any other value
     * keeps the layout's default text and background.
     */
    private void WrongAnswer(final int result) {
        dialog = new Dialog(DetailVideoActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_wrong);
        dialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.background_white_dialog));
        dialog.setCancelable(false);
        Button btnExit = dialog.findViewById(R.id.btnExit);
        TextView txtQuestion = dialog.findViewById(R.id.txtQuestion);
        if (result == 1) {
            btnExit.setBackground(getResources().getDrawable(R.drawable.rounded_green));
            txtQuestion.setText(getResources().getString(R.string.correctAnswers));
        }
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With result == 1, exit opens MainActivity and finishAffinity closes this task's
                // activities beneath it; otherwise only this screen closes.
                if (result == 1) {
                    Intent intent=new Intent(getApplicationContext(),MainActivity.class);
                    startActivity(intent);
                    finishAffinity();
                } else {
                    finish();
                }

            }
        });
        dialog.show();
    }


    /**
     * Increments before comparing, so the test is against the count already answered: with 3
     * questions, the third answer makes numberQuestion 3, which is not below 3, so SendAnswers
     * runs instead of another question.
     */
    private void submitAnswer(int selected) {
        numberQuestion++;
        answersBeans.add(new TestRequest.AnswersBean(selected));
        // Dismisses the current question before InitializeQuestion replaces the shared dialog
        // field with the next one.
        dialog.dismiss();
        if (numberQuestion < questionResult.getQues().size()) {
            InitializeQuestion();
        } else {
            SendAnswers();
        }
    }

    /**
     * Reads the list under "videosrrr", the chosen video under "video" and its index under
     * "position"; both parcelable extras must be present or the calls below throw.
     */
    private void getVideos() {
        videos = getIntent().getParcelableExtra("videosrrr");
        filterVideosBean = getIntent().getParcelableExtra("video");
        // getIntExtra returns an int, so List.remove(int) removes by index, taking the shown video
        // out of the grid list; with no "position" extra the first entry is removed.
        videos.getFilter_videos().remove(getIntent().getIntExtra("position", 0));
        txtTitle.setText(filterVideosBean.getTitle());
        txtDisc.setText(filterVideosBean.getContent());
        txtPrice.setText(filterVideosBean.getPrice() + " " + getResources().getString(R.string.nick));
        txtScore.setText(filterVideosBean.getPoint() + " " + getResources().getString(R.string.score));
        txtTime.setText(filterVideosBean.getTime() + " " + getResources().getString(R.string.seconds));

        Gson gson = new Gson();
        // The header shows the signed-in viewer's own points and price, parsed from the user JSON
        // stored under "user_data", which must include a viewer object.
        String json = PrefUtils.getFromPrefs(mContext, "user_data", "");
        User profile = gson.fromJson(json, User.class);
        txtScore1.setText(profile.getViewer().getPoint() + " " + getResources().getString(R.string.score));
        txtPrice1.setText(profile.getViewer().getPrice() + " " + getResources().getString(R.string.nick));

        // Runs after the labels are filled; the grid adapter receives the list already trimmed
        // above.
        SettingUpvideo();
        settingUpRecyclerViewVideos();
    }

    @Override
    public void onPause() {
        // Pausing here stops playback when the screen leaves the foreground; onPaused then shows
        // the play button, and resuming is left to the user.
        player.pause();
        super.onPause();
    }

    /**
     * Only arms the stop flag; playback is halted the next time onStarted fires.
     */
    public void PauseVideo() {
        stop = true;
    }

    /**
     * Sets the source from the video URL and keeps imgplay in sync with the player: pause image
     * while playing, play image when paused or finished. onPrepared reveals the button, and
     * onCompletion opens the end dialog.
     */
    private void SettingUpvideo() {
        player.setSource(Uri.parse(filterVideosBean.getUrl()));
        player.setCallback(new BetterVideoCallback() {
            @Override
            public void onStarted(BetterVideoPlayer player) {
                Log.i(TAG, "Started");
                // When PauseVideo armed the flag, this start is undone at once and the flag is
                // cleared, so only one start is suppressed.
                if (stop) {
                    player.pause();
                    stop = false;
                } else {
                    imgplay.setImageDrawable(getResources().getDrawable(R.drawable.pause_button));
                    VisibleImgPlay();
                }
            }

            @Override
            public void onPaused(BetterVideoPlayer player) {
                imgplay.setImageDrawable(getResources().getDrawable(R.drawable.play_button));
                VisibleImgPlay();
                Log.i(TAG, "Paused");
            }

            @Override
            public void onPreparing(BetterVideoPlayer player) {
                Log.i(TAG, "Preparing");
            }

            @Override
            public void onPrepared(BetterVideoPlayer player) {
                imgplay.setVisibility(View.VISIBLE);
                Log.i(TAG, "Prepared");
            }

            @Override
            public void onBuffering(int percent) {
                Log.i(TAG, "Buffering " + percent);
            }

            @Override
            public void onError(BetterVideoPlayer player, Exception e) {
                Log.i(TAG, "Error " + e.getMessage());
            }

            @Override
            public void onCompletion(BetterVideoPlayer player) {
                Log.i(TAG, "Completed");
                // Resets the icon before the end dialog so a repeat begins from the play image.
                imgplay.setImageDrawable(getResources().getDrawable(R.drawable.play_button));
                EndVido();
            }

            @Override
            public void onToggleControls(BetterVideoPlayer player, boolean isShowing) {
                Log.i(TAG, "Controls toggled " + isShowing);
            }
        });
    }

    private void VisibleImgPlay() {
        imgplay.setVisibility(View.VISIBLE);
    }


    /**
     * Shows the progress dialog and requests the question set from the video's test id and
     * question ids. Only a 200 response stores the result and opens the first question; any other
     * code just closes the progress dialog.
     */
    private void getQuestionGroup() {
        showProgress();
        try {
            // The outer try covers building the request, for example when getTest() returns null;
            // failures there dismiss the progress dialog and are logged.
            QuestionRequest.TestBean testBean = new QuestionRequest.TestBean(filterVideosBean.getTest().get_id(), filterVideosBean.getTest().getQuestion_ids());
            QuestionRequest questionRequest = new QuestionRequest(testBean);
            apiInterface.getQuestionGroup(questionRequest, "Bearer " + PrefUtils.getFromPrefs(DetailVideoActivity.this, "token", "")).enqueue(new Callback<QuestionResult>() {
                @Override
                public void onResponse(Call<QuestionResult> call, Response<QuestionResult> response) {
                    try {
                        if (response.code() == 200) {
                            questionResult = response.body();
                            // A new round of questions starts from the first, with no answers.
                            numberQuestion = 0;
                            answersBeans.clear();
                            InitializeQuestion();
                        }

                        progressDialog.dismiss();
                    } catch (Exception e) {
                        Toast.makeText(DetailVideoActivity.this, getResources().getString(R.string.informationProblem), Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<QuestionResult> call, Throwable t) {
                    Toast.makeText(DetailVideoActivity.this, getResources().getString(R.string.serverProblem), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                    Log.i(TAG, "getQuestionGroup: " + t.getMessage());
                }
            });
        } catch (Exception e) {
            progressDialog.dismiss();
            Log.i(TAG, "getQuestionGroup: " + e.getMessage());
        }
    }

    private void settingUpRecyclerViewVideos() {
        // Two columns; the adapter receives this activity as well as the list.
        rvVideos.setLayoutManager(new GridLayoutManager(this, 2));
        videosRecyclerViewAdapter = new VideosRecyclerViewAdapter(videos, DetailVideoActivity.this);
        rvVideos.setAdapter(videosRecyclerViewAdapter);
    }

    /**
     * Public with a single View parameter, the signature a layout's android:onClick attribute
     * requires.
     */
    public void Back(View view) {
        finish();
    }

    /**
     * Creates one ProgressDialog lazily and reuses it for both network calls; it cannot be
     * cancelled, so every response and failure path has to dismiss it.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.pleaseWait));
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
        }
        progressDialog.show();
    }

    private void setFullScreen() {
        // Turns to landscape and hides the scrolling details so only the player card stays on
        // screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        nested.setVisibility(View.GONE);
        // wait for the orientation change before measuring the screen
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // The cast requires the card's parent to be a LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cardviewVideo.getLayoutParams();
                // Saves the current height before overwriting it; orginalSizeVideo restores
                // exactly this value, even a special one such as WRAP_CONTENT.
                height = params.height;
                // The card fills the display height minus the detailVideoDecrease dimension: with
                // heightPixels 1080 and a 80 px dimension the card becomes 1000 px tall.
                params.height = displayMetrics.heightPixels - (int) getResources().getDimension(R.dimen.detailVideoDecrease);
                Log.i(TAG, "setFullScreen: " + params.height);
                cardviewVideo.setLayoutParams(params);
                fullScreenState = true;
            }
        }, 200);
    }

    /**
     * Only reached when fullScreenState is true, which only setFullScreen's runnable sets after
     * saving height, so the restored value is always one that was saved.
     */
    private void orginalSizeVideo() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        nested.setVisibility(View.VISIBLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cardviewVideo.getLayoutParams();
        params.height = height;
        Log.i(TAG, "orginalSizeVideo: " + params.height);
        cardviewVideo.setLayoutParams(params);
        fullScreenState = false;
    }


    /**
     * Queues a system download of url into an app_name folder of the public Movies folder, after
     * creating a folder named by the movies and app_name strings under external storage. Any
     * exception is logged and shown to the user.
     */
    public void downloadVideo(String url, String title) {

        try {
            File videosDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.movies) + "/" + getString(R.string.app_name) + "/");
            if (!videosDirectory.exists()) {
                videosDirectory.mkdirs();
            }

            // The recorded file name uses the current video's title, not the title argument.
            videofile = new File(videosDirectory, getString(R.string.app_name) + "_" + filterVideosBean.getTitle() + ".mp4");

            // The download's title and file name are prefixed with the app name, as in
            // appname_title.mp4.
            title = getString(R.string.app_name) + "_" + title;

            DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // Allows Wi-Fi and mobile data but not roaming, and keeps the notification visible
            // after completion.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false)
                    .setTitle(title + ".mp4")
                    .setDescription(getString(R.string.downloading))
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_MOVIES, getString(R.string.app_name) + "/" + title + ".mp4");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            Toast.makeText(this, getString(R.string.downloading), Toast.LENGTH_SHORT).show();
            downloadManager.enqueue(request);
            removeDialog(progress_bar_type);

        } catch (Exception e) {
            Log.e(TAG, "downloadVideo: ", e);
            Toast.makeText(this, getResources().getString(R.string.informationProblem), Toast.LENGTH_LONG).show();
        }


    }

    /**
     * A separate dialog for FileDownloader; unlike showProgress it can be cancelled, and
     * cancelling it hides the dialog without stopping the task.
     */
    private void showDownloadProgress() {
        if (pDialog == null) {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage(getResources().getString(R.string.pleaseWait));
            pDialog.setCancelable(true);
            pDialog.setIndeterminate(true);
        }
        pDialog.show();
    }

    /**
     * Builds the movies and app-name folders under the app's internal files directory, creates the
     * last level with mkdir when it is missing, and returns the absolute path.
     */
    private String getRootDirPath(Context context) {
        File dir = new File(context.getFilesDir(), getString(R.string.movies));
        dir = new File(dir, getString(R.string.app_name));
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Inner, non-static task, so it uses this activity's pDialog and context. onPreExecute on the
     * UI thread shows the dialog, doInBackground streams the response body to a file, and
     * onPostExecute or onCancelled closes the dialog. Every listener call is guarded by a null
     * check, so the listener is optional.
     */
    public class FileDownloader extends AsyncTask<Void, Void, Void> {

        private final String TAG = FileDownloader.class.getName();

        // input and output streams
        private InputStream inputStream;
        private FileOutputStream fileOutput;

        // url and connection
        private URL url;
        private HttpURLConnection urlConnection;

        // downloaded and total size
        private int downloadedSize = 0;
        /**
         * Set from getContentLength, which is -1 when the server sends no length or the length
         * does not fit in an int.
         */
        private int totalSize = 0;

        private String pathToSaveDownloadedFile;
        private String fileUrlToDownload;
        private String fileNameToSave;

        private OnCallBackListener onCallBackListener;

        /**
         * Only stores the strings; no connection or file is opened until doInBackground.
         */
        public FileDownloader(final String fileUrlToDownload, final String pathToSaveDownloadedFile, final String fileNameToSave) {

            this.fileUrlToDownload = fileUrlToDownload;
            this.pathToSaveDownloadedFile = pathToSaveDownloadedFile;
            this.fileNameToSave = fileNameToSave;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDownloadProgress();
            if (onCallBackListener != null) {
                onCallBackListener.onStart();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                // create url and connect
                url = new URL(fileUrlToDownload);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                // create a new file, to save the downloaded file
                File dir = new File(pathToSaveDownloadedFile);
                if (!dir.exists()) {
                    // mkdir creates only the last directory level.
                    dir.mkdir();
                }
                File file = new File(dir, fileNameToSave);

                // Opening a FileOutputStream truncates any existing file with the same name.
                fileOutput = new FileOutputStream(file);

                // get inputstream from connection
                inputStream = urlConnection.getInputStream();

                // get the total size of the file
                totalSize = urlConnection.getContentLength();

                byte[] buffer = new byte[1024];
                int bufferLength;

                // read bytes in the buffer and write it to fileOutputStream
                while ((bufferLength = inputStream.read(buffer)) > 0) {

                    // Cancellation is checked once per chunk after a read, so the chunk just read
                    // is dropped instead of written.
                    if (isCancelled()) {
                        break;
                    }
                    fileOutput.write(buffer, 0, bufferLength);

                    // add up the size so we know how much is downloaded
                    downloadedSize += bufferLength;

                }
                // close the output stream when complete //
                fileOutput.close();
            } catch (final Exception e) {
                // onError runs on the background thread here, not on the UI thread.
                if (onCallBackListener != null) {
                    onCallBackListener.onError(e.getMessage());
                }
                e.printStackTrace();
            } finally {
                // Whatever happened, the file, the download stream and the connection are let go.
                try {
                    if (fileOutput != null)
                        fileOutput.close();
                    if (inputStream != null)
                        inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
            return null;
        }

        // progress dialog update progress
        protected void onProgressUpdate(final String... progress) {

            // Expects progress[0] as a decimal string; Integer.parseInt throws on anything else.
            pDialog.setProgress(Integer.parseInt(progress[0]));
            if (onCallBackListener != null) {
                onCallBackListener.onUpdate();
            }
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            // Runs after doInBackground returns, including when it caught an exception, so the
            // dialog closes and the toast shows in both cases.
            pDialog.dismiss();
            Toast.makeText(DetailVideoActivity.this,getString(R.string.downloadingMsg),Toast.LENGTH_SHORT).show();

            if (onCallBackListener != null) {
                onCallBackListener.onFinish();
            }
        }

        @Override
        protected void onCancelled() {
            try {
                // Runs instead of onPostExecute once cancel has been called; if cancellation came
                // before the file was opened, fileOutput is null and the resulting exception is
                // logged by this catch.
                fileOutput.close();
                pDialog.dismiss();
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
            if (onCallBackListener != null) {
                onCallBackListener.onCancelled();
            }
        }

    }

    /**
     * Optional lifecycle hooks for FileDownloader: onStart, onFinish and onCancelled fire on the
     * UI thread, while onError fires from the background thread.
     */
    public interface OnCallBackListener {
        void onStart();

        void onUpdate();

        void onFinish();

        void onError(String message);

        void onCancelled();
    }

    @Override
    public void onBackPressed() {

        // In full screen, back first restores portrait size and shows the details again; only a
        // second press leaves the screen.
        if (fullScreenState)
            orginalSizeVideo();
        else
            super.onBackPressed();
    }
}
