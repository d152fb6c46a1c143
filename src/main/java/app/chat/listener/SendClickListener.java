/*
 * On click it sends no chat message. Instead it calls ChatFragment.loadTemplates with the current
 * input text as the query and the flags true, false, then hides the soft keyboard for the input
 * field. The keyboard step reads the system service from getActivity(), so the fragment must still
 * be attached.
 */
package app.chat.listener;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dornezo.yunyutong.doctor.ui.ChatFragment;

public class SendClickListener implements View.OnClickListener {
    public final ChatFragment fragment;
    public final EditText inputText;

    public SendClickListener(ChatFragment fragment, EditText inputText) {
        this.fragment = fragment;
        this.inputText = inputText;
    }

    @Override
    public void onClick(View v) {
        ChatFragment.loadTemplates(fragment, inputText.getText().toString(), true, false);
        InputMethodManager mInputManager = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputManager.hideSoftInputFromWindow(inputText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
