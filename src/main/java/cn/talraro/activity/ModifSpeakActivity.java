/*
 * Lets the user give a recorded audio clip a title and up to three categories, then posts the clip
 * with those details. The file path and two timing values come from intent extras in onCreate.
 * Checkbox clicks maintain the classify list, and the submit action runs upload, which checks the
 * title and the categories before sending. On success the returned audio id goes to
 * SpeakSubmitActivity and this screen closes. The back arrow and the hardware back key both open a
 * confirmation dialog instead of leaving at once.
 */
package cn.talraro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.talraro.R;
import cn.talraro.net.HttpRequestClient;
import cn.talraro.net.OnHttpRequestCallback;
import cn.talraro.net.model.SendSpeakResponse;
import cn.talraro.utils.Utils;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class ModifSpeakActivity extends BaseActivity implements View.OnClickListener{

    @InjectView(R.id.actionBack)
    View actionBack;
    @InjectView(R.id.actionTitle)
    TextView actionTitle;
    @InjectView(R.id.actionFunction)
    TextView actionFunction;
    @InjectView(R.id.editTitle)
    EditText editTitle;
    @InjectView(R.id.cbType1)
    CheckBox cbType1;
    @InjectView(R.id.cbType2)
    CheckBox cbType2;
    @InjectView(R.id.cbType3)
    CheckBox cbType3;
    @InjectView(R.id.cbType4)
    CheckBox cbType4;
    @InjectView(R.id.cbType5)
    CheckBox cbType5;
    @InjectView(R.id.cbType6)
    CheckBox cbType6;
    @InjectView(R.id.cbType7)
    CheckBox cbType7;
    @InjectView(R.id.cbType8)
    CheckBox cbType8;
    @InjectView(R.id.cbType9)
    CheckBox cbType9;
    @InjectView(R.id.cbType10)
    CheckBox cbType10;
    @InjectView(R.id.cbType11)
    CheckBox cbType11;
    @InjectView(R.id.cbType12)
    CheckBox cbType12;

    /**
     * Path from the "fileName" extra. upload builds a File from it and attaches that file as
     * amr_name.
     */
    private String mFileName;
    /**
     * From the "fileTime" extra, default 0, and sent unchanged as read_time.
     */
    private long mFileTime;
    /**
     * From the "audioTime" extra, default 0, and sent as record_second.
     */
    private int mAudioTime;

    /**
     * Texts of the checked category boxes, in click order. initChecked keeps at most three entries
     * and no duplicates.
     */
    private ArrayList<String> classify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set, the views are injected and the extras are read before super.onCreate,
        // so whatever BaseActivity.onCreate does already finds the fields bound.
        setContentView(R.layout.activity_modif_speak);
        ButterKnife.inject(this);

        mFileName=getIntent().getStringExtra("fileName");
        mFileTime=getIntent().getLongExtra("fileTime", 0);
        mAudioTime=getIntent().getIntExtra("audioTime",0);
        super.onCreate(savedInstanceState);

        // Only the click handlers touch classify, and they cannot run before onCreate returns, so
        // creating it after super.onCreate is early enough.
        classify=new ArrayList<String>();
    }

    protected void initView(){
        actionTitle.setText(R.string.publish_title);

        actionFunction.setText(R.string.submit);
        // On this screen actionFunction is the submit button, so it is made visible.
        actionFunction.setVisibility(View.VISIBLE);
    }

    protected void initListener(){
        actionBack.setOnClickListener(this);
        cbType1.setOnClickListener(this);
        cbType2.setOnClickListener(this);
        cbType3.setOnClickListener(this);
        cbType4.setOnClickListener(this);
        cbType5.setOnClickListener(this);
        cbType6.setOnClickListener(this);
        cbType7.setOnClickListener(this);
        cbType8.setOnClickListener(this);
        cbType9.setOnClickListener(this);
        cbType10.setOnClickListener(this);
        cbType11.setOnClickListener(this);
        cbType12.setOnClickListener(this);
        actionFunction.setOnClickListener(this);
    }

    protected void initData() {

    }

    private void upload(){
        // The checks run in order: an empty title stops with a toast before the category count is
        // checked. The request is built and sent only when both checks pass.
        if(editTitle.getText().toString().isEmpty()){
            Toast.makeText(getContext(),R.string.no_input_title,Toast.LENGTH_SHORT).show();
        }else if(classify.size()<=0){
            Toast.makeText(getContext(),R.string.no_select_classfiy,Toast.LENGTH_SHORT).show();
        }else{
            HttpRequestClient httpRequestClient=new HttpRequestClient<SendSpeakResponse>(getContext(),SendSpeakResponse.class, new OnHttpRequestCallback<SendSpeakResponse>() {
                @Override
                public void onStart() {
                    Utils.showEmptyProgress(getContext());
                }

                @Override
                public void onSucceed(SendSpeakResponse response) {
                    Utils.dismissProgress();
                        // The new id goes on as "audioId" and this activity finishes, so pressing
                        // back on the next screen does not return to the form.
                        Intent intent= new Intent(getContext(), SpeakSubmitActivity.class);
                        intent.putExtra("audioId", response.audio_id);
                        startActivity(intent);
                        finish();

                }

                @Override
                public void onFail(String errorMsg) {
                    // The form stays filled after a failure, so the user can submit again.
                    Toast.makeText(getContext(),errorMsg,Toast.LENGTH_LONG).show();
                    Utils.dismissProgress();
                }
            });

            RequestParams requestParams=new RequestParams();
            File file=new File(mFileName);
            Utils.log("file.getName()>>"+file.getName());
            try {
                requestParams.put("title",editTitle.getText().toString());

                // Joins the categories with commas and drops the trailing comma. For ["A", "B"]
                // the loop gives "A,B," and the substring gives "A,B".
                String c="";
                for(String str:classify){
                    c+=str+",";
                }
                if(c.length()>0)
                    c=c.substring(0,c.length()-1);
                requestParams.put("classify",c);

                requestParams.put("app_user_id", String.valueOf(Utils.getUserInfo(getContext()).app_user_id));

                requestParams.put("record_second",String.valueOf(mAudioTime));
                requestParams.put("read_time",String.valueOf(mFileTime));
                // Epoch milliseconds at the moment the request is built.
                requestParams.put("upload_time",String.valueOf(System.currentTimeMillis()));
                // put with a File throws FileNotFoundException when the file does not exist. The
                // catch only prints the trace, and the post below is still sent.
                requestParams.put("amr_name", file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            httpRequestClient.sendPost("http://file.voiceapp.example:8005/voiceapp/?q=service/app_audio/upload", requestParams);
        }
    }

    @Override
    public void onClick(View v) {
        // All twelve category boxes share one branch. The back arrow asks for confirmation, and
        // the title-bar action submits.
        switch (v.getId()){
            case R.id.actionBack:
                exitDialog();
            break;
            case R.id.actionFunction:
                upload();
                break;
            case R.id.cbType1:
            case R.id.cbType2:
            case R.id.cbType3:
            case R.id.cbType4:
            case R.id.cbType5:
            case R.id.cbType6:
            case R.id.cbType7:
            case R.id.cbType8:
            case R.id.cbType9:
            case R.id.cbType10:
            case R.id.cbType11:
            case R.id.cbType12:
                initChecked((CheckBox) v);
            break;
        }
    }

    /**
     * Toggles a category by the box's label text. A label already in the list is removed. A new
     * label is added only while fewer than three are held. For example, with three held, a fourth
     * tap leaves the list unchanged.
     */
    private void initChecked(CheckBox cb){
        if(classify.contains(cb.getText().toString())){
            classify.remove(cb.getText().toString());
        }else{
            if(classify.size()>=3){
                // Android has already ticked the box before onClick runs, so this undoes that tick
                // and the box matches the list again.
                cb.setChecked(false);
                Toast.makeText(getContext(), R.string.max_select_classfiy,Toast.LENGTH_SHORT).show();
            }else{
                classify.add(cb.getText().toString());
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean b;
        // Only the key-up of back is consumed, and it opens the dialog. Returning true keeps the
        // default back handling, which acts on key-up, from finishing the activity. All other
        // events, including the key-down of back, go to super.
        if(event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            b=true;
            exitDialog();
        }
        else{
            b=super.dispatchKeyEvent(event);
        }
        return b;
    }

    /**
     * Confirm finishes the activity. Cancel has a null listener, so it only closes the dialog.
     */
    private void exitDialog(){
        AlertDialog.Builder dialog=new AlertDialog.Builder(getContext());
        dialog.setTitle(R.string.hint);
        dialog.setMessage(R.string.exit_speak_hint);
        dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dialog.setNegativeButton(R.string.cancel,null);
        dialog.show();
    }
}
