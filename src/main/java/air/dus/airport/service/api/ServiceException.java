/*
 * Checked exception whose message is the server's error text from a parsed ServiceError.
 */
package air.dus.airport.service.api;

import air.dus.airport.entity.response.ServiceError;

public class ServiceException extends Exception {

	public ServiceException(ServiceError error) {
		super(error.getErrorMessage());
	}
}
