/*
 * Plays one video passed in by Intent, shows its details and a two-column grid of the other
 * videos, then runs a multiple-choice quiz after playback. onCreate binds views, fills the screen
 * from Intent extras and stored user data, points the player at the video URL, and wires the
 * controls. When the player reports completion, an end dialog offers replay or the quiz. The quiz
 * dialogs share the dialog field and the numberQuestion and answersBeans state, and the collected
 * answers go to the server. The server's reply picks the result dialog and where its button leads.
 */
package com.pelsatra.nikbina.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelsatra.nikbina.Adapter.VideosRecyclerViewAdapter;
import com.pelsatra.nikbina.MainActivity;
import com.pelsatra.nikbina.models.QuestionRequest;
import com.pelsatra.nikbina.models.QuestionResult;
import com.pelsatra.nikbina.models.TestRequest;
import com.pelsatra.nikbina.models.TestResult;
import com.pelsatra.nikbina.models.User;
import com.pelsatra.nikbina.models.VideoResult;
import com.pelsatra.nikbina.R;
import com.pelsatra.nikbina.retrofit.APIInterface;
import com.pelsatra.nikbina.retrofit.RetrofitInit;
import com.pelsatra.nikbina.utils.PrefUtils;
import com.google.gson.Gson;
import com.halilibo.bettervideoplayer.BetterVideoCallback;
import com.halilibo.bettervideoplayer.BetterVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen that pairs the video player with its quiz; every network call sends the stored token as a
 * Bearer header, or an empty token when none is stored.
 */
public class DetailVideoActivity extends AppCompatActivity {
    private ImageView appbarRightbutton, imgplay, imgBackward, imgVolume, imgPause, orangedot, greendot;
    private TextView txtTitle, txtDisc, txtPrice, txtScore, txtVideoMoreShow, txtTime, toolbar, txtPrice1, txtScore1;
    private CardView cardviewVideo;
    private RecyclerView rvVideos;
    private Guideline li, ri, ti, bi, bv, bottomVideo, rdot;
    BetterVideoPlayer player;
    VideoResult videos;
    /**
     * One Retrofit-backed APIInterface, made when the activity is created and used for both quiz
     * requests.
     */
    APIInterface apiInterface = RetrofitInit.intialize().create(APIInterface.class);
    private String TAG = "Majidrz";
    VideoResult.FilterVideosBean filterVideosBean;
    QuestionResult questionResult;
    /**
     * Holds whichever full-screen dialog is showing: the end dialog, the current question or the
     * result. submitAnswer dismisses it, so it must still point at the question dialog when an
     * answer is clicked.
     */
    Dialog dialog;
    /**
     * Index into questionResult.getQues() for the question on screen, and also the count of
     * answers given so far.
     */
    int numberQuestion = 0;
    TestRequest testRequest = new TestRequest();
    List<TestRequest.AnswersBean> answersBeans = new ArrayList<>();
    /**
     * Rewind step in milliseconds for the backward button.
     */
    int BackWard = 3000;
    VideosRecyclerViewAdapter videosRecyclerViewAdapter;

