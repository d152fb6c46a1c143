package b.b.k;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.View;

import app.http.HttpUtils;
import app.http.MediaTypes;
import app.http.RequestConfig;
import app.http.RequestParam;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Shared static helpers: date and duration text, text spans, the password digest and the JSON POST.
 */
public class SharedHelpers {

    /**
     * Formats a time in milliseconds with the given SimpleDateFormat pattern.
     */
    public static String formatTime(long time, String pattern) {
        // Uses the device's default locale and time zone.
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /**
     * Time label above a chat bubble: "HH:mm" today, "MM-dd HH:mm" this year, else the full date.
     */
    public static String chatTimeLabel(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // The year is checked first because DAY_OF_YEAR alone would match the same day of another
        // year.
        if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            return formatTime(time, "yyyy-MM-dd HH:mm");
        }
        return formatTime(time, then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) ? "HH:mm" : "MM-dd HH:mm");
    }

    /**
     * Styles the whole text: color, underline when underlineColor is not 0, size in sp when above 0,
     * bold, and a click that calls the listener when there is one.
     */
    public static void styleText(SpannableString text, final int color, final int underlineColor, Context context, int size,
                          boolean bold, final View.OnClickListener listener) {
        // Every span covers the whole text as INCLUSIVE_EXCLUSIVE: text inserted at the start
        // takes the style, text appended at the end does not.
        int end = text.length();
        // With a listener the ClickableSpan paints color and underline itself, so no
        // ForegroundColorSpan or UnderlineSpan is added.
        if (listener != null) {
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onClick(widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color);
                    // underlineColor only switches the underline on or off; its value is never
                    // used as a color.
                    ds.setUnderlineText(underlineColor != 0);
                }
            }, 0, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            text.setSpan(new ForegroundColorSpan(color), 0, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (underlineColor != 0) {
                text.setSpan(new UnderlineSpan(), 0, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        // context is read only here, so callers passing size 0 may pass null, as colorClickable
        // and colorText do.
        if (size > 0) {
            // Example: 14 sp at a scaled density of 3 gives 42 px; fractions are truncated.
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, context.getResources().getDisplayMetrics());
            text.setSpan(new AbsoluteSizeSpan(px), 0, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (bold) {
            text.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Colored clickable text (used with LinkMovementMethod).
     */
    public static void colorClickable(SpannableString text, int color, int underlineColor, View.OnClickListener listener) {
        styleText(text, color, underlineColor, null, 0, false, listener);
    }

    /**
     * Colored text.
     */
    public static void colorText(SpannableString text, int color, int underlineColor) {
        styleText(text, color, underlineColor, null, 0, false, null);
    }

    /**
     * Lowercase hex MD5 of the UTF-8 text.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder stringBuilder = new StringBuilder();
            for (byte b : digest) {
                // b & 255 gives 0 to 255, so each byte is exactly two hex digits, e.g. -1 becomes
                // "ff".
                stringBuilder.append(String.format("%02x", b & 255));
            }
            return stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Gestational age from a day count, e.g. 199 becomes "28周3天".
     */
    public static String gestationText(int days) {
        // Negative days give negative parts: -8 becomes "-1周-1天".
        return days / 7 + "周" + days % 7 + "天";
    }

    /**
     * Seconds as "mm:ss", e.g. 125 becomes "02:05".
     */
    public static String minutesSeconds(int seconds) {
        // Minutes are not capped at 59: 3725 becomes "62:05".
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Whole years from the birthday to today, with "岁" appended when withUnit is set.
     */
    public static String ageText(long birthday, boolean withUnit) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthday);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Moving the birthday into this year tells whether it has come yet. The time of day counts
        // too, and a 29 February birthday rolls to 1 March in other years.
        birth.set(Calendar.YEAR, now.get(Calendar.YEAR));
        if (birth.after(now)) {
            age--;
        }
        return withUnit ? age + "岁" : String.valueOf(age);
    }

    /**
     * Posts config.body as JSON to config.url with the given headers; the callback gets the outcome.
     */
    public static void postJson(Object tag, OkHttpClient client, ArrayList<RequestParam> headers, RequestConfig config, Callback callback) {
        // enqueue runs the callback on an OkHttp worker thread, not on the main thread.
        Request.Builder builder = new Request.Builder().url(HttpUtils.buildUrl(config.url)).tag(tag)
                .post(RequestBody.create(MediaTypes.jsonType, config.body));
        for (RequestParam header : headers) {
            // header replaces an earlier value of the same name, so the last duplicate wins.
            builder.header(header.getName(), header.getValue());
        }
        client.newCall(builder.build()).enqueue(callback);
    }
}
