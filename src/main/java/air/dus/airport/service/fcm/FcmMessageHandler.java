/*
 * Turns each incoming FCM data message into a system notification whose tap opens the matching
 * flight screen. It also saves every new FCM token in default shared preferences under GCM_TOKEN,
 * where the register and unregister push tasks read it. The message's flightId decides the target
 * screen: the my-flights list, the details of a saved flight, or general flight details. Title and
 * text come straight from the message data, with the app name used when the title is empty.
 */
package air.dus.airport.service.fcm;

import air.DUS.Airport.R;
import air.dus.airport.activity.FlightDetailsActivity;
import air.dus.airport.activity.MyFlightDetailsActivity;
import air.dus.airport.activity.MyFlightsActivity;
import air.dus.airport.db.manager.MyFlightsManager;
import air.dus.airport.utils.PreferenceKey;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

public class FcmMessageHandler extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        if (data != null) {
            // A missing or non-numeric flightId leaves 0. Integer.parseInt(null) also throws
            // NumberFormatException, so a missing key is caught too.
            int flightId = 0;
            try {
                flightId = Integer.parseInt(data.get("flightId"));
            } catch (NumberFormatException e) {
                /* noop */
            }
            // Title and text may be null, and createNotification handles that.
            createNotification(getBaseContext(), flightId,
                            data.get("contentTitle"),
                            data.get("contentText")
            );
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is written asynchronously with apply, so later reads of GCM_TOKEN pick up the
        // new value.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(PreferenceKey.GCM_TOKEN, token).apply();
    }

    private static void createNotification(Context context, int flightId, String title, String text) {
        // Produces an id from 1 to 1000, since nextInt(1000) gives 0 to 999 and 1 is added. It
        // serves as both the notification id and the PendingIntent request code, so messages
        // usually get separate notifications, and two that draw the same id replace one another.
        int id = new Random().nextInt(1000) + 1;
        MyFlightsManager myFlightsManager = new MyFlightsManager(context);
        Intent intent;
        // Flight id 0 opens the my-flights list. A flight saved in MyFlightsManager opens its
        // my-flight details, and any other flight opens general flight details.
        if (flightId == 0) {
            intent = MyFlightsActivity.getIntent(context);
        } else {
            if (myFlightsManager.isMyFlight(flightId)) {
                intent = MyFlightDetailsActivity.getIntent(context, flightId);
            } else {
                intent = FlightDetailsActivity.getIntent(context, flightId);
            }
        }
        // NEW_TASK is needed because the activity is started from a non-activity context.
        // CLEAR_TOP closes any activities above an existing instance of the target.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // From Android 12 a PendingIntent must declare its mutability, so FLAG_MUTABLE is added
        // there. FLAG_UPDATE_CURRENT refreshes the extras when the request code repeats.
        PendingIntent pendingIntent = isSdkLevel31OrAbove() ?
                PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT) :
                    PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_push)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(TextUtils.isEmpty(title) ? context.getString(R.string.dus_app_name) : title)
                .setContentText(text)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text));
        // From Android 8 a notification must name a channel, or it is not shown.
        if (isSdkLevel26OrAbove()) {
            builder.setChannelId(context.getString(R.string.default_notification_channel_id));
        }
        notificationManager.notify(id, builder.build());
    }

    private static boolean isSdkLevel26OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    private static boolean isSdkLevel31OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }
}
