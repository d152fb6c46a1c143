/*
 * Shows a form for creating or editing one interpretation template and posts it to the server. The
 * static start methods put either a state code or a TempItem into the launch intent. onCreate
 * reads the TempItem extra first; when it is absent, it falls back to a blank item and the state
 * extra, then fills the views. saveTemplate checks that the name and content are not empty and
 * builds the request from the fields onCreate set. It then shows a progress dialog and posts the
 * request, handing the response to a SaveCallback.
 */
package com.dornezo.yunyutong.doctor.ui.temp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.widget.TitleBar;

import app.chat.model.TempItem;
import app.http.HttpUtils;
import app.http.RequestParam;
import app.http.RequestParams;
import app.ui.base.BaseActivity;
import app.ui.dialog.DialogUtils;
import d.j.a.a.g.temp.SaveClickListener;
import d.j.a.a.g.temp.CloseClickListener;
import d.j.a.a.g.temp.SaveCallback;
import com.dornezo.yunyutong.doctor.ui.listener.InterpretContentWatcher;

import java.util.ArrayList;
import java.util.List;

public class EditTempActivity extends BaseActivity {
    /**
     * Opens the screen in create mode: no template extra is set, so onCreate starts from an empty
     * TempItem and takes the interpretation type from state.
     */
    public static void startForState(Activity activity, int state, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("intent_temp_state", state);
        BaseActivity.launchForResultThrottled(activity, intent, EditTempActivity.class, requestCode, true);
    }

    /**
     * Opens the screen in edit mode, where onCreate takes the title, content, type and default
     * flag from item.
     */
    public static void startForTemplate(Activity activity, TempItem item, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("intent_temp_model", item);
        BaseActivity.launchForResultThrottled(activity, intent, EditTempActivity.class, requestCode, true);
    }

    public EditText nameEdit;
    public int interpretState;
    public TempItem template;
    public EditText contentEdit;
    public TextView stateView;
    public CheckBox defaultCheckBox;
    public TitleBar titleBar;
    public TextView textLimitView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any view work because the null check below decides between create and edit
        // mode.
        template = getIntent().getParcelableExtra("intent_temp_model");
        setContentView(R.layout.activity_edit_temp);
        titleBar = findViewById(R.id.title_bar);
        contentEdit = findViewById(R.id.etTempContent);
        nameEdit = findViewById(R.id.etTempName);
        textLimitView = findViewById(R.id.tvTextLimit);
        stateView = findViewById(R.id.tvState);
        defaultCheckBox = findViewById(R.id.cbDefault);

        titleBar.setLeftClickListener(new CloseClickListener(this));
        if (template == null) {
            template = new TempItem();
            titleBar.setTitleText(getString(R.string.add_reply_temp));
            // Defaults to 0, so a launch without the state extra is treated as the normal type.
            interpretState = getIntent().getIntExtra("intent_temp_state", 0);
        } else {
            titleBar.setTitleText(getString(R.string.edit_interpret_temp));
            interpretState = template.interpretType;
            defaultCheckBox.setChecked(template.isDefault);
        }
        // Only codes 0 to 3 get a label; any other value leaves whatever text the layout set.
        if (interpretState == 0) {
            stateView.setText(getString(R.string.normal));
        } else if (interpretState == 1) {
            stateView.setText(getString(R.string.suspect));
        } else if (interpretState == 2) {
            stateView.setText(getString(R.string.exception));
        } else if (interpretState == 3) {
            stateView.setText(getString(R.string.uninterpretable));
        }
        contentEdit.setText(template.content);
        nameEdit.setText(template.title);
        contentEdit.addTextChangedListener(new InterpretContentWatcher(this));
        findViewById(R.id.tvSave).setOnClickListener(new SaveClickListener(this));
    }


    /**
     * Static, so listeners can call it with the screen. The name is checked before the content,
     * and each empty field stops the save with a toast that reuses that field's hint as the
     * message; in that case nothing is sent. Otherwise the request carries the title, content,
     * template id, type and default flag.
     */
    public static void saveTemplate(EditTempActivity activity) {
        List<RequestParam> params = new ArrayList<>();
        if (TextUtils.isEmpty(activity.nameEdit.getText().toString())) {
            DialogUtils.postToast(activity, "", activity.nameEdit.getHint().toString(), 0);
        } else {
            params.add(new RequestParam("title", activity.nameEdit.getText().toString()));

            if (TextUtils.isEmpty(activity.contentEdit.getText().toString())) {
                DialogUtils.postToast(activity, "", activity.contentEdit.getHint().toString(), 0);
            } else {
                params.add(new RequestParam("content", activity.contentEdit.getText().toString()));

                if (activity.template != null) {
                    params.add(new RequestParam("template_id", activity.template.templateId));
                }
                params.add(new RequestParam("interpret_type", activity.interpretState));
                // The server marks the default template with 0
                params.add(new RequestParam("is_default", activity.defaultCheckBox.isChecked() ? 0 : 1));
                DialogUtils.showProgress(activity, R.string.waiting);
                HttpUtils.postWithOptionalAuth("https://doctor-api.example/app-web/doctor/app/fhm/interpret/saveOrUpdateTemplate.do",
                        new SaveCallback(activity), new RequestParams(params).toString(), true);
            }
        }
    }

}
