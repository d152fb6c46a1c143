/*
 * Runs one chat screen. It shows a reversed message list with the newest item at adapter position
 * 0, and an input bar that switches between typing and hold-to-talk voice. A menu offers the
 * album, the camera, message templates and a guide dialog, and an MQTT subscription feeds in live
 * messages. fetchHistory pages in older history from historyListUrl and appends it at the end of
 * the adapter, while messages sent here or arriving over MQTT are inserted at position 0;
 * pendingNewCount links the two so the next older page skips records already shown live. Text goes
 * straight to sendMessageUrl. Images are resolved on a background executor, handed back through
 * uiHandler and then uploaded. Voice clips come from the static RecordService, whose listeners are
 * held only between onResume and onPause. Each showTempDialog call reassigns tempDialog, tempList,
 * tempEmptyView, tempAdapter and tempRefresh, which fetchTemplates and onActivityResult then use.
 */
package com.dornezo.yunyutong.doctor.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.imagepicker.provider.ImagePickerProvider;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper.RecordState;
import com.zlw.main.recorderlib.recorder.RecordService;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import app.chat.dialog.ChatAdapter;
import app.chat.dialog.TempAdapter;
import app.chat.listener.AudioSendCallback;
import app.chat.listener.CancelButtonListener;
import app.chat.listener.ChatErrorCallback;
import app.chat.listener.DialogCancelListener;
import app.chat.listener.DismissClickListener;
import app.chat.listener.FragmentHolderBridge;
import app.chat.listener.MessageSendCallback;
import app.chat.listener.MessageTempClickListener;
import app.chat.listener.NoopCallback;
import app.chat.listener.NutritionGuideListener;
import app.chat.listener.SendClickListener;
import app.chat.listener.SendResultCallback;
import app.chat.listener.ChatAdapterListener;
import app.chat.listener.TempSelectListener;
import app.chat.listener.TempSendListener;
import app.chat.listener.VolumeLevelListener;
import app.chat.model.ChatMessage;
import app.chat.model.MessageTempModel;
import app.db.DoctorDao;
import app.http.HttpUtils;
import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.http.RequestParam;
import app.http.RequestParams;
import app.ui.base.BaseFragment;
import app.ui.dialog.DialogUtils;
import app.ui.dialog.ViewDialog;
import d.j.a.a.session.UserSession;
import app.imagepicker.ImagePickerLoader;
import app.imagepicker.PhotoPicker;
import app.util.DisplayUtils;
import app.util.RecordHelper;
import app.util.TaskRunner;
import app.util.text.TextHelper;
import app.mqtt.MqttHelper;
import app.mqtt.SubscribeListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天
 */
public class ChatFragment extends BaseFragment {
    /**
     * Extra params copied into the front of every template-list request, ahead of page, pageSize
     * and title.
     */
    public List<RequestParam> templateParams = new ArrayList<>();
    /**
     * Appended after page, pageSize and order_by in each history request.
     */
    public List<RequestParam> historyParams = new ArrayList<>();
    /**
     * Placed ahead of message_type and content in sendMessage requests; sendMessageList posts a
     * list of its own instead.
     */
    public List<RequestParam> sendParams = new ArrayList<>();
    /**
     * Whether this list is empty decides the shape of the request body in markMessagesRead.
     */
    public List<RequestParam> readParams = new ArrayList<>();
    /**
     * When non-empty, used as the avatar of messages sent from this screen in place of the session
     * user's icon.
     */
    public String doctorIcon;
    /**
     * Because the list is laid out reversed, its pull-down gesture at the top loads the next older
     * page of history.
     */
    public RefreshLayout historyRefresh;
    public RecyclerView historyList;
    public ChatAdapter chatAdapter;
    public TempAdapter tempAdapter;
    public EditText inputEdit;
    public TextView sendButton;
    public ImageView addButton;
    public LinearLayout consultMenu;
    public View dividerView;
    public ImageView inputSwitch;
    public TextView touchToTalkView;
    public TextView albumView;
    public ImageView voiceLevelView;
    public LinearLayout microphoneLayout;
    /**
     * 0 shows the text field; any other value shows the hold-to-talk button. It is loaded from
     * UserSession in onCreateView and saved back in onBackPressed.
     */
    public int inputMode;
    public String templateListUrl;
    public String saveTemplateUrl;
    public String historyListUrl;
    public String sendMessageUrl;
    public String readMessageUrl;
    public String orderId;
    /**
     * Set on ACTION_DOWN and compared on ACTION_UP to reject clips shorter than one second.
     */
    public long recordStartTime;
    /**
     * Set when a recording is abandoned by a slide up, a cancelled gesture or a clip that is too
     * short; cleared on each new press.
     */
    public boolean recordCancelled;
    /**
     * Y position of the press within touchToTalkView, in pixels; each move is compared with it to
     * detect a slide up.
     */
    public int touchStartY;
    /**
     * Removed from the window's decor view and cleared whenever the history list scrolls.
     */
    public ImageView floatingImage;
    public ViewDialog tempDialog;
    public RecyclerView tempList;
    public TextView tempEmptyView;
    public RefreshLayout tempRefresh;
    /**
     * Target file of the current camera capture; it survives recreation through the saved instance
     * state.
     */
    public File photoFile;
    public TextView guideView;
    public TextView tempButton;
    /**
     * When set, it is passed to chatAdapter.addItem once the last history page has loaded.
     */
    public ChatMessage pendingMessage;
    public String pendingText;
    /**
     * Number of live messages inserted since the last successful history page; fetchHistory skips
     * that many records when loading more.
     */
    public int pendingNewCount = 0;
    /**
     * Oldest message built so far from history pages; it keeps the time-label check working across
     * page boundaries.
     */
    public ChatMessage lastHistoryMessage = null;
    /**
     * Template row being edited. The MODIFY_CODE result replaces the row at this index, so by then
     * it must be a valid position, not -1.
     */
    public int pendingTempPosition = -1;
    /**
     * Next template page to request; reset to 1 for a fresh query and advanced after each page
     * that carries data.
     */
    public int tempPageIndex = 1;
    /**
     * Set when showTempDialog opens the dialog.
     */
    public boolean tempDialogShown = false;

