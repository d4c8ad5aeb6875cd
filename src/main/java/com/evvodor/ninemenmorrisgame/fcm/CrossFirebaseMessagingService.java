/*
 * Receives Firebase Cloud Messaging pushes and turns them into system notifications.
 * onMessageReceived routes on whether the data map has an "isPublic" key. Without it, the "data"
 * entry is parsed into an FcmMessage and shown as a game request that opens a game activity
 * carrying that message. With it, the title and body are stored through NotesRepository and shown
 * with a link to NotificationsActivity. The "notification" preference decides whether game
 * requests play the bundled sound, and onNewToken reports a refreshed token to the server when an
 * account is stored.
 */
package com.evvodor.ninemenmorrisgame.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evvodor.ninemenmorrisgame.R;
import com.evvodor.ninemenmorrisgame.activities.DozGameActivity;
import com.evvodor.ninemenmorrisgame.activities.FatherGameActivity;
import com.evvodor.ninemenmorrisgame.activities.GameActivity;
import com.evvodor.ninemenmorrisgame.activities.NotificationsActivity;
import com.evvodor.ninemenmorrisgame.common.CommonUtils;
import com.evvodor.ninemenmorrisgame.common.PrefsHelper;
import com.evvodor.ninemenmorrisgame.common.data.Score;
import com.evvodor.ninemenmorrisgame.common.data.User;
import com.evvodor.ninemenmorrisgame.common.model.SaveToken;
import com.evvodor.ninemenmorrisgame.common.response.FcmMessage;

import java.util.Calendar;
import java.util.Map;

import app.account.AccountUtils;
import com.evvodor.ninemenmorrisgame.api.ApiClient;
import notes.NotesRepository;

