// A small stand-in for umeng's feedback screen, opened by UMFeedbackService: the app's
// feedback_phone and feedback_name fields, a text and a send button. On opening, the registered
// FeedBackListener fills the fields from the kept maps; sending lets it keep them and prints the
// text, as no feedback service is here.
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class FeedbackActivity extends Activity {

	private EditText field(LinearLayout screen, String hint) {
		EditText field = new EditText(this);
		field.setHint(hint);
		screen.addView(field);
		return field;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("意见反馈");
		LinearLayout screen = new LinearLayout(this);
		screen.setOrientation(LinearLayout.VERTICAL);
		field(screen, "电话").setId(getResources().getIdentifier("feedback_phone", "id", getPackageName()));
		field(screen, "姓名").setId(getResources().getIdentifier("feedback_name", "id", getPackageName()));
		final EditText text = field(screen, "您的意见和建议");
		Button send = new Button(this);
		send.setText("发送");
		screen.addView(send);
		setContentView(screen);
		if (UMFeedbackService.listener != null) {
			UMFeedbackService.listener.onResetFB(this, UMFeedbackService.contactMap, UMFeedbackService.remarkMap);
		}
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UMFeedbackService.listener != null) {
					UMFeedbackService.listener.onSubmitFB(FeedbackActivity.this);
				}
				System.out.println("feedback: " + text.getText());
				finish();
			}
		});
	}
}
