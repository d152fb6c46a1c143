/*
 * Runs the feedback form. The user picks a category from a label list, types text and adds images
 * from the gallery once permission is granted. submitFeedback then posts the category position,
 * any non-empty text and an optional array of image URLs. imageAdapter holds the picked images
 * plus one item added in onCreate, and updateImageLimit keeps the counter label in step with it.
 * submitCancelled is public state that turns a later submitFeedback call into a no-op.
 */
package com.dornezo.yunyutong.doctor.ui.feedback;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.widget.AutoLineLayoutManager;
import com.dornezo.yunyutong.doctor.widget.TitleBar;

import app.feedback.AddImageListener;
import app.feedback.FeedbackSpacingDecoration;
import app.feedback.FeedbackSubmitCallback;
import app.feedback.FeedbackTextWatcher;
import app.feedback.FinishClickListener;
import app.feedback.FirstItemSpacingDecoration;
import app.feedback.HistoryClickListener;
import app.feedback.ImageAdapter;
import app.feedback.StyleAdapter;
import app.feedback.SubmitClickListener;
import app.http.HttpUtils;
import app.http.RequestParam;
import app.http.RequestParams;
import app.ui.base.BaseActivity;
import app.util.DisplayUtils;
import app.util.text.TextHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 反馈页
 */
public class FeedbackActivity extends BaseActivity {
    /**
     * Shows the category labels added at the end of onCreate; styleAdapter.selectedIndex is read
     * from this list when submitting.
     */
    public RecyclerView styleList;
    public RecyclerView imageList;

    public TextView wordLimitView;
    public TextView imageLimitView;

    public EditText contentEdit;
    public TextView historyButton;


    public StyleAdapter styleAdapter;
    public ImageAdapter imageAdapter;
    /**
     * Public and starts empty; nothing in this class adds to or reads it.
     */
    public List<String> uploadedImageUrls = new ArrayList<>();

    public int uploadReplyCount = 0;
    /**
     * Once true, every later submitFeedback call returns without sending anything.
     */
    public boolean submitCancelled = false;

    /**
     * Sends the feedback form; imageUrls may be null, in which case image_list is left out of the
     * request. Does nothing once the submission is flagged as cancelled.
     */
    public static void submitFeedback(FeedbackActivity activity, List<String> imageUrls) {
        if (!activity.submitCancelled) {
            ArrayList<RequestParam> params = new ArrayList<>();
            // A null list leaves image_list out of the request, while an empty list still sends an
            // empty JSON array under that key.
            if (imageUrls != null) {
                JSONArray imageArray = new JSONArray();
                for (String imageUrl : imageUrls) {
                    imageArray.put(imageUrl);
                }
                params.add(new RequestParam("image_list", imageArray));
            }
            // Content is added only when DisplayUtils.isEmpty rejects the typed text, so a blank
            // form sends just the category and, when given, the images.
            if (!DisplayUtils.isEmpty(activity.contentEdit.getText().toString())) {
                params.add(new RequestParam("content", activity.contentEdit.getText().toString()));
            }
            // The value is an adapter position, so it follows the order of styleLabels in
            // onCreate; picking the third label sends 2.
            params.add(new RequestParam("feedback_type", Integer.valueOf(activity.styleAdapter.selectedIndex)));
            // The response is handled by a FeedbackSubmitCallback bound to this activity; the body
            // is the parameter list serialised by RequestParams.
            HttpUtils.postWithOptionalAuth("https://api.example/service-web/doctor/app/fhm/feedback/createFeedback.do",
                    new FeedbackSubmitCallback(activity), new RequestParams(params).toString(), true);
            new JSONArray();
        }
    }

    public final void updateImageLimit() {
        // One is subtracted for the item added in onCreate before any image exists; with that item
        // and two picked images the count is 3 and the label reads "2/5".
        imageLimitView.setText(String.valueOf(imageAdapter.getItemCount() - 1) + "/" + 5);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 301 is the code the gallery pick is started with in onRequestPermissionsResult; a
        // cancelled pick gives a different result code and is ignored.
        if (301 == requestCode && resultCode == Activity.RESULT_OK) {
            Uri selectedImage = data.getData();
            // Inserting at position 0 puts the newest image first, ahead of the item added in
            // onCreate, and the scroll brings it into view.
            imageAdapter.addItem(0, selectedImage);
            updateImageLimit();
            imageList.scrollToPosition(0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The picker opens only if every entry in grantResults is granted. An empty grantResults
        // array leaves the flag true, so the picker still opens.
        if (requestCode == 310) {
            boolean permissionGranted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = false;
                }
            }
            if (permissionGranted) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 301);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceElements) {
        super.onCreate(savedInstanceElements);
        setContentView(R.layout.activity_feedback);
        // ----------------------顶部标题栏----------------------

        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftClickListener(new FinishClickListener(this));

        styleList = findViewById(R.id.rvFeedbackStyle);
        imageList = findViewById(R.id.rvImage);

        wordLimitView = findViewById(R.id.tvWordLimit);
        imageLimitView = findViewById(R.id.tvImageLimit);

        contentEdit = findViewById(R.id.etFeedbackContent);
        historyButton = findViewById(R.id.tvHistory);
        historyButton.setOnClickListener(new HistoryClickListener(this));

        styleAdapter = new StyleAdapter(this);
        styleList.setAdapter(styleAdapter);
        // Auto-measure lets the RecyclerView size itself to its laid-out rows instead of a fixed
        // height.
        AutoLineLayoutManager styleLayoutManager = new AutoLineLayoutManager();
        styleLayoutManager.setAutoMeasureEnabled(true);
        styleList.setLayoutManager(styleLayoutManager);
        styleList.addItemDecoration(new FeedbackSpacingDecoration(this));

        imageAdapter = new ImageAdapter(this);
        imageList.setAdapter(imageAdapter);
        TextHelper.setLinearLayoutManager(LinearLayoutManager.HORIZONTAL, false, imageList);
        // Adds the item that updateImageLimit discounts, before any image has been picked.
        imageAdapter.addItem(0);
        // Clicks on image items go to AddImageListener, which receives this activity.
        imageAdapter.itemClickListener = new AddImageListener(this);
        imageList.addItemDecoration(new FirstItemSpacingDecoration(this));

        // FeedbackTextWatcher is bound to this activity, so it can reach the public views such as
        // wordLimitView.
        contentEdit.addTextChangedListener(new FeedbackTextWatcher(this));

        View submitButton = findViewById(R.id.tvSubmitFeedback);
        submitButton.setOnClickListener(new SubmitClickListener(this));


        // The order of these labels follows the adapter positions, from which selectedIndex is read
        // on submit.
        ArrayList<String> styleLabels = new ArrayList<String>();
        styleLabels.add(getString(R.string.report_propose));
        styleLabels.add(getString(R.string.change_phone_num));
        styleLabels.add(getString(R.string.system_bug));
        styleLabels.add(getString(R.string.system_propose));
        styleLabels.add(getString(R.string.others));
        // Appends at the adapter's current size; into an empty adapter the five labels take
        // positions 0 to 4.
        styleAdapter.addItems(styleAdapter.items.size(), styleLabels);
    }


}
