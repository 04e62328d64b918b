/*
 * Injects members into RequestParams. It holds a provider of RequestProvider, and injectMembers
 * fetches an instance and assigns it to the protected requestProvider field, which it can reach
 * because it is in the same package. The static helper assigns an instance the caller already
 * holds.
 */
package air.dus.airport.entity.request;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RequestParams_MembersInjector implements MembersInjector<RequestParams> {

    private final Provider<RequestProvider> requestProvider;


    public RequestParams_MembersInjector(Provider<RequestProvider> requestProvider) {
        this.requestProvider = requestProvider;
    }

    public static MembersInjector<RequestParams> create(Provider<RequestProvider> requestProvider) {
        return new RequestParams_MembersInjector(requestProvider);
    }

    @Override
    public void injectMembers(RequestParams instance) {
        injectRequestProvider(instance, requestProvider.get());
    }

    public static void injectRequestProvider(RequestParams instance, RequestProvider requestProvider) {
        instance.requestProvider = requestProvider;
    }

}
