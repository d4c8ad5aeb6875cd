/*
 * Static helpers shared by the game screens. They build the Intents, with the extras that
 * GameActivity, FatherGameActivity and ResultActivity are given, and send the Firebase messaging
 * token to the server when it differs from the one kept in the "token" preferences. They also
 * convert objects to and from JSON with lenient Jackson settings and format digits, relative
 * times, text images and avatars for display. The only shared state is the lazily cached pair of
 * typefaces and a few static fields; methods that need Android take their Context or Activity on
 * each call. Server calls go through ApiClient and answer on callbacks, so toasts and token
 * handling happen after the calling method has returned.
 */
package com.evvodor.ninemenmorrisgame.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.messaging.FirebaseMessaging;
import com.evvodor.ninemenmorrisgame.R;
import com.evvodor.ninemenmorrisgame.activities.FatherGameActivity;
import com.evvodor.ninemenmorrisgame.activities.GameActivity;
import com.evvodor.ninemenmorrisgame.activities.ResultActivity;
import com.evvodor.ninemenmorrisgame.common.controls.BaseCanvasView;
import com.evvodor.ninemenmorrisgame.common.data.User;
import com.evvodor.ninemenmorrisgame.common.model.SaveToken;
import com.evvodor.ninemenmorrisgame.common.model.SendReportRequest;
import com.evvodor.ninemenmorrisgame.common.response.GameEndResponse;
import com.evvodor.ninemenmorrisgame.common.response.ReciveChatMessage;
import com.evvodor.ninemenmorrisgame.fragments.DozGameFragment;

import app.account.AccountUtils;
import com.evvodor.ninemenmorrisgame.api.ApiClient;
import fonts.FontProvider;
import app.network.ApiConfig;