    private Context mContext = this;
    /**
     * One-shot flag read in onStarted: when true, the next start is paused at once and the flag is
     * cleared.
     */
    boolean stop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_video);
        // Views must be bound first, because getVideos writes into the text views and the player,
        // and Listeners attaches handlers to them.
        initViews();
        getVideos();
        Listeners();
    }

    private void Listeners() {
        imgplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Start and pause are only tried once the player reports it is prepared; before
                // that the click only shows a Toast.
                if (player.isPrepared()) {
                    if (!player.isPlaying()) {
                        player.start();
                    } else {
                        player.pause();
                    }
                } else {
                    Toast.makeText(DetailVideoActivity.this, "لطفا تا اتمام لود کامل صبر کنید ...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        imgVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A local dialog, separate from the shared dialog field, so opening the volume
                // control never replaces a quiz or end dialog.
                final Dialog dialog = new Dialog(mContext);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_change_volume);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCancelable(true);
                dialog.show();
                try {
                    final SeekBar volumeSeekbar = (SeekBar) dialog.findViewById(R.id.seekbar);
                    final AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                    // The seek bar's range matches the music stream's own maximum and starts at
                    // the current level, so each step of the bar is one volume step.
                    int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    volumeSeekbar.setMax(maxVolume);
                    volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

                    volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                            // Flag 0 changes the level without showing the system volume panel.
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
        // Tapping the video toggles the play button between GONE and VISIBLE; if it is INVISIBLE,
        // neither branch matches and nothing changes.
        player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imgplay.getVisibility() == View.GONE) {
                    imgplay.setVisibility(View.VISIBLE);
                } else if (imgplay.getVisibility() == View.VISIBLE) {
                    imgplay.setVisibility(View.GONE);
                }
            }
        });
        imgBackward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Seeks back BackWard milliseconds from the current position; for example 10000 ms
                // becomes 10000 - 3000 = 7000 ms.
                player.seekTo(player.getCurrentPosition() - BackWard);
            }
        });

    }

    /**
     * Shown from onCompletion. It cannot be cancelled, so the user must pick either the quiz or a
     * replay.
     */
    private void EndVido() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_end_video);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.background_white_dialog));
        dialog.setCancelable(false);
        TextView txtEnd = (TextView) dialog.findViewById(R.id.txtEnd);
        TextView txtRepeat = (TextView) dialog.findViewById(R.id.txtRepeat);

        dialog.show();

        txtEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getQuestionGroup only enqueues a request, and its result is handled later on the
                // main thread, so the dismiss below still closes this end dialog and not a
                // question dialog.
                getQuestionGroup();
                dialog.dismiss();
            }
        });

        txtRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Repeat();
                dialog.dismiss();
            }
        });
    }

    private void Repeat() {
        // Starting the player again after completion replays the same source; onStarted then
        // switches the play button to the pause icon.
        player.start();
    }


    /**
     * Builds one question dialog from questionResult at index numberQuestion. Callers must set
     * questionResult first and keep numberQuestion below the list size. Each question is expected
     * to have at least four choices, since choices 0 to 3 are read.
     */
    private void InitializeQuestion() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_question1);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.background_white_dialog));
        dialog.setCancelable(false);

        ConstraintLayout layout = (ConstraintLayout) dialog.findViewById(R.id.cons);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
        TextView txtQuestion = (TextView) dialog.findViewById(R.id.txtQuestion);
        Button txtAnswer1 = (Button) dialog.findViewById(R.id.txtAnswer1);
        Button txtAnswer2 = (Button) dialog.findViewById(R.id.txtAnswer2);
        Button txtAnswer3 = (Button) dialog.findViewById(R.id.txtAnswer3);
        Button txtAnswer4 = (Button) dialog.findViewById(R.id.txtAnswer4);

        // Indices 0 to 10 each get their own ordinal heading; any later index falls back to a
        // generic heading.
        if (numberQuestion == 0) {
            txtTitle.setText("سوال اول");
        } else if (numberQuestion == 1) {
            txtTitle.setText("سوال دوم");
        } else if (numberQuestion == 2) {
            txtTitle.setText("سوال سوم");
        } else if (numberQuestion == 3) {
            txtTitle.setText("سوال چهارم");
        } else if (numberQuestion == 4) {
            txtTitle.setText("سوال پنجم");
        } else if (numberQuestion == 5) {
            txtTitle.setText("سوال ششم");
        } else if (numberQuestion == 6) {
            txtTitle.setText("سوال هفتم");
        } else if (numberQuestion == 7) {
            txtTitle.setText("سوال هشتم");
        } else if (numberQuestion == 8) {
            txtTitle.setText("سوال نهم");
        } else if (numberQuestion == 9) {
            txtTitle.setText("سوال دهم");
        } else if (numberQuestion == 10) {
            txtTitle.setText("سوال یازدهم");
        } else {
            txtTitle.setText("سوال");
        }

        QuestionResult.QuesBean ques = questionResult.getQues().get(numberQuestion);

        txtQuestion.setText(ques.getText());
        txtAnswer1.setText(ques.getChoices().get(0));
        txtAnswer2.setText(ques.getChoices().get(1));
        txtAnswer3.setText(ques.getChoices().get(2));
        txtAnswer4.setText(ques.getChoices().get(3));

        // Each button reports its choice index, 0 to 3, which becomes the AnswersBean value sent
        // to the server.
        txtAnswer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitAnswer(0);
            }
        });

        txtAnswer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitAnswer(1);
            }
        });

        txtAnswer3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitAnswer(2);
            }
        });

        txtAnswer4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitAnswer(3);
            }
        });
        dialog.show();
    }

    /**
     * Sends every collected answer under the test id of the current video. A local ProgressDialog
     * shadows the dialog field here, so the callbacks below close the spinner and leave the field
     * alone.
     */
    private void SendAnswers() {
        testRequest.setId(filterVideosBean.getTest().get_id());
        testRequest.setAnswers(answersBeans);
        final ProgressDialog dialog = ProgressDialog.show(this, "در حال دریافت", "لطفا صبر کنید...", true);
        dialog.setCancelable(false);
        dialog.show();

        // The test id and answers are copied into the shared testRequest object just before
        // sending, so it carries the latest values.
        apiInterface.answerTest(testRequest, "Bearer " + PrefUtils.getFromPrefs(this, "token", "")).enqueue(new Callback<TestResult>() {
            @Override
            public void onResponse(Call<TestResult> call, Response<TestResult> response) {
                try {
                    if (response.code() == 200) {
                        // Only a 200 response whose message is exactly "0" or "1" opens a result
                        // dialog. Any other code or message just closes the spinner, and a null
                        // body lands in the catch and shows the error Toast.
                        if (response.body().getMessage().equals("0")) {
                            WrongAnswer(0);
                        }
                        if (response.body().getMessage().equals("1")) {
                            WrongAnswer(1);
                        }
                    }

                    dialog.dismiss();
                } catch (Exception e) {
                    Toast.makeText(DetailVideoActivity.this, "در دریافت اطلاعات مشکلی بوجود آمده است.", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<TestResult> call, Throwable t) {
                Toast.makeText(DetailVideoActivity.this, "در ارتباط با سرور مشکلی بوجود آمده است.", Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });
    }

    /**
     * Result dialog; result 1 is the server's success message, and 0 is the only other value
     * passed in.
     */
    private void WrongAnswer(int result) {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_wrong);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.background_white_dialog));
        dialog.setCancelable(false);

        Button btnExit = (Button) dialog.findViewById(R.id.btnExit);
        TextView txtQuestion = (TextView) dialog.findViewById(R.id.txtQuestion);


        // Only result == 1 changes the button and text. Any other value keeps the layout's own
        // look.
        if (result == 1) {
            btnExit.setBackground(getResources().getDrawable(R.drawable.rounded_green));
            txtQuestion.setText("تبریک! جواب سوالات درست بود");
        }

        // The handler reads the same result value used above, so the look of the dialog and the
        // target of the button always match.
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (result == 1) {
                    // On success, MainActivity opens and finishAffinity closes this activity and
                    // the others below it in the task. Otherwise only this screen closes.
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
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
     * Counts the answer first, then compares the new count with the question total. With three
     * questions the count goes 1, 2, 3; after the third click 3 < 3 is false, so SendAnswers runs
     * with three answers.
     */
    private void submitAnswer(int selected) {
        numberQuestion++;
        answersBeans.add(new TestRequest.AnswersBean(selected));
        // Closes the current question dialog before the next one replaces the dialog field.
        dialog.dismiss();
        if (numberQuestion < questionResult.getQues().size()) {
            InitializeQuestion();
        } else {
            SendAnswers();
        }
    }

    /**
     * Reads the video list and the chosen video from the Intent extras named "videosrrr" and
     * "video". Both must be present, because they are used with no null check.
     */
    private void getVideos() {
        videos = getIntent().getParcelableExtra("videosrrr");
        filterVideosBean = getIntent().getParcelableExtra("video");
        // Removes by index, because getIntExtra returns an int. The entry at the passed position
        // is dropped from the list before that list feeds the grid adapter. With no "position"
        // extra, the first entry is removed.
        videos.getFilter_videos().remove(getIntent().getIntExtra("position", 0));
        txtTitle.setText(filterVideosBean.getTitle());
        txtDisc.setText(filterVideosBean.getContent());


        txtPrice.setText(filterVideosBean.getPrice() + " نیک");
        txtScore.setText(filterVideosBean.getPoint() + " امتیاز");
        txtTime.setText(filterVideosBean.getTime() + " ثانیه");

        // The user is rebuilt from JSON stored under "user_data". If nothing is stored, the empty
        // default gives no user and the next line fails.
        User user = new Gson().fromJson(PrefUtils.getFromPrefs(mContext, "user_data", ""), User.class);
        txtScore1.setText(user.getViewer().getPoint() + " امتیاز");
        txtPrice1.setText(user.getViewer().getPrice() + " نیک");

        // The source is set and the callback attached before the grid is built; playback controls
        // rely on the callback's prepared and started events.
        SettingUpvideo();
        settingUpRecyclerViewVideos();
    }

    @Override
    public void onPause() {
        // Pauses playback whenever the activity leaves the foreground. The paused callback then
        // shows the play icon again.
        player.pause();
        super.onPause();
    }

    /**
     * Sets the one-shot stop flag, so a start that follows is paused at once in onStarted.
     */
    public void PauseVideo() {
        stop = true;
    }

    /**
     * Loads the video from its URL and maps the player's lifecycle events onto the play button:
     * prepared shows it, started shows the pause icon, paused shows the play icon, and completion
     * opens the end dialog.
     */
    private void SettingUpvideo() {
        player.setSource(Uri.parse(filterVideosBean.getUrl()));
        player.setCallback(new BetterVideoCallback() {
            @Override
            public void onStarted(BetterVideoPlayer player) {
                Log.i(TAG, "Started");

                // When a stop was requested, the new start is cancelled and the flag is reset, so
                // only one start is blocked. The icon is left as set by onPaused.
                if (stop) {
                    player.pause();
                    stop = false;
                } else {
                    imgplay.setImageDrawable(getResources()
                            .getDrawable(R.drawable.pause_button));
                    VisibleImgPlay();
                }
            }

            @Override
            public void onPaused(BetterVideoPlayer player) {
                imgplay.setImageDrawable(getResources()
                        .getDrawable(R.drawable.play_button));
                VisibleImgPlay();
                Log.i(TAG, "Paused");
            }

            @Override
            public void onPreparing(BetterVideoPlayer player) {
                Log.i(TAG, "Preparing");
            }

            @Override
            public void onPrepared(BetterVideoPlayer player) {
                // The play button first appears here, which matches the isPrepared check in its
                // click handler.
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
                // The play icon is restored before the end dialog, so a replay chosen from that
                // dialog starts from a consistent icon.
                imgplay.setImageDrawable(getResources()
                        .getDrawable(R.drawable.play_button));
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
     * Asks the server for the questions of the current video's test, sending the test id and its
     * question ids. The catch covers errors while building the request, such as a video with no
     * test.
     */
    private void getQuestionGroup() {
        final ProgressDialog dialog = ProgressDialog.show(this, "در حال دریافت", "لطفا صبر کنید...", true);
        dialog.show();
        try {
            QuestionRequest.TestBean testBean = new QuestionRequest.TestBean(filterVideosBean.getTest().get_id(), filterVideosBean.getTest().getQuestion_ids());
            QuestionRequest questionRequest = new QuestionRequest(testBean);

            apiInterface.getQuestionGroup(questionRequest, "Bearer " + PrefUtils.getFromPrefs(this, "token", "")).enqueue(new Callback<QuestionResult>() {
                @Override
                public void onResponse(Call<QuestionResult> call, Response<QuestionResult> response) {
                    try {
                        if (response.code() == 200) {
                            // Each successful fetch restarts the quiz, so a repeated quiz does not
                            // carry over answers from an earlier round.
                            questionResult = response.body();
                            // A new round of questions starts from the first, with no answers.
                            numberQuestion = 0;
                            answersBeans.clear();
                            InitializeQuestion();
                        }
                        dialog.dismiss();
                    } catch (Exception e) {
                        Toast.makeText(DetailVideoActivity.this, "در دریافت اطلاعات مشکلی بوجود آمده است.", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<QuestionResult> call, Throwable t) {
                    Toast.makeText(DetailVideoActivity.this, "در ارتباط با سرور مشکلی بوجود آمده است.", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                    Log.i(TAG, "getQuestionGroup: " + t.getMessage());
                }
            });
        } catch (Exception e) {
            dialog.dismiss();
            Log.i(TAG, "getQuestionGroup: " + e.getMessage());
        }
    }

    private void settingUpRecyclerViewVideos() {
        // Two columns; the adapter gets the activity as its context along with the trimmed list
        // from getVideos.
        rvVideos.setLayoutManager(new GridLayoutManager(this, 2));
        videosRecyclerViewAdapter = new VideosRecyclerViewAdapter(videos, this);
        rvVideos.setAdapter(videosRecyclerViewAdapter);
    }

    /**
     * Takes a View, so the layout can bind it as an onClick handler; it just closes this screen.
     */
    public void Back(View view) {
        finish();
    }


    /**
     * Binds every view used by the activity. All other methods assume this has run, since the
     * fields stay null until then.
     */
    private void initViews() {
        bottomVideo = (Guideline) findViewById(R.id.bottomVideo);

        rdot = (Guideline) findViewById(R.id.rdot);

        toolbar = (TextView) findViewById(R.id.toolbar);
        txtScore1 = (TextView) findViewById(R.id.txtScore1);

        orangedot = (ImageView) findViewById(R.id.orangedot);
        greendot = (ImageView) findViewById(R.id.greendot);

        txtPrice1 = (TextView) findViewById(R.id.txtPrice1);
        appbarRightbutton = (ImageView) findViewById(R.id.appbar_rightbutton);

        bv = (Guideline) findViewById(R.id.bv);
        ti = (Guideline) findViewById(R.id.ti);
        bi = (Guideline) findViewById(R.id.bi);
        li = (Guideline) findViewById(R.id.li);
        ri = (Guideline) findViewById(R.id.ri);
        player = (BetterVideoPlayer) findViewById(R.id.player);
        imgplay = (ImageView) findViewById(R.id.imgplay);

        imgPause = (ImageView) findViewById(R.id.imgPause);
        imgBackward = (ImageView) findViewById(R.id.imgBackward);

        txtScore = (TextView) findViewById(R.id.txtScore);
        txtTime = (TextView) findViewById(R.id.txtTime);
        txtPrice = (TextView) findViewById(R.id.txtPrice);
        imgVolume = (ImageView) findViewById(R.id.imgVolume);
        cardviewVideo = (CardView) findViewById(R.id.cardviewVideo);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtDisc = (TextView) findViewById(R.id.txtDisc);
        txtVideoMoreShow = (TextView) findViewById(R.id.txtVideoMoreShow);
        rvVideos = (RecyclerView) findViewById(R.id.rvVideos);

    }
}