    public HistoryListener listener;
    /**
     * Created on the first playVoice call, reused afterwards and released in onDestroy.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Created by connectMqtt; onDestroy disconnects its client.
     */
    public MqttHelper mqttHelper;

    /**
     * 获取聊天历史
     */
    public final void fetchHistory(final boolean showProgress, final boolean showEmpty) {
        // The progress dialog is closed in every outcome: in onFailure, and in the finally block
        // of onSuccess.
        if (showProgress) DialogUtils.showProgress(getContext(), R.string.waiting);
        // showEmpty true loads the next older page; false starts again from page 1 and replaces
        // the whole list.
        if (!showEmpty) {
            pageIndex = 1;
        }
        List<RequestParam> requestParams = new ArrayList<>();
        requestParams.add(new RequestParam("page", pageIndex));
        requestParams.add(new RequestParam("pageSize", pageSize));
        // Newest first, so record 0 of page 1 is the newest message and lines up with adapter
        // position 0.
        requestParams.add(new RequestParam("order_by", "desc"));
        requestParams.addAll(historyParams);
        HttpUtils.postWithOptionalAuth(historyListUrl, new MainThreadResponseHandler() {
            @Override
            public void onFailure(Throwable t, String error) {
                DialogUtils.showToastMessageRes(getContext(), R.string.time_out, Toast.LENGTH_SHORT);
                DialogUtils.dismissProgress();
                historyRefresh.finishRefresh(false);
                historyRefresh.finishLoadMore(false);
            }

            @Override
            public void onSuccess(String responseBody) {
                try {
                    final JsonResponse jsonResponse = new JsonResponse(responseBody);
                    if (jsonResponse.optBoolean("success")) {
                        // If the view fields are not set, the list is left untouched; the finally
                        // block still closes the progress dialog.
                        if (historyRefresh == null) return;
                        historyRefresh.finishRefresh();
                        historyRefresh.finishLoadMore();
                        final JSONObject dataJson = jsonResponse.optJSONObject("data");
                        if (dataJson != null) {
                            final JSONArray recordsArray = dataJson.optJSONArray("records");
                            if (recordsArray != null) {
                                List<ChatMessage> messages = new ArrayList<>();
                                List<Integer> reportIds = new ArrayList<>();
                                // Loading more skips the first pendingNewCount records: messages
                                // that arrived live were inserted at the top of the list and moved
                                // the pages by as many, so the page repeats that many shown
                                // records. A fresh load replaces the list and skips none. The
                                // count is reset to 0 after each successful page.
                                for (int i = showEmpty ? pendingNewCount : 0; i < recordsArray.length(); i++) {
                                    JSONObject message = recordsArray.optJSONObject(i);
                                    ChatMessage chatMessage = new ChatMessage();
                                    chatMessage.messageId = message.optString("id");
                                    chatMessage.avatarUrl = message.optString("user_icon");
                                    chatMessage.content = message.optString("content");
                                    chatMessage.createdTime = message.optLong("create_time");
                                    chatMessage.state = 0;
                                    // An image record carries its thumbnail in thumb_url and its
                                    // full-size url in content; other records leave both lists
                                    // empty.
                                    ArrayList<String> thumbs = new ArrayList<>();
                                    ArrayList<String> bigImages = new ArrayList<>();
                                    if (!DisplayUtils.isEmpty(message.optString("thumb_url"))) {
                                        thumbs.add(message.optString("thumb_url"));
                                        bigImages.add(message.optString("content"));
                                    }
                                    chatMessage.messageType = message.optInt("message_type");
                                    chatMessage.imageUrls = bigImages;
                                    chatMessage.thumbUrls = thumbs;
                                    // A user_type of 0 marks a message from the other side; any
                                    // other value is drawn as sent from this screen.
                                    chatMessage.outgoing = (message.optInt("user_type") != 0);
                                    if (!chatMessage.outgoing) {
                                        // Only incoming messages are reported as read, by their
                                        // numeric id.
                                        reportIds.add(Integer.parseInt(chatMessage.messageId));
                                    }
                                    chatMessage.durationMillis = message.optLong("audio_time");
                                    chatMessage.audioUrl = message.optString("audio_mp3_url");
                                    messages.add(chatMessage);
                                    // Records come newest first, so lastHistoryMessage is the
                                    // newer neighbour. For example, if it was created at 10:30 and
                                    // this record at 10:15, the 15-minute gap exceeds 10 minutes,
                                    // so the newer message gets a time label.
                                    if (lastHistoryMessage != null) {
                                        if ((lastHistoryMessage.createdTime - chatMessage.createdTime) > 10 * 60 * 1000)//有了10分钟的区别
                                            lastHistoryMessage.showTime = true;
                                        else
                                            lastHistoryMessage.showTime = false;
                                    }
                                    lastHistoryMessage = chatMessage;
                                }
                                // Copied into an Integer[] because markMessagesRead takes an
                                // array.
                                Integer[] messageIdArray = new Integer[reportIds.size()];
                                for (int i = 0; i < reportIds.size(); i++) {
                                    messageIdArray[i] = reportIds.get(i);
                                }
                                if (messageIdArray.length > 0)
                                    markMessagesRead(ChatFragment.this, messageIdArray);
                                // The oldest message loaded so far always shows its time, since
                                // nothing older is in the list to compare it with.
                                if (lastHistoryMessage != null) lastHistoryMessage.showTime = true;
                                if (showEmpty) {
                                    // Older messages go at the end of the adapter, which the
                                    // reversed layout draws at the top.
                                    chatAdapter.addItems(chatAdapter.items.size(), messages);
                                } else {
                                    // A fresh load replaces every row and jumps to the newest
                                    // message.
                                    chatAdapter.replaceItems(messages);
                                    historyList.scrollToPosition(0);
                                }
                            }
                        }
                        // The refresh switch set here is overwritten in both branches below, so
                        // the page check decides its final state.
                        if (chatAdapter.getItemCount() == 0)
                            historyRefresh.setEnableRefresh(false);
                        else
                            historyRefresh.setEnableRefresh(true);
                        // A successful response with no "data" has no more pages either.
                        if (dataJson == null || pageIndex >= dataJson.optInt("pages")) {
                            // Set once the last page is in; pageIndex still advances below.
                            historyEnd = true;
                            historyRefresh.setEnableRefresh(false);
                            if (pendingMessage != null) {
                                chatAdapter.addItem(pendingMessage);
                            }
                        } else {
                            historyRefresh.setEnableRefresh(true);
                        }
                        pendingNewCount = 0;
                        // Advanced only after a successful response, so a failed page is requested
                        // again under the same number.
                        pageIndex++;
                    } else {
                        // The server's msg is shown when present; otherwise the generic timeout
                        // text is shown.
                        if (!TextUtils.isEmpty(jsonResponse.optString("msg")))
                            DialogUtils.postToast(getContext(), "", jsonResponse.optString("msg"), Toast.LENGTH_SHORT);
                        else
                            DialogUtils.showToastMessageRes(getContext(), R.string.time_out, Toast.LENGTH_SHORT);
                        historyRefresh.finishRefresh(false);
                        historyRefresh.finishLoadMore(false);
                    }
                } catch (JSONException exception) {
                    // A body that is not valid JSON is reported the same way as a timeout.
                    DialogUtils.showToastMessageRes(getContext(), R.string.time_out, Toast.LENGTH_SHORT);
                    historyRefresh.finishRefresh(false);
                    historyRefresh.finishLoadMore(false);
                } finally {
                    DialogUtils.dismissProgress();
                }
            }
        }, new RequestParams(requestParams).toString(), true);
    }