import java.io.ByteArrayOutputStream;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class CommonUtils {

    static Random random = new Random();
    public static char[] arabicLetters = new char[]{
            '\u0627', '\u0628', '\u067e', '\u062a', '\u062b', '\u062c', '\u0686', '\u062d', '\u062e', '\u062f', '\u0630', '\u0631', '\u0632', '\u0698', '\u0633', '\u0634', '\u0635', '\u0636',
            '\u0641', '\u0642', '\u0643', '\u06af', '\u0637', '\u0638', '\u0639', '\u063a', '\u0644', '\u0645', '\u0646', '\u0648', '\u0647', '\u064a'};
    public static int[] sequenceValues = {1, 3, 8, 2, 8, 7, 8, 7, 7, 2, 8, 2, 3, 8, 4, 5, 7, 8, 7, 7, 6, 7, 8, 8, 7, 8, 4, 2, 2, 2, 2, 2};

    private static Typeface primaryTypeface, secondaryTypeface;
    private static int[] boardPointsA = new int[]{3, 15, 19, 29, 33, 45};
    private static int[] boardPointsB = new int[]{9, 11, 21, 27, 37, 39};
    private static List<Integer> boardPointListA = new ArrayList<>();
    private static List<Integer> boardPointListB = new ArrayList<>();
    /**
     * Request code passed with the notification permission prompt in
     * requestNotificationPermission.
     */
    private static int PROFILE_ACTIVITY_REQUEST_CODE = 1111;

    /**
     * The dot flag is stored under the "cpu" key and color under "count", so the receiving screen
     * reads them by those keys, not by the parameter names; the result returns to the calling
     * activity's onActivityResult under request code 521.
     */
    public static void startGame(@NonNull Activity activity, boolean online, boolean dot, int level, int color, boolean switchable, String user) {
        Intent intent = new Intent(activity, GameActivity.class);
        intent.putExtra("online", online);
        intent.putExtra("cpu", dot);
        intent.putExtra("level", level);
        intent.putExtra("count", color);
        intent.putExtra("changeable", switchable);

        // A non-null user takes precedence; only an online game without a user gets the extra "rc"
        // set to 521.
        if (null != user) {
            intent.putExtra("user", user);
        } else if (online) {
            intent.putExtra("rc", 521);
        }

        activity.startActivityForResult(intent, 521);
    }

    /**
     * Any variant other than D9, null included, falls through to the D12 game type; the Intent is
     * the same one startFatherGameWithType builds.
     */
    public static void startFatherGame(@NonNull Context context, int newGame, BaseCanvasView.BoardVariant type) {
        Intent intent = new Intent(context, FatherGameActivity.class);
        intent.putExtra("type", newGame);
        if (type == BaseCanvasView.BoardVariant.D9) {
            intent.putExtra("gameType", DozGameFragment.D9_GAME);
        } else {
            intent.putExtra("gameType", DozGameFragment.D12_GAME);
        }
        context.startActivity(intent);
    }

    static void noOpForward(Context context, String token) {
        noOp(context, token);
    }

    /**
     * Below Android 13 (TIRAMISU) this reports true without asking, since the runtime notification
     * permission exists only from that release on.
     */
    public static boolean notificationsEnabled(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return NotificationManagerCompat.from(activity)
                    .areNotificationsEnabled();
        }
        return true;
    }

    public static void requestNotificationPermission(Activity activity) {
        if (!notificationsEnabled(activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The system prompt is shown only while the permission is not granted; its answer
                // reaches the activity's onRequestPermissionsResult under request code 1111.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.POST_NOTIFICATIONS},
                            PROFILE_ACTIVITY_REQUEST_CODE);
                }
            }
        }
    }

    /**
     * Does nothing without a stored account. Otherwise it fetches the token asynchronously and
     * sends it with the stored username and password; only the success listener is attached, so a
     * failed fetch sends nothing.
     */
    public static void uploadFcmToken(final Context context, final boolean updated) {

        if (!AccountUtils.hasAccount(context))
            return;

        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> {
            try {

                // With updated true the upload happens whatever the token is; with false only when
                // the token is non-null and differs from the saved one, e.g. after clearToken the
                // saved value is null, so any token is sent again.
                if (updated || (null != token && !token.equals(getSavedToken(context)))) {
                    SaveToken data = new SaveToken();
                    User user = AccountUtils.getStoredUser(context);
                    data.setToken(token);
                    data.setUsername(user.getUsername());
                    data.setPassword(user.getPassword());

                    // Boolean.class tells ApiClient to read the reply as a Boolean, which
                    // TokenSaveCallback casts, and the token is passed along so the callback has
                    // it once the server answers.
                    ApiClient.saveToken(context,
                            data,
                            Boolean.class,
                            new TokenSaveCallback(context, token));
                }

            } catch (Exception ex) {
                // Exceptions raised while building or sending the request are printed and go no
                // further than this listener.
                ex.printStackTrace();
            }
        });
    }

    /**
     * The parameter is the value to scale, multiplied by densityDpi / 160; e.g. 10 on a 480 dpi
     * screen gives 10 * 480 / 160 = 30 pixels.
     */
    public static float scaleByDensity(float density, Context context) {
        return density * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public static void startFatherGameWithType(@NonNull Context context, int newGame, BaseCanvasView.BoardVariant type) {

        Intent intent = new Intent(context, FatherGameActivity.class);
        intent.putExtra("type", newGame);
        if (type == BaseCanvasView.BoardVariant.D9) {
            intent.putExtra("gameType", DozGameFragment.D9_GAME);
        } else {
            intent.putExtra("gameType", DozGameFragment.D12_GAME);
        }
        context.startActivity(intent);
    }

    /**
     * Each ASCII digit is swapped for the matching Extended Arabic-Indic digit (U+06F0 to U+06F9)
     * and every other character, the decimal point included, stays as it is; the order of
     * replacements does not matter because none of the replacement characters is an ASCII digit.
     */
    public static String toPersianDigits(String doubleStr) {

        return doubleStr
                .replace("9", "\u06F9")
                .replace("8", "\u06F8")
                .replace("7", "\u06F7")
                .replace("6", "\u06F6")
                .replace("5", "\u06F5")
                .replace("4", "\u06F4")
                .replace("3", "\u06F3")
                .replace("2", "\u06F2")
                .replace("1", "\u06F1")
                .replace("0", "\u06F0");

    }

    @SuppressWarnings("deprecation")
    public static Spanned parseHtml(String input) {
        // From API 24 the mode-taking overload is used, and FROM_HTML_MODE_LEGACY keeps the same
        // parsing as the one-argument call used on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(input, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(input);
        }
    }

    /**
     * Loaded from FontProvider on first use and then kept for the life of the process, so the
     * context of later calls is ignored; getSecondaryTypeface below works the same way.
     */
    public static Typeface getPrimaryTypeface(Context context) {
        if (primaryTypeface == null)
            primaryTypeface = FontProvider.getPrimaryTypeface(context);
        return primaryTypeface;
    }

    public static Typeface getSecondaryTypeface(Context context) {
        if (secondaryTypeface == null)
            secondaryTypeface = FontProvider.getSecondaryTypeface(context);
        return secondaryTypeface;
    }

    /**
     * A new ObjectMapper is built on every call, and properties whose value is null are left out
     * of the written JSON.
     */
    public static String toJson(Object value) throws JsonProcessingException {
        ObjectMapper mapper = new ObjectMapper();
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        mapper.configure(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES, false);
        mapper.configure(DeserializationFeature.FAIL_ON_INVALID_SUBTYPE, false);
        mapper.configure(DeserializationFeature.FAIL_ON_NULL_FOR_PRIMITIVES, false);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return mapper.writeValueAsString(value);
    }

    /**
     * Gets the hardware MAC address
     */
    public static String getWifiMacAddress(Context context) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // Only the interface named wlan0, in any letter case, is examined, and the first
                // match decides the result: null when it has no hardware address, or when there is
                // no wlan0 or enumeration throws.
                if (!intf.getName().equalsIgnoreCase("wlan0"))
                    continue;

                byte[] mac = intf.getHardwareAddress();
                if (mac == null)
                    return null;

                StringBuilder buf = new StringBuilder();
                // Each byte is masked to 0..255 and written in hex without zero padding, then the
                // trailing colon is removed; e.g. bytes 0x02 and 0x1A become "2:1a".
                for (byte aMac : mac) buf.append(Integer.toHexString(aMac & 0xFF) + ":");
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        return null;
    }

    /**
     * Unknown or ignored properties, invalid subtypes and nulls for primitive fields are
     * tolerated, but malformed JSON or a type mismatch still throws to the caller.
     */
    public static <T> T fromJson(String value, Class<T> valueType) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        mapper.configure(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES, false);
        mapper.configure(DeserializationFeature.FAIL_ON_INVALID_SUBTYPE, false);
        mapper.configure(DeserializationFeature.FAIL_ON_NULL_FOR_PRIMITIVES, false);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return mapper.readValue(value, valueType);
    }

    /**
     * Uses the same "token" file and key that clearToken removes; null when nothing is stored.
     */
    private static String getSavedToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("token", Context.MODE_PRIVATE);
        return prefs.getString("token", null);
    }

    /**
     * boxWidth and boxHeight multiply the measured text bounds instead of giving pixel sizes; e.g.
     * text measuring 100 by 20 with factors 1.5 and 2 yields a 150 by 40 PNG. Any exception, such
     * as createBitmap rejecting a zero size for empty text, makes the method return null.
     */
    public static byte[] renderTextToPng(Context context, String text, final int textSize, float boxWidth, float boxHeight) {

        try {

            TextPaint TEXT_PAINT = new TextPaint() {
                {
                    setColor(Color.WHITE);
                    setTextAlign(Paint.Align.CENTER);
                    setTextSize(textSize);
                    setAntiAlias(true);
                    setTypeface(getSecondaryTypeface(context));
                }
            };


            Bitmap bitmap;
            int height, width;

            Rect bounds = new Rect();
            TEXT_PAINT.getTextBounds(text, 0, text.length(), bounds);

            width = bounds.width();
            height = bounds.height();

            bitmap = Bitmap.createBitmap(
                    Math.round(width * boxWidth),
                    Math.round(height * boxHeight),
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);

            // With CENTER alignment x is the horizontal middle of the bitmap, while y is the text
            // baseline, placed at half the bitmap height.
            canvas.drawText(text, width * boxWidth / 2, height * boxHeight / 2, TEXT_PAINT);

            // Convert bitmap to byte array
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] imageBytes = baos.toByteArray();
            // The bitmap is recycled once compressed, since only the PNG bytes leave the method.
            bitmap.recycle();

            return imageBytes;
        } catch (Exception ignored) {
        }

        return null;
    }

    /**
     * ago is an epoch time in milliseconds and 0 means unknown, giving an empty string; the result
     * is a Persian phrase in which a month counts as 30 days and a year as 12 such months, i.e.
     * 360 days.
     */
    public static String formatTimeAgo(long ago) {
        if (ago == 0)
            return "";

        StringBuffer res = new StringBuffer();
        long currentTime = Calendar.getInstance().getTime().getTime();
        // Whole seconds elapsed; a time in the future gives a negative delta, which ends in the
        // final seconds branch with second <= 1.
        long delta = (currentTime - ago) / 1000;

        long year = 0, month = 0, day = 0, hour = 0, minute = 0, second = 0;

        // Each step carries the overflow up one unit; e.g. delta 93784 gives 1563 minutes and 4
        // seconds, then 26 hours and 3 minutes, then 1 day and 2 hours.
        if (delta >= 60) {
            second = delta % 60;
            minute = delta / 60;
        } else
            second = delta;

        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }

        if (hour >= 24) {
            day = hour / 24;
            hour = hour % 24;
        }

        if (day >= 30) {
            month = day / 30;
            day = day % 30;
        }

        if (month >= 12) {
            year = month / 12;
            month = month % 12;
        }

        // Only the largest non-zero unit is certain to appear; the next smaller unit is added only
        // for up to 6 years, up to 6 months, up to 3 days, or, under hours and minutes, when it is
        // above 1.
        if (year > 0) {
            if (year == 1)
                res.append(" یک سال ");
            else
                res.append(year + " سال ");

            if (year <= 6)
                if (month > 0)
                    if (month == 1)
                        res.append(" و یک ماه ");
                    else
                        res.append(" و " + month + " ماه ");
        } else if (month > 0) {
            if (month == 1)
                res.append(" یک ماه ");
            else
                res.append(month + " ماه ");

            if (month <= 6)
                if (day > 0)
                    if (day == 1)
                        res.append(" و یک روز");
                    else
                        res.append(" و " + day + " روز ");
        } else if (day > 0) {
            // For the 93784 second example this yields one day and 2 hours, with the 3 minutes and
            // 4 seconds dropped.
            if (day == 1)
                res.append(" یک روز ");
            else
                res.append(day + " روز ");

            if (day <= 3)
                if (hour > 0)
                    if (hour == 1)
                        res.append(" و یک ساعت ");
                    else
                        res.append(" و " + hour + " ساعت ");
        } else if (hour > 0) {
            if (hour == 1)
                res.append(" یک ساعت ");
            else
                res.append(hour + " ساعت ");

            if (minute > 1)
                res.append(" و " + minute + " دقیقه ");
        } else if (minute > 0) {
            if (minute == 1)
                res.append(" یک دقیقه");
            else
                res.append(minute + " دقیقه ");

            if (second > 1)
                res.append(" و " + second + " ثانیه ");
        } else {
            // Under a minute, 0 or 1 second and negative deltas share one fixed phrase, while
            // larger counts show the number of seconds.
            if (second <= 1)
                res.append(" لحظاتی ");
            else
                res.append(" حدود " + second + " ثانیه ");
        }

        // The closing word follows every branch; only the ago == 0 early return lacks it.
        res.append(" پیش ");

        return res.toString();
    }

    public static void loadRoundedImage(ImageView image, String url) {
        //اعمال تصویر پروفایل
        RequestOptions requestOptions = new RequestOptions();
        // Glide applies the transforms in the given order: the image is cropped to the view's
        // bounds first and then given corners with a 16 pixel radius.
        requestOptions = requestOptions.transform(new CenterCrop(),
                new RoundedCorners(16));

        Glide.with(image.getContext())
                .load(url)
                .apply(requestOptions)
                .into(image);
    }

    /**
     * Picks one source in priority order: a url starting with http after trimming and lower-casing
     * (so https matches too), then a numeric avatar mapped to the drawable named "a" plus that
     * number, then defaultImage; an avatar of "-1" counts as none.
     */
    public static void loadAvatar(Context context, ImageView imageView, String url, String avatar, int defaultImage) {

        boolean loaded = false;

        if (null != url && url.trim().toLowerCase().startsWith("http")) {
            Glide.with(context)
                    .load(url)
                    .into(imageView);
            loaded = true;
        } else if (null != avatar && !avatar.equals("-1")) {
            try {
                int avatarNumber = Integer.parseInt(avatar);
                // A non-numeric avatar throws in parseInt and falls back to defaultImage, but a
                // number with no matching drawable gets id 0 from getIdentifier without throwing,
                // so loaded is still set.
                @DrawableRes int resid = context.getResources().getIdentifier("a" + avatarNumber, "drawable", context.getPackageName());
                Glide.with(context)
                        .load(resid)
                        .into(imageView);
                loaded = true;
            } catch (Exception ex) {
                ex.getStackTrace();
            }
        }

        if (!loaded)
            Glide.with(context)
                    .load(defaultImage)
                    .into(imageView);
    }

    /**
     * The list lives in the "data" preferences as a "size" count plus entries under the keys "1"
     * to size, starting at 1; a missing entry becomes an empty string, and a size of 0 or no size
     * yields an empty mutable list.
     */
    public static ArrayList<String> loadStringList(Context context) {

        SharedPreferences num = context.getSharedPreferences("data", context.MODE_PRIVATE);
        int size = num.getInt("size", 0);

        if (size != 0) {
            String[] array = new String[size];
            for (int i = 0; i < size; i++) {
                array[i] = num.getString(String.valueOf(i + 1), "");
            }
            return new ArrayList<>(Arrays.asList(array));
        } else {
            return new ArrayList<>();
        }
    }

    public static void clearToken(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("token", Context.MODE_PRIVATE);
        // commit() writes synchronously, so a getSavedToken call right after this sees null.
        prefs.edit().remove("token").commit();

    }

    /**
     * Sends the whole chat as one string: each message is prefixed "$" when written by the stored
     * user and "#" otherwise, then followed by "|"; e.g. "hi" from the stored user and "yo" from
     * the other player give "$hi|#yo|". Nothing is sent without an account or when messages is
     * null, and an empty list sends an empty string.
     */
    public static void reportChat(Activity activity, List<ReciveChatMessage> messages, String otherPlayer) {
        if (!AccountUtils.hasAccount(activity))
            return;

        User user = AccountUtils.getStoredUser(activity);

        if (messages != null) {


            String res = "";
            for (ReciveChatMessage message :
                    messages) {


                if (message.getUsername().equals(user.getUsername()))
                    res += "$";
                else
                    res += "#";

                res += message.getChatText() + "|";
            }

            SendReportRequest sendReportRequest = new SendReportRequest();
            sendReportRequest.setUsername(user.getUsername());
            sendReportRequest.setPassword(user.getPassword());
            sendReportRequest.setChatText(res);
            sendReportRequest.setReportedUser(otherPlayer);

            ApiClient.sendReport(activity, sendReportRequest, Boolean.class, new ApiClient.ResponseCallback() {
                @Override
                public void response(ApiConfig.Endpoint endpoint, Object data, VolleyError apiError) {

                    // The toast appears after the server replies, whether it reports success or a
                    // connection error.
                    if (apiError == null) {
                        showToast(activity, activity.getString(R.string.reportSendSuccess));
                    } else {
                        showToast(activity, activity.getString(R.string.errorConnection));
                    }
                }
            });

        }
    }

    private static void noOp(Context context, String token) {
    }

    /**
     * Every message is shown with LENGTH_LONG.
     */
    public static void showToast(Context context, String str) {
        Toast toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Does nothing without a stored account. Each scores entry keyed by the stored username or by
     * "opp1" fills the me fields, and any other key fills the other fields, so with more than two
     * keys the last one in the map's iteration order wins for its side.
     */
    public static void openResultScreen(Activity activity, GameEndResponse gameEndResponse, boolean withUser, BaseCanvasView.BoardVariant type, Bundle gameInfo) {

        if (!AccountUtils.hasAccount(activity))
            return;

        User user = AccountUtils.getStoredUser(activity);


        String otherName = "", otherUserName = "", otherProfileImage = null, otherAvatar = null, meName = "", meUserName = "", meProfileImage = null, meAvatar = null;
        int otherScore = 0, meScore = 0;

        for (String mine : gameEndResponse.getScores().keySet()) {

            if (mine.equals(user.getUsername()) || mine.equals("opp1")) {
                meName = gameEndResponse.getScores().get(mine).getName();
                meScore = gameEndResponse.getScores().get(mine).getScore();

                // The profile image and avatar stay null when their maps are absent or lack this
                // player's key; names default to "" and scores to 0 when no key matches a side.
                if (gameEndResponse.getProfileimages() != null && gameEndResponse.getProfileimages().containsKey(mine))
                    meProfileImage = gameEndResponse.getProfileimages().get(mine);

                if (gameEndResponse.getAvatars() != null && gameEndResponse.getAvatars().containsKey(mine))
                    meAvatar = gameEndResponse.getAvatars().get(mine);

                meUserName = mine;
            } else {
                otherName = gameEndResponse.getScores().get(mine).getName();
                otherScore = gameEndResponse.getScores().get(mine).getScore();

                if (gameEndResponse.getProfileimages() != null && gameEndResponse.getProfileimages().containsKey(mine))
                    otherProfileImage = gameEndResponse.getProfileimages().get(mine);

                if (gameEndResponse.getAvatars() != null && gameEndResponse.getAvatars().containsKey(mine))
                    otherAvatar = gameEndResponse.getAvatars().get(mine);

                otherUserName = mine;
            }
        }


        Intent intent = new Intent(activity, ResultActivity.class);
        // If a ResultActivity is already in the task, the activities above it are closed and that
        // instance receives this Intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("meScore", meScore);
        intent.putExtra("otherScore", otherScore);
        intent.putExtra("meName", meName);
        intent.putExtra("otherName", otherName);
        intent.putExtra("meUserName", meUserName);
        intent.putExtra("otherUserName", otherUserName);
        intent.putExtra("meProfileimage", meProfileImage);
        intent.putExtra("otherProfileimage", otherProfileImage);
        intent.putExtra("meAvatar", meAvatar);
        intent.putExtra("otherAvatar", otherAvatar);
        // isdot is always true here, and the force fields are copied straight from the response.
        intent.putExtra("isdot", true);
        intent.putExtra("withUser", withUser);
        intent.putExtra("forceClose", gameEndResponse.getForceClose());
        intent.putExtra("forceTime", gameEndResponse.getForceTime());
        intent.putExtra("forceUser", gameEndResponse.getForceUser());

        intent.putExtra("gameInfo", gameInfo);

        if (type == BaseCanvasView.BoardVariant.D9) {
            intent.putExtra("gameType", DozGameFragment.D9_GAME);
        } else {
            intent.putExtra("gameType", DozGameFragment.D12_GAME);
        }
        activity.startActivity(intent);
    }

    /**
     * The bundle is passed on unchanged, and unlike startGame this uses startActivity, so no
     * result comes back to the caller.
     */
    public static void startGameWithExtras(Activity activity, Bundle extras) {
        Intent intent = new Intent(activity, GameActivity.class);
        intent.putExtras(extras);
        activity.startActivity(intent);
    }
}
