/*
 * Implements the web API over one shared OkHttpClient. Most endpoints get a URL built from a
 * relative path and a sorted query map, signed with UrlSignUtils and prefixed with the base URL
 * from resources. Each call runs a blocking execute(), logs the URL and body through Timber, and
 * either parses the body with Gson or turns a non-2xx reply into a ServiceException parsed from
 * that body. The slider and emergency calls skip signing and take full URLs from string resources
 * instead.
 */
package air.dus.airport.service.api;

import air.DUS.Airport.R;
import air.dus.airport.app.DusApplication;
import air.dus.airport.entity.SliderItem;
import air.dus.airport.entity.emergency.EmergencyMessage;
import air.dus.airport.entity.flight.Airline;
import air.dus.airport.entity.flight.Airport;
import air.dus.airport.entity.flight.FlightDetails;
import air.dus.airport.entity.parking.CarPark;
import air.dus.airport.entity.request.RequestLanguage;
import air.dus.airport.entity.request.RequestParams;
import air.dus.airport.entity.response.FlightDetailsResponse;
import air.dus.airport.entity.response.SearchFlightsResponse;
import air.dus.airport.entity.response.ServiceError;
import air.dus.airport.entity.response.UpdateFiltersResponse;
import air.dus.airport.entity.waitingtimes.TerminalWaitingTime;
import air.dus.airport.utils.DateDeserializer;
import air.dus.airport.utils.UrlSignUtils;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import javax.net.ssl.SSLSocketFactory;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ServiceApi implements DusWebApi {
	/**
	 * Shared by every request, so a socket factory set through setSslSocketFactory applies to all
	 * calls made after it.
	 */
	private final OkHttpClient client = new OkHttpClient();
	/**
	 * Supplies the base URL, credentials, URLs and language codes from string resources, and the
	 * application object for RequestParams.
	 */
	private final Context context;

	public ServiceApi(Context context) {
		this.context = context;
	}

	protected void setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
		client.setSslSocketFactory(sslSocketFactory);
	}

	private String getApiBaseUrl() {
		return context.getString(R.string.apiBaseUrl);
	}

	/**
	 * Query entries are appended in the SortedMap's key order, URI-encoded for the URL and raw for
	 * the signed string. Example: path "flights/search/" with {b="x y", a="1"} gives the URL
	 * "flights/search/?a=1&b=x%20y" and the signed string "flights/search/?a=1&b=x y". Then
	 * "&sig=<hmac>" is appended and the base URL is put in front. With a null or empty query map,
	 * the path is returned as given, with no base URL and no sig.
	 */
	private String preparePostRequestUrl(String url, SortedMap<String, String> queryParams, SortedMap<String, String> formParams) {
		StringBuilder request = new StringBuilder();
		// Form entries become key=encoded-value pairs joined by '&', with no leading separator.
		// This text only feeds the signature and is never put into the URL.
		if (formParams != null && formParams.size() > 0) {
			String s = "";
			for (Map.Entry<String, String> entry : formParams.entrySet()) {
				request.append(s).append(entry.getKey()).append("=").append(Uri.encode(entry.getValue()));
				s = "&";
			}
		}

		StringBuilder requestUrl = new StringBuilder();
		StringBuilder requestUrlToSign = new StringBuilder();
		requestUrl.append(url);
		requestUrlToSign.append(url);

		if (queryParams != null && queryParams.size() > 0) {
			String s = "?";
			for (Map.Entry<String, String> entry : queryParams.entrySet()) {
				requestUrl.append(s).append(entry.getKey()).append('=').append(Uri.encode(entry.getValue()));
				requestUrlToSign.append(s).append(entry.getKey()).append('=').append(entry.getValue());
				s = "&";
			}

			// The signature covers the unencoded query followed by the encoded form body
			if (request.length() > 0) {
				// No separator is inserted, so query "?a=1" and form "token=t" are signed as
				// "...?a=1token=t".
				requestUrlToSign.append(request.toString());
			}
			String hmac = UrlSignUtils.stringToHmacSha1(requestUrlToSign.toString());
			requestUrl.append("&sig=").append(hmac);
			// The base URL is prefixed only after signing, so the signature covers just the
			// relative path and parameters.
			requestUrl.insert(0, getApiBaseUrl());
		}

		return requestUrl.toString();
	}

	/**
	 * GET variant: no form body enters the signature.
	 */
	private String prepareRequestUrl(String url, SortedMap<String, String> queryParams) {
		return preparePostRequestUrl(url, queryParams, null);
	}

	@Override
	public SearchFlightsResponse searchFlights(SortedMap<String, String> searchParams)
			throws JSONException, JsonParseException, IOException, ServiceException {
		// searchParams must be non-empty to get an absolute, signed URL.
		String requestUrl = prepareRequestUrl("flights/search/", searchParams);
		Timber.tag("searchFlights").d(requestUrl);
		Request request = new Request.Builder()
				.url(requestUrl)
				.build();

		Response response = client.newCall(request).execute();
		// The body is read once, before the status check, so the same text serves both the error
		// parse and the success parse.
		String resultString = response.body().string();
		Timber.tag("searchFlights").d(resultString);
		if (!response.isSuccessful()) {
			// A non-2xx reply is parsed as a ServiceError, whose message becomes the exception
			// message.
			ServiceError error = new Gson().fromJson(resultString, ServiceError.class);
			throw new ServiceException(error);
		}

		// DateDeserializer is registered for the DateTime fields of the response.
		Gson gson = new GsonBuilder().registerTypeAdapter(DateTime.class, new DateDeserializer()).create();
		return gson.fromJson(resultString, SearchFlightsResponse.class);
	}

	@Override
	public List<CarPark> getCarParks() throws JSONException, JsonParseException, IOException {
		// The cast requires the application object to be a DusApplication; any other type fails
		// with ClassCastException.
		RequestParams requestParams = new RequestParams((DusApplication)context.getApplicationContext());
		requestParams.addParam(RequestParams.CAR_PARK_DETAILS, "1");
		// Joda's toString gives the current time as an ISO-8601 string.
		requestParams.addParam(RequestParams.TIME, DateTime.now().toString());
		final String requestUrl = prepareRequestUrl("parking/list/", requestParams.getParams());
		Timber.tag("getCarParks").d(requestUrl);
		Request request = new Request.Builder()
				.url(requestUrl)
				.build();
		// The status code is not examined. Any body goes to Gson, and a body that is not a JSON
		// array ends in a JsonParseException.
		String jsonString = client.newCall(request).execute().body().string();

		return new Gson().fromJson(jsonString, new TypeToken<List<CarPark>>(){}.getType());
	}

	@Override
	public List<TerminalWaitingTime> getWaitingTimes() throws JSONException, JsonParseException, IOException {
		RequestParams requestParams = new RequestParams((DusApplication)context.getApplicationContext());
		requestParams.addParam(RequestParams.TIME, DateTime.now().toString());
		// The language code comes from a resource, so it follows resource selection for the device
		// locale rather than a RequestLanguage argument.
		requestParams.addParam(RequestParams.LANGUAGE, context.getString(R.string.waiting_times_language_code));
		final String requestUrl = prepareRequestUrl("waiting-times/list/", requestParams.getParams());
		Timber.tag("getWaitingTimes").d(requestUrl);

		Request request = new Request.Builder()
				.url(requestUrl)
				.build();
		// As in getCarParks, the body is parsed whatever the status.
		String jsonString = client.newCall(request).execute().body().string();

		return new Gson().fromJson(jsonString, new TypeToken<List<TerminalWaitingTime>>(){}.getType());
	}

	@Override
	public FlightDetails getFlightDetails(SortedMap<String, String> detailsParams)
			throws JSONException, JsonParseException, IOException, ServiceException {
		// This is the same flights/detail/ request as getFlightsDetails, but it returns only the
		// response's first flight.
		return getFlightsDetailsResponse(detailsParams).getFirstFlight();
	}

	@Override
	public List<FlightDetails> getFlightsDetails(SortedMap<String, String> query)
			throws JSONException, JsonParseException, IOException, ServiceException {
		return getFlightsDetailsResponse(query).getFlights();
	}

	/**
	 * Shared by both detail methods: a signed GET, a ServiceException on non-2xx, and a Gson parse
	 * with the DateTime adapter.
	 */
	private FlightDetailsResponse getFlightsDetailsResponse(SortedMap<String, String> detailsParams)
			throws JSONException, JsonParseException, IOException, ServiceException {
		String requestUrl = prepareRequestUrl("flights/detail/", detailsParams);
		Timber.tag("getFlightsDetails").d(requestUrl);
		Request request = new Request.Builder()
				.url(requestUrl)
				.build();
		Response response = client.newCall(request).execute();
		String resultString = response.body().string();
		Timber.tag("getFlightsDetails").d(resultString);
		if (!response.isSuccessful()) {
			ServiceError error = new Gson().fromJson(resultString, ServiceError.class);

			throw new ServiceException(error);
		}

		Gson gson = new GsonBuilder().registerTypeAdapter(DateTime.class, new DateDeserializer()).create();
		return gson.fromJson(resultString, FlightDetailsResponse.class);
	}

	@Override
	public UpdateFiltersResponse getFilters(SortedMap<String, String> filterParams)
			throws JSONException, JsonParseException, IOException, ServiceException {
		// Filled from two sequential requests. If either fails, the exception propagates and no
		// partial result is returned.
		UpdateFiltersResponse response = new UpdateFiltersResponse();
		String requestUrl = prepareRequestUrl("airports/list/", filterParams);
		Timber.tag("getCitiesFilter").d(requestUrl);
		Request request = new Request.Builder()
				.url(requestUrl)
				.build();
		Response requestResponse = client.newCall(request).execute();
		String resultString = requestResponse.body().string();
		Timber.tag("getCitiesFilter").d(resultString);
		if (!requestResponse.isSuccessful()) {
			ServiceError error = new Gson().fromJson(resultString, ServiceError.class);
			throw new ServiceException(error);
		}

		// For a List type token Gson builds an ArrayList, which makes this assignment work at
		// runtime.
		ArrayList<Airport> airports = new Gson().fromJson(resultString, new TypeToken<List<Airport>>() {
		}.getType());
		response.setAirports(airports);

		// The same filterParams are reused, and each request gets its own signature over its own
		// path.
		requestUrl = prepareRequestUrl("airlines/list/", filterParams);
		Timber.tag("getAirlinesFilter").d(requestUrl);
		request = new Request.Builder()
				.url(requestUrl)
				.build();
		requestResponse = client.newCall(request).execute();
		resultString = requestResponse.body().string();
		Timber.tag("getAirlinesFilter").d(resultString);
		if (!requestResponse.isSuccessful()) {
			ServiceError error = new Gson().fromJson(resultString, ServiceError.class);

			throw new ServiceException(error);
		}

		ArrayList<Airline> airlines = new Gson().fromJson(resultString, new TypeToken<List<Airline>>() {
		}.getType());
		response.setAirlines(airlines);

		return response;
	}

	/**
	 * Shared POST path for push registration. pushReg is both the form body and part of the signed
	 * string, while request supplies the signed query. It returns true on a 2xx reply and throws
	 * otherwise, so it never returns false. pushReg is iterated directly and must not be null.
	 */
	private boolean requestPush(SortedMap<String, String> request, SortedMap<String, String> pushReg, String url, String logTag)
			throws JSONException, JsonParseException, IOException, ServiceException  {
		// FormEncodingBuilder encodes the sent body itself. The signed copy of the same map is
		// encoded with Uri.encode inside preparePostRequestUrl.
		FormEncodingBuilder formBody = new FormEncodingBuilder();
		for (Map.Entry<String, String> pushRegValue : pushReg.entrySet()) {
			formBody.add(pushRegValue.getKey(), pushRegValue.getValue());
		}

		String requestUrl = preparePostRequestUrl(url, request, pushReg);
		Timber.tag(logTag).d(requestUrl);
		Request httpRequest = new Request.Builder()
				.url(requestUrl)
				.post(formBody.build())
				.build();

		Response response = client.newCall(httpRequest).execute();
		String resultString = response.body().string();
		Timber.tag(logTag).d(resultString);
		if (!response.isSuccessful()) {
			ServiceError error = new Gson().fromJson(resultString, ServiceError.class);

			throw new ServiceException(error);
		}

		return true;
	}

	@Override
	public boolean registerPush(SortedMap<String, String> request, SortedMap<String, String> pushReg)
			throws JSONException, JsonParseException, IOException, ServiceException {
		// Register and unregister differ only in path and log tag.
		return requestPush(request, pushReg, "push/gcm/register/", "registerPush");
	}

	@Override
	public boolean unregisterPush(SortedMap<String, String> request, SortedMap<String, String> pushReg)
			throws JSONException, JsonParseException, IOException, ServiceException {
		return requestPush(request, pushReg, "push/gcm/unregister/", "unregisterPush");
	}

	@Override
	public SliderItem getSliderItem(String itemKey, RequestLanguage language) throws JSONException, JsonParseException, IOException {
		// The key is set before the request, so the returned item carries it even when the call
		// fails.
		SliderItem item = new SliderItem();
		item.setApiKey(itemKey);
		String uri = context.getString(R.string.urlTeaser);
		String path = uri + "?item=" + Uri.encode(itemKey);
		// DE selects "de-de"; any other value, including null, selects "en".
		path += "&lang=" + (language == RequestLanguage.DE ? "de-de" : "en");
		Timber.tag("getSliderItem").d(path);
		// This URL is not signed; the teaser endpoint receives a username and password header read
		// from string resources.
		Request request = new Request.Builder()
				.url(path)
				.addHeader("X-Scitemwebapi-Username", context.getString(R.string.webapiUsername))
				.addHeader("X-Scitemwebapi-Password", context.getString(R.string.webapiPassword))
				.build();
		Response response = client.newCall(request).execute();

		String jsonString = response.body().string();
		if (response.isSuccessful()) {
			SliderItemResponse sliderItemResponse = new Gson().fromJson(jsonString, SliderItemResponse.class);
			item.setImage(sliderItemResponse.imageUrl);
			item.setDescription(sliderItemResponse.text);
			item.setLink(sliderItemResponse.link);
			Timber.tag("getSliderItemResponse").d("Response successful.");
		} else {
			// On failure only the API key is set; image, description and link stay unset.
			Timber.tag("getSliderItemResFailure").d("Response failed.");
		}

		return item;
	}

	@Override
	public EmergencyMessage getEmergencyMessageTicker(EmergencyMessage.Type type, RequestLanguage language) throws IOException {
		// Each type names its own URL resource, so no base URL or signature is involved.
		String url = context.getString(type.getUrlStringRes());
		// Only the ticker takes a language. EN selects "en" and anything else "de-de", the reverse
		// of getSliderItem's default.
		if (type == EmergencyMessage.Type.Ticker)
			url = url + "?lang=" + (language == RequestLanguage.EN ? "en" : "de-de");
		Timber.d(url);
		Request request = new Request.Builder().url(url).build();
		Response response = client.newCall(request).execute();
		// A failed status or missing body falls through to an empty EmergencyMessage rather than
		// an exception.
		if (response.isSuccessful() && response.body() != null) {
			String json = response.body().string();
			Timber.d(json);
			try {
				JSONObject jsonObject = new JSONObject(json);
				if (type == EmergencyMessage.Type.Ticker) {
					// getString throws JSONException when a key is absent, so a ticker reply must
					// contain Enabled, Text, Color and Link.
					return new EmergencyMessage(jsonObject.getString("Enabled"),
							jsonObject.getString("Text"),
							jsonObject.getString("Color"),
							jsonObject.getString("Link"),
							EmergencyMessage.Type.Ticker);
				} else {
					// A dark-site reply needs only Enabled and Site.
					return new EmergencyMessage(jsonObject.getString("Enabled"),
							jsonObject.getString("Site"),
							EmergencyMessage.Type.DarkSite);
				}
			} catch (JSONException e) {
				// Parse errors are printed and swallowed, which is why only IOException is
				// declared. The empty message below is then returned.
				e.printStackTrace();
			}
		}
		return new EmergencyMessage();
	}

	/**
	 * Gson target for the teaser JSON; SerializedName maps the capitalised keys Image, Text and
	 * Link onto these fields.
	 */
	private static class SliderItemResponse {
		@SerializedName("Image")
		public String imageUrl;
		@SerializedName("Text")
		public String text;
		@SerializedName("Link")
		public String link;

	}
}