    /**
     * With no readParams the ids are sent as a bare JSON array; otherwise they are sent as
     * "message_id_list" next to the other params. The flag passed to RequestParams tells it which
     * of the two bodies it has.
     */
    public static void markMessagesRead(ChatFragment fragment, Integer[] messageIdArray) {
        List<RequestParam> requestParams = new ArrayList<>();
        // readParams is copied into a new list, so the fragment's own list is not changed by the
        // add below.
        requestParams.addAll(fragment.readParams);
        JSONArray messageIds = new JSONArray();
        if (requestParams.isEmpty())
            for (Integer messageId : messageIdArray) {
                messageIds.put((int) messageId);
            }
        else
            requestParams.add(new RequestParam("message_id_list", messageIdArray));
        // For example, with readParams empty and ids 7 and 9, the body is built from the array
        // [7,9]; with readParams present, the ids travel as message_id_list next to them.
        HttpUtils.postWithOptionalAuth(fragment.readMessageUrl, new ChatErrorCallback(fragment), new RequestParams(!requestParams.isEmpty() ? requestParams : messageIds, requestParams.isEmpty()).toString(), true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Page size shared by history and template requests.
        pageSize = 15;

        // These RecordService settings are static, so they apply to every recording started
        // afterwards, not only to this fragment's.
        RecordService.changeFormat(RecordConfig.RecordFormat.MP3);
        RecordService.changeRecordDir(mediaDir());
        // The camera may still be writing the photo when the screen is recreated.
        if (savedInstanceState != null && savedInstanceState.getString("photo_file") != null)
            photoFile = new File(savedInstanceState.getString("photo_file"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) outState.putString("photo_file", photoFile.getAbsolutePath());
    }

    /**
     * Folder for voice recordings and camera photos, in the app's external files.
     */
    public String mediaDir() {
        // Ends with a separator so a file name can be appended directly; takePhoto instead joins
        // it with File(parent, child).
        return getContext().getExternalFilesDir("media").getAbsolutePath() + File.separator;
    }

    public void connectMqtt(String clientId) {
        mqttHelper = new MqttHelper(getContext(), clientId, new MqttCallbackExtended() {
            @Override
            public void messageArrived(String topic, MqttMessage mqttMessage) throws Exception {
                // The payload bytes are decoded with the platform's default charset.
                JSONObject object = new JsonResponse(new String(mqttMessage.getPayload()));
                // A message is dropped if any of its three user-id fields equals the signed-in
                // user, so this user's own messages, already inserted locally when sent, are not
                // added a second time.
                if (!object.optString("create_user_id").equals(UserSession.getInstance().userId)
                        && !object.optString("current_message_user_id").equals(UserSession.getInstance().userId)
                        && !object.optString("user_id").equals(UserSession.getInstance().userId)) {
                    // Counted because this insert shifts one record into the next older history
                    // page, which fetchHistory then skips.
                    pendingNewCount++;
                    ChatMessage message = new ChatMessage();
                    message.avatarUrl = object.optString("user_icon");
                    message.createdTime = object.optLong("create_time");
                    message.outgoing = false;
                    message.state = 0;
                    int messageType = object.optInt("message_type");
                    message.messageType = messageType;
                    // Type 0 is text, 1 is an image and 2 is audio; any other type keeps only the
                    // common fields.
                    if (messageType == 0) {
                        message.content = object.optString("content");
                    } else if (messageType == 1) {
                        ArrayList<String> bigImages = new ArrayList<>();
                        // For images, content holds the full-size url and thumb_url the thumbnail,
                        // the same as in history records.
                        bigImages.add(object.optString("content"));
                        ArrayList<String> thumbs = new ArrayList<>();
                        thumbs.add(object.optString("thumb_url"));
                        message.imageUrls = bigImages;
                        message.thumbUrls = thumbs;
                    } else if (messageType == 2) {
                        message.durationMillis = object.optLong("audio_time");
                        // For audio, content holds the clip url.
                        message.audioUrl = object.optString("content");
                    }
                    // Compared with the current newest row. An empty list gives 0, so the first
                    // message in an empty list always shows its time.
                    long lastTime = chatAdapter.getItemCount() > 0 ? ((ChatMessage) chatAdapter.getItem(0)).createdTime : 0;
                    if (message.createdTime - lastTime > 10 * 60 * 1000) {//大于10分钟时间差值加日期
                        message.showTime = true;
                    }
                    // Live messages get no messageId here.
                    chatAdapter.addItem(0, message);
                    historyList.scrollToPosition(0);
                }
            }

            @Override
            public void connectComplete(boolean reconnect, String serverUri) {
                // A reconnect does not subscribe again here.
                if (!reconnect) {
                    // 首次连接成功后订阅
                    MqttHelper helper = mqttHelper;
                    try {
                        // QoS 2 is MQTT's exactly-once delivery level.
                        helper.client.subscribe(helper.topic, 2, null, new SubscribeListener(helper));
                    } catch (MqttException e) {
                        System.err.println("Exception whilst subscribing");
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void connectionLost(Throwable cause) {
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached root view is returned as it is, so the lookups and listeners below are set up
        // only once per fragment instance.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_chat, container, false);
        tempButton = rootView.findViewById(R.id.tvMessageTemp);
        guideView = rootView.findViewById(R.id.tvGuideMethod);
        albumView = rootView.findViewById(R.id.tvAlbum);
        inputEdit = rootView.findViewById(R.id.etContent);
        historyRefresh = rootView.findViewById(R.id.refreshLayout);
        historyList = rootView.findViewById(R.id.rvHistory);
        addButton = rootView.findViewById(R.id.ivAdd);
        sendButton = rootView.findViewById(R.id.tvSend);
        consultMenu = rootView.findViewById(R.id.layoutConsultMenu);
        dividerView = rootView.findViewById(R.id.viewDivider);
        inputSwitch = rootView.findViewById(R.id.ivInputSwitch);
        touchToTalkView = rootView.findViewById(R.id.tvTouchToTalk);
        microphoneLayout = rootView.findViewById(R.id.layoutMicroPhone);
        voiceLevelView = rootView.findViewById(R.id.ivVoiceLevel);
        inputMode = UserSession.getInstance().inputMode;
        // Mode 0 shows the text field with the voice icon as the switch; other modes show the
        // hold-to-talk button with the keyboard icon.
        if (inputMode == 0) {
            inputSwitch.setImageResource(R.drawable.svg_voice);
            inputEdit.setVisibility(View.VISIBLE);
            touchToTalkView.setVisibility(View.GONE);
        } else {
            inputSwitch.setImageResource(R.drawable.svg_keyboard);
            inputEdit.setVisibility(View.GONE);
            touchToTalkView.setVisibility(View.VISIBLE);
        }
        // With the reversed list, the pull-down gesture at the top always asks for older history,
        // never for a fresh reload.
        historyRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetchHistory(false, true);
            }
        });
        chatAdapter = new ChatAdapter(getContext());
        ((SimpleItemAnimator) historyList.getItemAnimator()).setSupportsChangeAnimations(false);
        historyList.setAdapter(chatAdapter);
        // With reverseLayout true, position 0 (the newest message) sits at the bottom, and rows
        // inserted at 0 appear there.
        historyList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, true));
        historyList.setHasFixedSize(true);
        historyList.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                int position = lp.getViewLayoutPosition();
                outRect.set(0, 0, 0, 0);
                // The last adapter position is the oldest row, drawn at the very top, and it gets
                // an extra 25 dp gap above it.
                if (parent.getChildAdapterPosition(view) == chatAdapter.getItemCount() - 1) {
                    outRect.top = DisplayUtils.dpToPx(getContext(), 25);
                }
                // Every row gets a 25 dp gap below it.
                outRect.bottom = DisplayUtils.dpToPx(getContext(), 25);
            }
        });
        // Any scroll removes the floating image from the window if one is showing.
        historyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (floatingImage != null) {
                    ViewGroup view = (ViewGroup) getActivity().getWindow().getDecorView();
                    view.removeView(floatingImage);
                    floatingImage = null;
                }
            }
        });
        chatAdapter.listener = new ChatFragmentHost(this) {
            public void playVoice(final String url) {
                //播放音频
                try {
                    // The player and its prepared listener are created once; the listener starts
                    // whichever source has finished preparing.
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setLooping(false);
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.start();
                            }
                        });
                    }
                    // A single player is reused: a clip that is playing is stopped and reset
                    // before the new source is set. prepareAsync() loads a remote url off the UI
                    // thread and the clip starts once it is prepared.
                    if (mediaPlayer.isPlaying()) mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(url);
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works as a toggle: a visible menu is closed through hideConsultMenu.
                if (consultMenu.getVisibility() == View.VISIBLE) hideConsultMenu();
                else {
                    // The list's bottom padding grows from 50 dp to 100 dp while the menu is open,
                    // and scrolling to position 0 keeps the newest message above the menu.
                    historyList.setPadding(0, 0, 0, DisplayUtils.dpToPx(getContext(), 100));
                    consultMenu.setVisibility(View.VISIBLE);
                    dividerView.setVisibility(View.VISIBLE);
                    historyList.scrollToPosition(0);
                }
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send button is only visible while the field holds text. Clearing the field
                // afterwards fires afterTextChanged, which swaps the add button back in.
                sendMessage(ChatFragment.this, 0, inputEdit.getText().toString());
                inputEdit.getText().clear();
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button takes the add button's place whenever there is text.
                if (s.toString().length() > 0) {
                    addButton.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    addButton.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.GONE);
                }
            }
        });

        rootView.findViewById(R.id.tvAlbum).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PERMISSION_CODE_ALBUM is matched again in onRequestPermissionsResult, which
                // opens the album once every requested permission is granted.
                if (DisplayUtils.checkPermissions(getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_CODE_ALBUM)) {
                    openAlbum(ChatFragment.this);
                }
            }
        });
        rootView.findViewById(R.id.tvPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PERMISSION_CODE_CAMERA is matched again in onRequestPermissionsResult, which
                // starts takePhoto once every requested permission is granted.
                if (DisplayUtils.checkPermissions(getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, PERMISSION_CODE_CAMERA)) {
                    openCamera(ChatFragment.this);
                }
            }
        });
        /*
         * 消息模板按钮
         */
        rootView.findViewById(R.id.tvMessageTemp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a new template dialog on each tap.
                showTempDialog(ChatFragment.this);
            }
        });
        rootView.findViewById(R.id.tvGuideMethod).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGuideDialog(ChatFragment.this);
            }
        });
        new RecordHelper(getActivity()).callback = new RecordHelper.RecordCallback() {
        };
        inputSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (inputMode == 0) {
                    inputMode = 1;
                    inputSwitch.setImageResource(R.drawable.svg_keyboard);
                    touchToTalkView.setVisibility(View.VISIBLE);
                    inputEdit.setVisibility(View.GONE);
                } else {
                    inputMode = 0;
                    inputSwitch.setImageResource(R.drawable.svg_voice);
                    touchToTalkView.setVisibility(View.GONE);
                    inputEdit.setVisibility(View.VISIBLE);
                }
            }
        });
        touchToTalkView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Without RECORD_AUDIO the press is not consumed and no recording starts.
                        // onRequestPermissionsResult does not act on code 2512, so the user has to
                        // press again.
                        if (!DisplayUtils.checkPermissions(getContext(), new String[]{Manifest.permission.RECORD_AUDIO}, 2512))
                            return false;
                        recordCancelled = false;
                        touchStartY = (int) e.getY();
                        touchToTalkView.setText(R.string.release_to_send);
                        microphoneLayout.setVisibility(View.VISIBLE);
                        recordStartTime = System.currentTimeMillis();
                        RecordManager.getInstance().start();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // For example, a press at y = 800 px with the finger now at y = 560 px
                        // gives 240 px; where 100 dp equals 200 px, the drag cancels the
                        // recording.
                        if (touchStartY - e.getY() > DisplayUtils.dpToPx(getContext(), 100)) {
                            // A further slide after cancelling finds the recorder already stopped
                            // and does nothing.
                            if (RecordService.getState() != RecordState.RECORDING) break;
                            // 上滑取消录音
                            recordCancelled = true;
                            touchToTalkView.setText(R.string.touch_to_talk);
                            microphoneLayout.setVisibility(View.GONE);
                            RecordManager.getInstance().stop();
                            return false;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // After a slide-up cancel the recorder is already stopped, so the release
                        // changes nothing.
                        if (recordCancelled) break;
                        touchToTalkView.setText(R.string.touch_to_talk);
                        microphoneLayout.setVisibility(View.GONE);
                        RecordManager.getInstance().stop();
                        // For example, a press at 1000 ms and a release at 1700 ms give 700 ms,
                        // which is under one second, so the clip is marked cancelled and a toast
                        // says it was too short.
                        if (System.currentTimeMillis() - recordStartTime < 1000) {
                            recordCancelled = true;
                            DialogUtils.showToastMessageRes(getContext(), R.string.voice_too_short, Toast.LENGTH_SHORT);
                        } else if (RecordService.getState() == RecordState.RECORDING)
                            RecordManager.getInstance().stop();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // The gesture was taken away (by the system or a parent): nothing is sent.
                        recordCancelled = true;
                        touchToTalkView.setText(R.string.touch_to_talk);
                        microphoneLayout.setVisibility(View.GONE);
                        RecordManager.getInstance().stop();
                        break;
                }
                // The handled events are consumed, so later moves and the release keep arriving at
                // this listener.
                return true;
            }
        });
        return rootView;
    }


    /**
     * Undoes the open state set by the add button: menu and divider are hidden, and the list
     * padding goes back to 50 dp.
     */
    public final void hideConsultMenu() {
        consultMenu.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        historyList.setPadding(0, 0, 0, DisplayUtils.dpToPx(getContext(), 50));
        historyList.scrollToPosition(0);
    }

    /**
     * Returns false when the press only closed the consult menu; otherwise it stores the current
     * input mode in the session, saves it through DoctorDao and returns true.
     */
    public boolean onBackPressed() {
        if (consultMenu.getVisibility() == View.VISIBLE) {
            hideConsultMenu();
            return false;
        }
        // 保存当前输入方式
        UserSession.getInstance().inputMode = inputMode;
        DoctorDao.getInstance().saveDoctor(UserSession.getInstance());
        return true;
    }


    /**
     * Adds the message to the list at once and then posts it; MessageSendCallback receives the
     * same object and can update it when the reply arrives.
     */
    public static void sendMessage(ChatFragment fragment, final int messageType, final String content) {
        final ChatMessage message = new ChatMessage();
        // A non-empty doctorIcon is used as the icon; otherwise the user's own icon is used.
        message.avatarUrl = (DisplayUtils.isEmpty(fragment.doctorIcon) ? UserSession.getInstance().userIcon : fragment.doctorIcon);
        message.content = content;
        message.messageType = messageType;
        message.outgoing = true;
        // state 1 marks the message as in flight; the callback receives the same message
        // object.
        message.state = 1;
        message.createdTime = System.currentTimeMillis();
        // For example, with the newest row at 10:00:00 and the time now 10:10:01, the gap is
        // 601,000 ms, over 600,000, so the time is shown. An empty list gives lastTime 0, so its
        // first message always shows the time.
        long lastTime = fragment.chatAdapter.getItemCount() > 0 ? ((ChatMessage) fragment.chatAdapter.getItem(0)).createdTime : 0;
        if (message.createdTime - lastTime > 10 * 60 * 1000) {//大于10分钟时间差值加日期
            message.showTime = true;
        }
        fragment.chatAdapter.addItem(0, message);
        fragment.historyList.scrollToPosition(0);
        //发送消息
        List<RequestParam> requestParams = new ArrayList<>();
        // sendParams come first, then message_type and content.
        requestParams.addAll(fragment.sendParams);
        requestParams.add(new RequestParam("message_type", messageType));
        requestParams.add(new RequestParam("content", content));
        HttpUtils.postWithOptionalAuth(fragment.sendMessageUrl, new MessageSendCallback(fragment, message), new RequestParams(requestParams).toString(), true);
    }

    /**
     * The first four are activity request codes and the last two permission request codes; the
     * record-audio check uses 2512 inline.
     */
    private final int CAMERA_CODE = 2503, ALBUM_CODE = 2502, NOTE_CODE = 2504, MODIFY_CODE = 2505, PERMISSION_CODE_ALBUM = 2511, PERMISSION_CODE_CAMERA = 2510;


    /**
     * 打开相册
     */
    public final void pickImages() {
        // Picks a single image with cropping on and a camera tile shown; the result comes back
        // under ALBUM_CODE as a "selectItems" string list.
        PhotoPicker.getInstance()
                .setTitle("选择图片")
                .setShowCamera(true)
                .setShowPreview(true)
                .setCrop(true)
                .setMaxCount(1)
                .setImageLoader(new ImagePickerLoader())
                .start(getActivity(), ALBUM_CODE);
    }


    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        if (requestCode == CAMERA_CODE) {
            // photoFile is set in takePhoto and kept by onSaveInstanceState if the fragment was
            // recreated while the camera was open.
            if (resultCode == Activity.RESULT_OK) sendImageFile(photoFile.getAbsolutePath());
        } else if (requestCode == ALBUM_CODE) {//相册返回
            if (resultCode == Activity.RESULT_OK) {
                // Each selected path is sent as its own image message.
                ArrayList<String> picStrs = data.getStringArrayListExtra("selectItems");
                for (String selectPic : picStrs) {
                    sendImageFile(selectPic);
                }
            }
        } else if (requestCode == NOTE_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // A saved template reloads the list from page 1 with no title filter and no
                // progress dialog.
                fetchTemplates("", false, false);
            }
        } else if (requestCode == MODIFY_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                MessageTempModel model = data.getParcelableExtra("intent_message_temp_model");
                // The write to the adapter's items takes tempAdapter.lock; the row is redrawn
                // after the lock is released.
                synchronized (tempAdapter.lock) {
                    tempAdapter.items.set(pendingTempPosition, model);
                }
                tempAdapter.notifyItemChanged(pendingTempPosition);
            }
        }
    }


    /**
     * 发送本地图片
     */
    public final void sendImageFile(String path) {
        final ChatMessage message = new ChatMessage();
        message.messageType = 1;
        message.avatarUrl = (DisplayUtils.isEmpty(doctorIcon) ? UserSession.getInstance().userIcon : doctorIcon);
        ArrayList<String> thumbs = new ArrayList<>();
        thumbs.add("file://" + path);
        ArrayList<String> bigImages = new ArrayList<>();
        bigImages.add("file://" + path);
        message.imageUrls = bigImages;
        message.thumbUrls = thumbs;
        message.outgoing = true;
        // state 1 marks the message as in flight, the same as in sendMessage.
        message.state = 1;
        message.createdTime = System.currentTimeMillis();
        long lastTime = chatAdapter.getItemCount() > 0 ? ((ChatMessage) chatAdapter.getItem(0)).createdTime : 0;
        if (message.createdTime - lastTime > 10 * 60 * 1000) {//大于10分钟时间差值加日期
            message.showTime = true;
        }
        chatAdapter.addItem(0, message);
        // The scroll is posted to the list with a 500 ms delay instead of running at once.
        historyList.postDelayed(new Runnable() {
            @Override
            public void run() {
                historyList.scrollToPosition(0);
            }
        }, 500);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 2522;
                // DisplayUtils.getFile runs on the executor thread; the message object is then
                // handed back through uiHandler.
                message.localPath = DisplayUtils.getFile(path).getAbsolutePath();
                msg.obj = message;
                // what 2522 makes uiHandler call uploadMessage with type 1 on the handler's
                // thread.
                uiHandler.sendMessage(msg);
            }
        };
        TaskRunner.executor.execute(runnable);
    }

    public final void takePhoto() {
        // Named by the current time in milliseconds inside mediaDir, and kept in photoFile for
        // onActivityResult.
        photoFile = new File(mediaDir(), System.currentTimeMillis() + ".jpg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Uri uri = FileProvider.getUriForFile(getContext(), ImagePickerProvider.getProviderAuthority(getContext()), photoFile);

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (uri != null) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                }
                startActivityForResult(intent, CAMERA_CODE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Older versions accept a plain file uri.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            startActivityForResult(intent, CAMERA_CODE);
        }
    }

    /**
     * 上传消息文件
     */
    public static void uploadMessage(final ChatFragment chatFragment, final ChatMessage chatMessage, final int messageType) {
        // Images upload localPath, and all other types upload audioPath.
        HttpUtils.upload("https://chat-service.example/web/common/uploadFile.do", new AudioSendCallback(chatFragment, chatMessage, messageType), messageType == 1 ? chatMessage.localPath : chatMessage.audioPath);
    }

    /**
     * Hides the guide entry and sets the album entry's left margin to 30 dp on its existing layout
     * params.
     */
    public void hideGuideView() {
        guideView.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) albumView.getLayoutParams();
        layoutParams.leftMargin = DisplayUtils.dpToPx(getContext(), 30);
    }

    /**
     * 消息模板对话框
     */
    public static void showTempDialog(ChatFragment fragment) {
        // Each call builds a fresh dialog and adapter, and points the fragment's template fields
        // at them.
        View layoutView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.dialog_message_temp, null, false);
        fragment.tempDialog = new ViewDialog(fragment.getContext(), layoutView);
        fragment.tempDialog.getWindow().setGravity(Gravity.BOTTOM);
        fragment.tempDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        fragment.tempList = (RecyclerView) layoutView.findViewById(R.id.rvTempList);
        fragment.tempEmptyView = (TextView) layoutView.findViewById(R.id.tvTempNull);
        final EditText etSearch = (EditText) layoutView.findViewById(R.id.etSearch);

        fragment.tempAdapter = new TempAdapter(fragment.getContext());
        fragment.tempList.setAdapter(fragment.tempAdapter);
        fragment.tempList.setLayoutManager(new LinearLayoutManager(fragment.getContext(), RecyclerView.VERTICAL, false));
        // Requests page 1 with no title and with a progress dialog. Its callbacks read
        // tempRefresh, which is assigned a few lines below; onSuccess returns early while it is
        // null.
        fragment.fetchTemplates("", true, false);
        fragment.tempAdapter.listener = new ChatAdapterListener(fragment);

        fragment.tempRefresh = (RefreshLayout) layoutView.findViewById(R.id.refreshLayout);
        // Pull-down refresh stays off; loading more is switched on by the size of the first page.
        fragment.tempRefresh.setEnableRefresh(false);
        fragment.tempRefresh.setOnLoadMoreListener(new SendResultCallback(fragment));
        layoutView.findViewById(R.id.ivClose).setOnClickListener(new CancelButtonListener(fragment));
        layoutView.findViewById(R.id.ivAddTemp).setOnClickListener(new MessageTempClickListener(fragment));
        layoutView.findViewById(R.id.tvSearch).setOnClickListener(new SendClickListener(fragment, etSearch));
        layoutView.findViewById(R.id.tvSelectTemp).setOnClickListener(new TempSelectListener(fragment));
        layoutView.findViewById(R.id.tvSend).setOnClickListener(new TempSendListener(fragment));
        fragment.tempDialog.setOnCancelListener(new DialogCancelListener(fragment));
        fragment.tempDialogShown = true;
        fragment.tempDialog.show();
    }

    public static void showGuideDialog(ChatFragment fragment) {
        // The dialog is shown before its views are looked up; the cancel and push buttons each get
        // both the fragment and this dialog.
        View layoutView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.dialog_guide_method, null, false);
        ViewDialog dialog = new ViewDialog(fragment.getContext(), layoutView);
        dialog.show();
        TextView guideTitle = (TextView) layoutView.findViewById(R.id.tvGuideTitle);
        // Makes the title bold and looks up R.id.tvCancel in layoutView.
        View cancelButton = TextHelper.setBoldAndFindView(guideTitle, true, layoutView, R.id.tvCancel);
        cancelButton.setOnClickListener(new DismissClickListener(fragment, dialog));
        layoutView.findViewById(R.id.tvPush).setOnClickListener(new NutritionGuideListener(fragment, dialog));
    }


    /**
     * Static entry points that forward unchanged to the instance methods: loadHistory here, and
     * loadTemplates, openAlbum and openCamera below.
     */
    public static void loadHistory(ChatFragment chatFragment, boolean showProgress, boolean showEmpty) {
        chatFragment.fetchHistory(showProgress, showEmpty);
    }

    public static void loadTemplates(ChatFragment chatFragment, String title, boolean showProgress, boolean isLoadMore) {
        chatFragment.fetchTemplates(title, showProgress, isLoadMore);
    }

    /**
     * Posts a ready-made param list without inserting a row; the caller supplies the message that
     * MessageSendCallback receives.
     */
    public static void sendMessageList(ChatFragment chatFragment, List<RequestParam> list, ChatMessage chatMessage) {
        HttpUtils.postWithOptionalAuth(chatFragment.sendMessageUrl, new MessageSendCallback(chatFragment, chatMessage), new RequestParams(list).toString(), true);
    }

    public static void openAlbum(ChatFragment chatFragment) {
        chatFragment.pickImages();
    }

    public static void openCamera(ChatFragment chatFragment) {
        chatFragment.takePhoto();
    }

    /**
     * 获取模板消息列表
     */
    public final void fetchTemplates(final String title, final boolean showProgress, final boolean isLoadMore) {
        // The progress dialog is closed in onFailure and in the finally block of onSuccess.
        if (showProgress) DialogUtils.showProgress(getContext(), R.string.waiting);
        // Only a fresh query resets to page 1; loading more keeps tempPageIndex as the last page
        // left it.
        if (!isLoadMore) {
            tempPageIndex = 1;
        }
        List<RequestParam> requestParams = new ArrayList<>();
        requestParams.addAll(templateParams);
        requestParams.add(new RequestParam("page", tempPageIndex));
        requestParams.add(new RequestParam("pageSize", pageSize));
        // An empty title sends no title filter at all.
        if (!DisplayUtils.isEmpty(title)) requestParams.add(new RequestParam("title", title));
        HttpUtils.postWithOptionalAuth(templateListUrl, new MainThreadResponseHandler() {
            @Override
            public void onFailure(Throwable t, String error) {
                DialogUtils.dismissProgress();
                DialogUtils.showToastMessageRes(getContext(), R.string.time_out, Toast.LENGTH_SHORT);
                if (tempRefresh == null) return;
                tempRefresh.finishRefresh(false);
                tempRefresh.finishLoadMore(false);
            }

            @Override
            public void onSuccess(String responseBody) {
                try {
                    // A response arriving before the dialog's refresh layout is set is dropped;
                    // the finally block still closes the progress dialog.
                    if (tempRefresh == null) return;
                    final JsonResponse jsonResponse = new JsonResponse(responseBody);
                    if (jsonResponse.optBoolean("success")) {
                        final JSONObject dataJson = jsonResponse.optJSONObject("data");
                        if (dataJson != null) {
                            List<MessageTempModel> temps = new ArrayList<>();
                            JSONArray tempArray = dataJson.optJSONArray("records");
                            // A response with no "records" (no templates yet) gives an empty list.
                            for (int i = 0; tempArray != null && i < tempArray.length(); i++) {
                                JSONObject tempJson = tempArray.optJSONObject(i);
                                MessageTempModel temp = new MessageTempModel();
                                temp.id = tempJson.optInt("id");
                                temp.title = tempJson.optString("title");
                                temp.content = tempJson.optString("content");
                                temps.add(temp);
                            }
                            // A fresh query replaces the rows; loading more appends them.
                            if (isLoadMore) {
                                tempAdapter.addItems(tempAdapter.items.size(), temps);
                            } else
                                tempAdapter.replaceItems(temps);
                            // setNoMoreData(true) marks that no more pages remain.
                            if (tempPageIndex >= dataJson.optInt("pages"))
                                tempRefresh.setNoMoreData(true);
                            else tempRefresh.setNoMoreData(false);
                            // Not advanced when data is missing, so the same page is requested
                            // next time.
                            tempPageIndex += 1;
                        }

                        // An empty result hides the list, shows the empty view and turns off
                        // loading more.
                        if (tempAdapter.getItemCount() == 0) {
                            tempList.setVisibility(View.GONE);
                            tempEmptyView.setVisibility(View.VISIBLE);
                            tempRefresh.setEnableLoadMore(false);
                        } else {
                            tempList.setVisibility(View.VISIBLE);
                            tempEmptyView.setVisibility(View.GONE);
                            tempRefresh.setEnableLoadMore(true);
                        }
                        tempRefresh.finishRefresh();
                        tempRefresh.finishLoadMore();
                    } else {
                        if (!TextUtils.isEmpty(jsonResponse.optString("msg")))
                            DialogUtils.postToast(getContext(), "", jsonResponse.optString("msg"), Toast.LENGTH_SHORT);
                        else
                            DialogUtils.showToastMessageRes(getContext(), R.string.time_out, Toast.LENGTH_SHORT);
                        tempRefresh.finishRefresh(false);
                        tempRefresh.finishLoadMore(false);
                    }
                } catch (JSONException exception) {
                    tempRefresh.finishRefresh(false);
                    tempRefresh.finishLoadMore(false);
                    DialogUtils.showToastMessageRes(getContext(), R.string.time_out, Toast.LENGTH_SHORT);
                } finally {
                    DialogUtils.dismissProgress();
                }
            }
        }, new RequestParams(requestParams).toString(), true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the shared player's native resources.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (tempDialog != null) {
            // cancel() also fires the dialog's cancel listener, the DialogCancelListener set in
            // showTempDialog.
            tempDialog.cancel();
        }
        if (mqttHelper != null) {
            // 断开 MQTT 连接并停止服务
            if (mqttHelper.client != null) {
                MqttAndroidClient client = mqttHelper.client;
                // disconnect() closes the connection, removes its handle and stops the service;
                // then the client's own receivers are released.
                try {
                    client.disconnect();
                } catch (MqttException e) {
                    e.printStackTrace();
                }
                // Runs after disconnect, also when disconnect threw.
                mqttHelper.client.unregisterResources();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The recorder's listeners are static: the chat in front holds them while it is resumed,
        // so a recording reaches the chat it was made in and no closed chat is kept.
        RecordService.setRecordStateListener(new NoopCallback(this));
        RecordService.setRecordResultListener(new FragmentHolderBridge(this));
        RecordService.setRecordSoundSizeListener(new VolumeLevelListener(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        RecordService.setRecordStateListener(null);
        RecordService.setRecordResultListener(null);
        RecordService.setRecordSoundSizeListener(null);
        // Resets the hold-to-talk label and hides the microphone overlay in case a press was still
        // in progress.
        touchToTalkView.setText(R.string.touch_to_talk);
        microphoneLayout.setVisibility(View.GONE);
        if (mediaPlayer != null) {
            // reset() ends the clip in any state, also while it is still being prepared, where
            // stop() is not allowed.
            mediaPlayer.reset();
        }
    }


    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        boolean granted = true;
        // Every result must be granted; an empty results array leaves granted true.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) granted = false;
        }
        if (granted) {
            // Resumes the action that asked for the permission; the record-audio code 2512 is not
            // handled here.
            if (code == PERMISSION_CODE_CAMERA) takePhoto();

            else if (code == PERMISSION_CODE_ALBUM) pickImages();
        }
    }

    /**
     * Set once the last history page has loaded.
     */
    public boolean historyEnd = false;
    /**
     * Handler() binds to the looper of the thread that constructs the fragment, so these messages
     * run on that thread.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // super.dispatchMessage runs any posted callback or handleMessage first; the switch
            // then acts on what.
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 2522:
                    uploadMessage(ChatFragment.this, (ChatMessage) msg.obj, 1);
                    break;
                case 2521:
                    // Redraws every row and scrolls back to the newest message.
                    chatAdapter.notifyDataSetChanged();
                    historyList.scrollToPosition(0);
                    break;
            }
        }
    };

    /**
     * Callback type held in the listener field.
     */
    public interface HistoryListener {
        void onAvatarClick();
    }
}
