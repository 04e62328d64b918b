/*
 * Declares the Dagger object graph built from DusInjectModule. Dagger generates an implementation
 * that fills the @Inject members of the listed activities, async tasks and request parameters, and
 * hands out the car park updater and web API directly. Callers build one component and pass each
 * object to its matching inject method before that object uses its dependencies.
 */
package air.dus.airport.app.inject;

import air.dus.airport.activity.FlightsActivity;
import air.dus.airport.activity.NavigationActivity;
import air.dus.airport.activity.ParkReminderActivity;
import air.dus.airport.activity.WebviewActivity;
import air.dus.airport.entity.request.RequestParams;
import air.dus.airport.service.api.DusWebApi;
import air.dus.airport.service.asynctask.CheckEmergencyAsyncTask;
import air.dus.airport.service.asynctask.FlightDetailsAsyncTask;
import air.dus.airport.service.asynctask.LoadSliderAsyncTask;
import air.dus.airport.service.asynctask.MyFlightDetailsAsyncTask;
import air.dus.airport.service.asynctask.MyFlightsAsyncTask;
import air.dus.airport.service.asynctask.RegisterPushAsyncTask;
import air.dus.airport.service.asynctask.SearchFlightsAsyncTask;
import air.dus.airport.service.asynctask.UnregisterPushAsyncTask;
import air.dus.airport.service.asynctask.UpdateFiltersAsyncTask;
import air.dus.airport.service.asynctask.WaitingTimesAsyncTask;
import air.dus.airport.utils.CarParksUpdater;

import dagger.Component;

import javax.inject.Singleton;

/**
 * Singleton-scoped bindings from the module are created once per component instance, so objects
 * share them only when every caller uses the same component.
 */
@Singleton
@Component(modules = DusInjectModule.class)
public interface DusInjectComponent {

        void inject(FlightsActivity activity);

        void inject(NavigationActivity activity);

        void inject(WebviewActivity activity);

        void inject(ParkReminderActivity activity);

        void inject(RequestParams requestParams);

        void inject(MyFlightsAsyncTask myFlightsAsyncTask);

        void inject(RegisterPushAsyncTask registerPushAsyncTask);

        void inject(UnregisterPushAsyncTask unregisterPushAsyncTask);

        void inject(SearchFlightsAsyncTask searchFlightsAsyncTask);

        void inject(FlightDetailsAsyncTask flightDetailsAsyncTask);

        void inject(WaitingTimesAsyncTask waitingTimesAsyncTask);

        void inject(CheckEmergencyAsyncTask checkEmergencyAsyncTask);

        void inject(UpdateFiltersAsyncTask updateFiltersAsyncTask);

        void inject(LoadSliderAsyncTask loadSliderAsyncTask);

        void inject(MyFlightDetailsAsyncTask myFlightDetailsAsyncTask);

        /**
         * Returns the same scoped instance that the inject methods give to fields.
         */
        CarParksUpdater getCarParksUpdater();

        /**
         * Provision methods like this one serve code that has no inject method of its own.
         */
        DusWebApi getApi();
}
