/*
 * Lets the user report a problem with a question by picking a reason from a radio group, typing a
 * description, or both. The question id comes from the "id" long extra of the starting intent.
 * commit checks the input, sends it with the user id to "questionFeedback", and closes the screen
 * when the response is non-null.
 */
package com.velmemex.education.app.questions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.talsalin.education.R;
import com.velmemex.education.app.questions.modle.PostAnswer;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MToast;
import com.velmemex.education.utils.StringUtils;

public class ReportWrongActivity extends BackBaseNativeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_wrong);
        setHeaderTitle("\u9898\u76ee\u7ea0\u9519");
        et_content = getView(R.id.et_content);
        radioGroup = getView(R.id.radioGroup);
        // Keeps the checked button's label, which commit later puts in front of the typed message.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
           RadioButton b = getView(checkedId);
           rText = b.getText().toString();
        });

        Intent intent = getIntent();
        // Without extras, the question id is left unset on postAnswer.
        if(intent == null || intent.getExtras() ==null){
            return;
        }
        // getLong returns 0 when the bundle has no "id" entry.
        long questionId = intent.getExtras().getLong("id");
        postAnswer.setQuestionId(questionId);
    }
    EditText et_content;
    PostAnswer postAnswer = new PostAnswer();
    String rText;

    RadioGroup radioGroup;

    public void commit(View view){
        String msg = et_content.getText().toString();
        // Rejects only when the message is not valid and either no reason is checked or the
        // checked reason is one specific label. Any other reason may be sent with an empty
        // message.
        if(!StringUtils.isValid(msg) && (!StringUtils.isValid(rText) || rText.equals("\u5176\u4ed6\u9519\u8bef"))){
            Toast.makeText(this, "\u8bf7\u7b80\u8981\u63cf\u8ff0\u60a8\u7684\u95ee\u9898", Toast.LENGTH_SHORT).show();
            return;
        }
        postAnswer.setUserId(API.getUserId());
        // Stored as "option; message", or the message alone when no option is checked.
        postAnswer.setContent(rText == null ? msg : rText + "; " + msg);
        // On a non-null response it shows a toast and goes back; on a null response nothing
        // happens and the screen stays open.
        API.request("questionFeedback", postAnswer, s -> {
            if(s !=null){
                MToast.t("\u63d0\u4ea4\u6210\u529f");
                back(null);
            }
        });

    }
}
