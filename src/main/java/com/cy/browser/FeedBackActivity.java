package com.cy.browser;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The feedback form. Extra "recentlyurl" is what the feedback is about (a page or a script); it is
 * shown above the message box. No feedback server is reachable here, so sending only thanks the user.
 */
public class FeedBackActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.page_title)).setText("意见反馈");
        ((TextView) findViewById(R.id.feedback_subject)).setText(getIntent().getStringExtra("recentlyurl"));
        findViewById(R.id.backLay).setOnClickListener(v -> finish());
        findViewById(R.id.feedback_send).setOnClickListener(v -> {
            if (TextUtils.isEmpty(((EditText) findViewById(R.id.feedback_content)).getText().toString().trim())) {
                Toast.makeText(this, "请填写反馈内容", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(this, "感谢反馈", Toast.LENGTH_SHORT).show();
            finish();
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }
}