public class CrossFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Each game request gets its own channel, so this removes that channel after a delay and
     * channels do not pile up. The wait runs off the main thread, on the pool executor so that it
     * holds no other AsyncTask back, and the deletion runs in onPostExecute.
     */
    private void scheduleChannelDeletion(final String channelId) {
        // Schedule the deletion of the notification channel after 2 minutes
        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    Thread.sleep(2 * 60 * 1000); // Sleep for 2 minutes
                } catch (InterruptedException e) {
                    // An interrupt only ends the wait early: doInBackground still returns
                    // normally, so onPostExecute deletes the channel at once.
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                try {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        notificationManager.deleteNotificationChannel(channelId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showGameRequestNotification(FcmMessage message) {
        // Chooses the target screen in steps. The default is FatherGameActivity, a non-zero count
        // switches to GameActivity, and the static DozGameActivity.destroy flag overrides both.
        // For example, count 2 with destroy false opens GameActivity, and count 2 with destroy
        // true opens DozGameActivity.
        Class clazz = FatherGameActivity.class;
        if (message.getCount() != 0)
            clazz = GameActivity.class;
        if (DozGameActivity.destroy) {
            clazz = DozGameActivity.class;
        }
        Intent intent = new Intent(this, clazz);
        // A service has no task of its own, so the activity must be started with
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("fcm", message);
        // With the fixed request code 0, FLAG_CANCEL_CURRENT replaces any earlier pending intent,
        // so the tap delivers this message's "fcm" extra. FLAG_MUTABLE gives the explicit
        // mutability that recent Android versions require.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
        String opponentName = "";

        // Without a stored account the content text stays empty. With one, the text takes the
        // display name of any score entry whose key is not the user's own name, and the last such
        // entry iterated wins. For example, scores keyed "ann" and "bo" with user "ann" give
        // "bo"'s name.
        if (AccountUtils.hasAccount(this)) {
            User user = AccountUtils.getStoredUser(this);
            Map<String, Score> scores = message.getScores();
            for (String name : scores.keySet()) {
                if (!user.getUsername().equals(name))
                    opponentName = scores.get(name).getName();
            }

            opponentName = getString(R.string.gameRequstFrom) + " " + opponentName;
        }

        // Date.toString has one-second resolution, so requests arriving within the same second
        // share one channel id.
        String channelId = Calendar.getInstance().getTime().toString();
        Uri soundUri = null;
        if (PrefsHelper.getBoolean(CrossFirebaseMessagingService.this, "notification"))
            soundUri = Uri.parse
                    ("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.solemn);

        NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // A channel's sound is fixed once the channel is created, so a new channel per request
        // lets the current sound preference take effect. Channels exist only from API 26.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_HIGH);
            channel.setLightColor(Color.GRAY);
            channel.enableLights(true);
            channel.setDescription(getString(R.string.notification_channel_description));
            if (PrefsHelper.getBoolean(CrossFirebaseMessagingService.this, "notification"))
                channel.setSound(soundUri,
                        new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build());
            else
                channel.setSound(null, null);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_stat_dot).setTicker("title")
                .setContentTitle(getString(R.string.gameRequst)).setContentText(opponentName)
                .setContentIntent(pendingIntent).setAutoCancel(true)
                .setLights(Color.BLUE, 300, 1000).setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // Before API 26 there are no channels, so the sound choice goes on the builder instead.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (PrefsHelper.getBoolean(CrossFirebaseMessagingService.this, "notification"))
                builder.setSound(soundUri);
            else
                builder.setSound(null);
        }
        // Plays the sound directly as well, through playNotificationSound, which checks the
        // preference again.
        if (PrefsHelper.getBoolean(CrossFirebaseMessagingService.this, "notification"))
            playNotificationSound();
        if (notificationManager != null) {
            // Fixed id 1 means a newer game request replaces the one still showing.
            notificationManager.notify(1, builder.build());
        }
        scheduleChannelDeletion(channelId);
    }

    private void showPublicNotification(RemoteMessage remoteMessage) {
        String title = remoteMessage.getData().get("title");
        String body = remoteMessage.getData().get("body");

        // Title and body are null when the data map lacks those keys, and they are stored and
        // shown as they are.
        NotesRepository notesRepository = new NotesRepository(this);
        notesRepository.save(title, body);

        Intent intent = new Intent(this, NotificationsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity
                (this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
        // This id is read from resources, and this method does not create the channel.
        String channelId = getString(R.string.default_notification_channel_id);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setContentText(body)
                .setContentIntent(pendingIntent);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 8889 differs from the game-request id 1, so public notices and game requests each
        // replace only their own kind.
        int notificationId = 8889;
        notificationManager.notify(notificationId, builder.build());
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            // Only the presence of "isPublic" counts for routing; its value is never read.
            if (!remoteMessage.getData().keySet().contains("isPublic")) {
                FcmMessage fcmMessage = (FcmMessage) CommonUtils.fromJson
                        (remoteMessage.getData().get("data"), FcmMessage.class);
                if (fcmMessage != null) {
                    showGameRequestNotification(fcmMessage);
                }
            } else {
                showPublicNotification(remoteMessage);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        // Without a stored account nothing is sent. Otherwise the token goes out with the stored
        // username and password, expecting a Boolean reply and passing a null callback.
        if (AccountUtils.hasAccount(this)) {
            SaveToken saveToken = new SaveToken();
            User user = AccountUtils.getStoredUser(this);
            saveToken.setToken(token);
            saveToken.setUsername(user.getUsername());
            saveToken.setPassword(user.getPassword());
            ApiClient.send(this, saveToken, Boolean.class, null);
        }
    }

    public void playNotificationSound() {
        try {
            if (PrefsHelper.getBoolean(CrossFirebaseMessagingService.this, "notification")) {
                // The sound is located by resource name here and by resource id in
                // showGameRequestNotification; both point at raw/solemn. A null ringtone or a
                // playback failure ends up in the catch.
                Uri alarmSound = Uri.parse("android.resource://"
                        + getPackageName() + "/raw/solemn");
                Ringtone ringtone = RingtoneManager.getRingtone(this, alarmSound);
                ringtone.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
