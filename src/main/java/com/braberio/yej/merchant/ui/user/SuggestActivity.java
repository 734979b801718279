/*
 * Collects feedback text and submits it through SuggestCommitRequest. initRequest binds one
 * SuggestCommitVO to the request. The commit button writes the typed text into that object and
 * sends it. On success a toast is shown and the screen closes. On failure the server message, if
 * any, is shown and the screen stays open, so the user can retry with the same text.
 */
package com.braberio.yej.merchant.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braberio.yej.merchant.R;
import com.braberio.yej.merchant.request.ResultObjInterface;
import com.braberio.yej.merchant.request.user.SuggestCommitRequest;
import com.braberio.yej.merchant.utils.YTools;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.user.SuggestCommitVO;

public class SuggestActivity extends Activity {

    public static void gotoActivity(Activity activity) {
        Intent it = new Intent(activity, SuggestActivity.class);
        activity.startActivity(it);
    }

    private EditText etSuggestContent;
    private TextView txtSuggestCommit;

    private Activity activity;
    private LayoutInflater inflater;

    private SuggestCommitRequest request;
    /**
     * Passed to request once at construction; its content is overwritten on each commit tap before
     * the request is sent.
     */
    private SuggestCommitVO requestData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_suggest);

        activity = this;
        inflater = LayoutInflater.from(activity);

        ImageView imgBack = findViewById(R.id.img_back);
        TextView txtTitle = findViewById(R.id.txt_title);
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtTitle.setText("意见反馈");

        etSuggestContent = findViewById(R.id.et_suggest_content);
        txtSuggestCommit = findViewById(R.id.txt_suggest_commit);

        // The click listener set up next reads request and requestData, so both must exist before
        // any tap.
        initRequest();
        initWidgetEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initRequest() {
        requestData = new SuggestCommitVO();
        request = new SuggestCommitRequest(activity, requestData, false, new ResultObjInterface<String>() {

            @Override
            public void QuerySuccess(ResultVO<String> data) {
                // finish() closes the screen only after a confirmed success. A failure leaves the
                // text in place for another attempt.
                Toast.makeText(activity, "提交成功，我们尽可能的采纳你的意见", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void QueryError(String errmsg) {
                // A null or empty error message produces no toast.
                if (errmsg != null && errmsg.length() > 0) {
                    Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initWidgetEvent() {
        txtSuggestCommit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Only a zero-length result blocks the submit. Any other text, whatever it holds,
                // is sent.
                String str = YTools.safeString(etSuggestContent);
                // 内容为空时不提交
                if (str.length() != 0) {
                    // The soft keyboard is closed before sending so it does not cover the toast or
                    // stay open after the screen finishes.
                    YTools.closeInputWindow(activity);
                    requestData.setContent(str);
                    request.send();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
