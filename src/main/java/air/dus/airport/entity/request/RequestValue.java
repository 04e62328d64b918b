/*
 * Holds constant request values as strings. The private constructor blocks instantiation.
 */
package air.dus.airport.entity.request;

public final class RequestValue {

    public static final String COLLECTOR = "1";
    public static final String DEPARTURE = "D";
    public static final String ARRIVAL = "A";

    private RequestValue() {}

}
