/*
 * Collects a feedback report with a contact, a phone number, a problem type and a description, and
 * sends it through ServerHTTPClient behind a loading dialog. A submit click checks the fields in
 * order, turns the checked radio button into a type string, then shows the dialog, schedules an
 * eight-second timeout and sends the request. The timeout and both request callbacks close the
 * dialog and set isClick back to true, which is what allows another submit; the failure callback
 * also cancels the timer.
 */
package com.melletor.speaker.music.setup.other;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.melletor.speaker.R;
import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.network.ServerHTTPClient;
import com.melletor.speaker.util.SystemUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ProblemFeedbackActivity extends Activity {

    private RadioGroup problemRadioGroup;

    private EditText contactEditText;
    private EditText contactNumberEditText;
    private EditText descriptionEditText;

    /**
     * Created on the first submit and reused for later ones.
     */
    private LoadingDialog ld;
    private Timer timer;
    /**
     * True when a new submit may start; false while a request waits for its reply or the timeout.
     */
    private boolean isClick;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_problem_feedback);
        SystemUtils.setStatusBarTextColor(ProblemFeedbackActivity.this);
        initProperty();
        setListener();
    }

    private void initProperty() {
        timer = new Timer();
        contactEditText = findViewById(R.id.Problem_EditText1);
        contactNumberEditText = findViewById(R.id.Problem_EditText2);
        descriptionEditText = findViewById(R.id.Problem_EditText3);
        problemRadioGroup = findViewById(R.id.Problem_RadioGroup);
        isClick = true;
    }

    private void setListener() {
        findViewById(R.id.backImg).setOnClickListener(view -> {
            finish();
        });
        findViewById(R.id.backView).setOnClickListener(view -> {
            finish();
        });
        findViewById(R.id.Submit_Button_Problem).setOnClickListener(view -> {
            // getCheckedRadioButtonId returns -1 when no button is checked, which the third test
            // below catches.
            int problemTypeId = problemRadioGroup.getCheckedRadioButtonId();
            // Fields are checked in screen order and only the first empty one is reported, e.g. an
            // empty contact and an empty description show just the contact message.
            if (contactEditText.getText().length() == 0) {
                Toast.makeText(ProblemFeedbackActivity.this, this.getResources().getString(R.string.EnterContact), Toast.LENGTH_SHORT).show();
            } else if (contactNumberEditText.getText().length() == 0) {
                Toast.makeText(ProblemFeedbackActivity.this, this.getResources().getString(R.string.EnterPhone), Toast.LENGTH_SHORT).show();
            } else if (problemTypeId == -1) {
                Toast.makeText(ProblemFeedbackActivity.this, this.getResources().getString(R.string.EnterProblemType), Toast.LENGTH_SHORT).show();
            } else if (descriptionEditText.getText().length() == 0) {
                Toast.makeText(ProblemFeedbackActivity.this, this.getResources().getString(R.string.EnterDescribe), Toast.LENGTH_SHORT).show();
            } else {
                // The checked button's place in the group gives the type: the first is 1.
                problemTypeId = problemRadioGroup.indexOfChild(findViewById(problemTypeId)) + 1;
                // Index 0 gives 1 and the use-problem text, index 1 gives 2 and the music-problem
                // text, and any later button falls to the other-problem text.
                String problemType = problemTypeId == 1 ? this.getResources().getString(R.string.UseProblem) : problemTypeId == 2 ? this.getResources().getString(R.string.MusicProblem) : this.getResources().getString(R.string.OtherProblem);
                // Taps while isClick is false do nothing, holding off a second request until the
                // reply or the timeout resets the flag.
                if (isClick) {
                    isClick = false;
                    try {
                        if (ld == null) {
                            ld = new LoadingDialog(ProblemFeedbackActivity.this);
                            ld.setLoadingText("提交中...").show();
                        } else {
                            ld.setLoadingText("提交中...").show();
                        }
                    } catch (Exception e) {
                        // A failure while showing the dialog is only logged; the timeout and the
                        // request still run.
                        LogUtils.pushError(e, "NXLoginActivity", "bindDevice");
                    }
                    timeOut();
                    sendAdVinceToService(contactEditText.getText().toString(), contactNumberEditText.getText().toString(), problemType, descriptionEditText.getText().toString());
                }
            }
        });
    }

    // Reports failure and re-enables submitting if no reply arrives within 8 seconds
    private void timeOut() {
        // onFail cancels and nulls the timer, and a cancelled Timer cannot schedule again, so a
        // fresh one is made for the next submit.
        if (timer == null) {
            timer = new Timer();
        }
        // The task runs on the Timer's own thread after 8000 ms, so the flag, toast and dialog are
        // handled on the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    isClick = true;
                    String failString = ProblemFeedbackActivity.this.getResources().getString(R.string.SuccessfulFail);
                    Toast.makeText(ProblemFeedbackActivity.this, failString, Toast.LENGTH_SHORT).show();
                    if (ld != null) {
                        ld.close();
                    }
                });
            }
        }, 8000L);
    }

    private void sendAdVinceToService(String contacts, String contactNum, final String problemType, String contentStr) {
        ServerHTTPClient.getInstance().sendAdVinceToService(contacts, contactNum, problemType,
                contentStr, new ServerHTTPClient.HttpNoDataReturnListener() {
                    // Closes the dialog and shows success on the UI thread, then finishes; the
                    // pending timeout is cancelled when onDestroy runs.
                    @Override
                    public void onSucceed(String message) {
                        runOnUiThread(() -> {
                            if (ld != null) {
                                ld.close();
                            }
                            Toast.makeText(ProblemFeedbackActivity.this,
                                    ProblemFeedbackActivity.this.getResources().getString(R.string.SuccessfulFeedback),
                                    Toast.LENGTH_SHORT).show();
                        });
                        isClick = true;
                        finish();
                    }

                    // Cancels the timeout so the failure toast is not shown twice, and appends the
                    // server's error code to the message.
                    @Override
                    public void onFail(String errorCode) {
                        isClick = true;
                        runOnUiThread(() -> {
                            if (ld != null) {
                                ld.close();
                            }
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            String failString = ProblemFeedbackActivity.this.getResources().getString(R.string.SuccessfulFail) + errorCode;
                            Toast.makeText(ProblemFeedbackActivity.this, failString, Toast.LENGTH_SHORT).show();
                        });
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops a pending timeout from touching the dialog or showing a toast
        // after the screen is gone.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
