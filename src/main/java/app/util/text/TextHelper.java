/*
 * Static helpers that build strings with StringBuilder or + concatenation, apply small view
 * settings, and pass composed messages to two logging classes and a verification callback. Methods
 * that take a StringBuilder append to the caller's builder and so change it, and most of them also
 * return its whole contents, including anything that was there before. Both append and + write a
 * null object or string as "null", so a null value argument does not throw. A null builder, view,
 * exception or parser that a method calls into does throw NullPointerException.
 */
package app.util.text;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.b.k.SharedHelpers;

import com.huawei.hms.support.log.HMSLog;
import com.meizu.cloud.pushinternal.DebugLogger;
import com.mob.secverify.common.callback.InternalCallback;
import com.mob.secverify.common.exception.VerifyException;
import com.dornezo.yunyutong.doctor.ui.guard.GuardManagerActivity;
import com.dornezo.yunyutong.doctor.ui.report.PlayReportActivity;

import org.xmlpull.v1.XmlPullParser;

public class TextHelper
{
    /**
     * Returns nothing, so the result is only in sb: a builder holding "x", with "a", ',' and "b",
     * ends as "xa,b".
     */
    public static void appendWithSeparator(StringBuilder sb, String text, char separator, String stringBuilder)
    {
        sb.append(text);
        sb.append(separator);
        sb.append(stringBuilder);
    }

    public static void appendFourStrings(StringBuilder sb, String stringBuilder, String stringBuilder2,
                  String stringBuilder3, String text)
    {
        sb.append(stringBuilder);
        sb.append(stringBuilder2);
        sb.append(stringBuilder3);
        sb.append(text);
    }

    /**
     * True only for zero length, so "  " counts as not empty.
     */
    public static boolean isTextEmpty(EditText editText)
    {
        return TextUtils.isEmpty(editText.getText().toString());
    }

    /**
     * Appends a leading space, then the toString of the view, its adapter, its layout manager and
     * its context; an unset adapter or layout manager shows as "null".
     */
    public static String appendExceptionLabel(RecyclerView recyclerView, StringBuilder stringBuilder)
    {
        stringBuilder.append(" ").append(recyclerView).append(", adapter:").append(recyclerView.getAdapter())
                .append(", layout:").append(recyclerView.getLayoutManager()).append(", context:").append(recyclerView.getContext());
        return stringBuilder.toString();
    }

    /**
     * A null message appends "null", while a null exp throws before anything is appended.
     */
    public static String appendExceptionMessage(Exception exp, StringBuilder stringBuilder)
    {
        stringBuilder.append(exp.getMessage());
        return stringBuilder.toString();
    }

    /**
     * For example, ("page", 3) gives "page3", and a null text gives "null3".
     */
    public static String concatInt(String text, int i)
    {
        return text + i;
    }

    public static String concatLong(String text, long l)
    {
        return text + l;
    }

    public static String concatUri(String text, Uri uri)
    {
        return text + uri;
    }

    public static String concatFragment(String text, Fragment fragment, String stringBuilder)
    {
        return text + fragment + stringBuilder;
    }

    /**
     * Does two separate steps: spannable is appended to the view's current text, and the returned
     * SpannableString is built from stringBuilder and is not attached to the view.
     */
    public static SpannableString appendAndCreateSpannable(TextView textView, SpannableString spannable,
                             String stringBuilder)
    {
        textView.append(spannable);
        return new SpannableString(stringBuilder);
    }

    /**
     * Does two unrelated steps in one call: bolds the text view, then returns the view with id
     * id found under view, or null.
     */
    public static View setBoldAndFindView(TextView textView, boolean fakeBoldText, View view,
                  int id)
    {
        textView.getPaint().setFakeBoldText(fakeBoldText);
        return view.findViewById(id);
    }

    public static String concatTwo(String text, String stringBuilder)
    {
        return text + stringBuilder;
    }

    public static String concatThree(String text, String stringBuilder,
                    String stringBuilder2)
    {
        return text + stringBuilder + stringBuilder2;
    }

    public static String concatFour(String text, String stringBuilder,
                    String stringBuilder2, String stringBuilder3)
    {
        return text + stringBuilder + stringBuilder2 + stringBuilder3;
    }

    public static String concatThrowable(String text, Throwable th)
    {
        return text + th;
    }

    public static String concatBoolean(String text, boolean z)
    {
        return text + z;
    }

    /**
     * number is appended as decimal digits, so a builder holding "n=" with 5 and "px" returns
     * "n=5px".
     */
    public static String appendIntAndString(StringBuilder sb, int number, String stringBuilder)
    {
        sb.append(number);
        sb.append(stringBuilder);
        return sb.toString();
    }

