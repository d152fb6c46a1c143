/*
 * Lets a doctor write or edit a chat message template and save it. startEdit passes an optional
 * existing model and the URL to post to. onCreate fills the title and content from that model and
 * hands this activity to the save button's MessageTempClickListener and to the content
 * TextWatcher. submitTemp collects the fields and posts them to the intent's URL, and
 * MessageTempCallback handles the reply.
 */
package com.dornezo.yunyutong.doctor.ui.blood;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.widget.TitleBar;

import app.http.HttpUtils;
import app.http.RequestParam;
import app.http.RequestParams;
import app.chat.model.MessageTempModel;
import app.ui.base.BaseActivity;
import app.chat.dialog.MessageBackClickListener;
import app.chat.dialog.MessageTempCallback;
import app.chat.dialog.MessageTempClickListener;
import app.doctor.client.core.ui.blood.MessageTempTextWatcher;
import app.ui.dialog.DialogUtils;

import java.util.ArrayList;

public class MessageTempActivity extends BaseActivity {

  public EditText titleEdit;
  public EditText contentEdit;
  public TextView wordLimitText;
  public TextView saveButton;

  public MessageTempModel messageTempModel;

  /**
   * An id is sent only when the edited model exists and has a non-zero id. A new template posts
   * just content, title and subject_type 0, while an edit also carries the id.
   */
  public static void submitTemp(MessageTempActivity activity) {
    ArrayList<RequestParam> params = new ArrayList<>();
    params.add(new RequestParam("content", activity.contentEdit.getText().toString()));
    params.add(new RequestParam("title", activity.titleEdit.getText().toString()));
    if (activity.messageTempModel != null && activity.messageTempModel.id != 0) {
      params.add(new RequestParam("id", activity.messageTempModel.id));
    }
    params.add(new RequestParam("subject_type", 0));
    DialogUtils.showProgress(activity, R.string.waiting);
    // The target URL is the one startEdit put in the intent.
    HttpUtils.postWithOptionalAuth(
        activity.getIntent().getStringExtra("intent_create_temp_url"),
        new MessageTempCallback(activity),
        new RequestParams(params).toString(),
        true);
  }

  /**
   * model may be null for a new template, because onCreate checks it before filling the fields.
   * The result returns to activity under requestCode.
   */
  public static void startEdit(Activity activity, MessageTempModel model, String createTempUrl, int requestCode) {
    Intent intent = new Intent();
    intent.putExtra("intent_message_temp_model", model);
    intent.putExtra("intent_create_temp_url", createTempUrl);
    launchForResultThrottled(activity, intent, MessageTempActivity.class, requestCode, true);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    messageTempModel = getIntent().getParcelableExtra("intent_message_temp_model");
    setContentView(R.layout.activity_message_temp);
    ((TitleBar) findViewById(R.id.title_bar))
        .setLeftClickListener(new MessageBackClickListener(this));

    titleEdit = findViewById(R.id.etTitle);
    contentEdit = findViewById(R.id.etContent);
    wordLimitText = findViewById(R.id.tvWordLimit);
    saveButton = findViewById(R.id.tvSave);

    saveButton.setOnClickListener(new MessageTempClickListener(this));
    contentEdit.addTextChangedListener(new MessageTempTextWatcher(this));

    if (messageTempModel != null) {
      titleEdit.setText(messageTempModel.title);
      contentEdit.setText(messageTempModel.content);
    }
  }
}
