/*
 * Declares the calls the app makes to the airport web service: flight search and details, airport
 * and airline filter lists, car parks, terminal waiting times, push registration, slider content
 * and emergency messages. Each call returns parsed entities and reports transport, parse and
 * server errors as checked exceptions.
 */
package air.dus.airport.service.api;

import air.dus.airport.entity.SliderItem;
import air.dus.airport.entity.emergency.EmergencyMessage;
import air.dus.airport.entity.flight.FlightDetails;
import air.dus.airport.entity.parking.CarPark;
import air.dus.airport.entity.request.RequestLanguage;
import air.dus.airport.entity.response.SearchFlightsResponse;
import air.dus.airport.entity.response.UpdateFiltersResponse;
import air.dus.airport.entity.waitingtimes.TerminalWaitingTime;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.List;
import java.util.SortedMap;

import org.json.JSONException;

public interface DusWebApi {
	/**
	 * Parameters are passed as a SortedMap, which fixes the key order for any URL built from them.
	 * ServiceException signals an error reply from the server.
	 */
	SearchFlightsResponse searchFlights(SortedMap<String, String> request)
		throws JSONException, JsonParseException, IOException, ServiceException;

	List<CarPark> getCarParks() throws JSONException, JsonParseException, IOException;

	List<TerminalWaitingTime> getWaitingTimes() throws JSONException, JsonParseException, IOException;
	
	FlightDetails getFlightDetails(SortedMap<String, String> request)
		throws JSONException, JsonParseException, IOException, ServiceException;

	List<FlightDetails> getFlightsDetails(SortedMap<String, String> request)
		throws JSONException, JsonParseException, IOException, ServiceException;

	UpdateFiltersResponse getFilters(SortedMap<String, String> request)
		throws JSONException, JsonParseException, IOException, ServiceException;

	boolean registerPush(SortedMap<String, String> request, SortedMap<String, String> pushReg)
		throws JSONException, JsonParseException, IOException, ServiceException;
	
	boolean unregisterPush(SortedMap<String, String> request, SortedMap<String, String> pushReg)
		throws JSONException, JsonParseException, IOException, ServiceException;
	
	/**
	 * ServiceException is not declared here. In ServiceApi a failed reply still yields an item,
	 * with only its key set.
	 */
	SliderItem getSliderItem(String item, RequestLanguage language)
		throws JSONException, JsonParseException, IOException;

	/**
	 * Only IOException is declared, so the implementation must handle JSON errors itself.
	 */
	EmergencyMessage getEmergencyMessageTicker(EmergencyMessage.Type type, RequestLanguage language)
			throws IOException;
}
