/*
 * Builds the app's dependency component when the process starts, registers the default
 * notification channel, and triggers a car park data update when the updater reports one is due.
 * Other code reaches the shared dependencies through getComponent.
 */
package air.dus.airport.app;

import air.DUS.Airport.R;
import air.dus.airport.app.inject.DaggerDusInjectComponent;
import air.dus.airport.app.inject.DusInjectComponent;
import air.dus.airport.app.inject.DusInjectModule;
import air.dus.airport.utils.CarParksUpdater;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Custom application class that holds application component.
 */
public class DusApplication extends Application {

    private DusInjectComponent mComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: mComponent stays null until initComponent assigns it, and the car park
        // updater below is read from it.
        initComponent();
        initChannels(this);
        CarParksUpdater carParksUpdater = mComponent.getCarParksUpdater();
        if (carParksUpdater.shouldUpdate()) {
            carParksUpdater.update();
        }
    }

    /**
     * Protected so a subclass can supply a different module; initComponent calls it each time it
     * builds the component.
     */
    protected DusInjectModule getApplicationModule() {
        return new DusInjectModule(this);
    }

    public DusInjectComponent getComponent() {
        return mComponent;
    }

    protected void initComponent() {
        mComponent = DaggerDusInjectComponent.builder()
                .dusInjectModule(getApplicationModule())
                .build();
    }

    // Creates the default notification channel on Android O and later
    public void initChannels(Context context) {
        // NotificationChannel exists only from API 26 (Android O), so earlier versions return
        // before touching it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel channel = new NotificationChannel(
                context.getString(R.string.default_notification_channel_id),
                context.getString(R.string.default_notification_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT
        );

        // Re-creating a channel with an existing id does not add a second channel, so this can run
        // on every start.
        notificationManager.createNotificationChannel(channel);
    }

}