    /**
     * The chars are appended as characters, not as numeric codes, so "ab" with '-' and '1' adds
     * "ab-1".
     */
    public static String appendStringAndChars(StringBuilder sb, String text, char firstChar, char secondChar)
    {
        sb.append(text);
        sb.append(firstChar);
        sb.append(secondChar);
        return sb.toString();
    }

    public static String appendTwoStrings(StringBuilder sb, String text,
                    String stringBuilder)
    {
        sb.append(text);
        sb.append(stringBuilder);
        return sb.toString();
    }

    public static String appendThrowableMessage(Throwable th, StringBuilder stringBuilder)
    {
        stringBuilder.append(th.getMessage());
        return stringBuilder.toString();
    }

    /**
     * The builder's existing text is followed by the parser's current position description, then
     * by stringBuilder2.
     */
    public static String appendPositionDescription(XmlPullParser xmlPullParser, StringBuilder stringBuilder,
                    String stringBuilder2)
    {
        stringBuilder.append(xmlPullParser.getPositionDescription());
        stringBuilder.append(stringBuilder2);
        return stringBuilder.toString();
    }

    public static String prependInt(int i, String text)
    {
        return i + text;
    }

    /**
     * Each call starts a fresh builder, so callers can keep appending without sharing state.
     */
    public static StringBuilder newBuilder(String stringBuilder)
    {
        return new StringBuilder().append(stringBuilder);
    }

    public static StringBuilder newBuilderOfTwo(String stringBuilder, String stringBuilder2)
    {
        return new StringBuilder().append(stringBuilder).append(stringBuilder2);
    }

    public static StringBuilder newBuilderOfThree(String stringBuilder, String stringBuilder2,
                           String stringBuilder3)
    {
        return new StringBuilder().append(stringBuilder).append(stringBuilder2).append(
                stringBuilder3);
    }

    /**
     * The code i and the message str go into one VerifyException, which is delivered through
     * onFailure rather than thrown.
     */
    public static void failWithVerifyException(int i, String str, InternalCallback internalCallback)
    {
        internalCallback.onFailure(new VerifyException(i, str));
    }

    /**
     * i is the orientation and z the reverseLayout flag; any layout manager already set is
     * replaced, and the view's own context is used.
     */
    public static void setLinearLayoutManager(int i, boolean z, RecyclerView recyclerView)
    {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), i, z));
    }

    /**
     * colorId must be a color resource id, otherwise Resources.getColor throws
     * Resources.NotFoundException.
     */
    public static void setTextColorRes(Context context, int colorId, TextView textView)
    {
        textView.setTextColor(context.getResources().getColor(colorId));
    }

    public static void setGuardTextColor(GuardManagerActivity guardManagerActivity, int colorId,
                  TextView textView)
    {
        textView.setTextColor(guardManagerActivity.getResources().getColor(colorId));
    }

    public static void applyReportColor(PlayReportActivity playReportActivity, int colorId,
                  SpannableString spannable, int underlineColor)
    {
        // The resolved color and the underline switch go to SharedHelpers.colorText with the spannable.
        SharedHelpers.colorText(
                spannable, playReportActivity.getResources().getColor(colorId),
                underlineColor);
    }

    /**
     * The caller's builder keeps the appended message, and the builder's whole text is logged
     * under label.
     */
    public static void logHmsError(Exception error, StringBuilder stringBuilder,
                    String label)
    {
        stringBuilder.append(error.getMessage());
        HMSLog.e(label, stringBuilder.toString());
    }

    public static void logPushError(Exception error, StringBuilder stringBuilder, String str)
    {
        stringBuilder.append(error.getMessage());
        DebugLogger.e(str, stringBuilder.toString());
    }

    /**
     * Appends a difference, not a time: startTime 1000 with a clock reading of 1250 appends "250",
     * and startTime must come from System.currentTimeMillis for this to be elapsed time.
     */
    public static String appendElapsedMillis(long startTime, StringBuilder stringBuilder)
    {
        stringBuilder.append(System.currentTimeMillis() - startTime);
        return stringBuilder.toString();
    }

    /**
     * Replaces the view's text, so "Count: " and 4 shows "Count: 4".
     */
    public static void setTextWithInt(String text, int i, TextView textView)
    {
        textView.setText(text + i);
    }

    public static void logHmsInfo(String text, int number, String tag)
    {
        // Argument order differs from the name: tag is the log tag and text + number the
        // message.
        HMSLog.i(tag, text + number);
    }
}
