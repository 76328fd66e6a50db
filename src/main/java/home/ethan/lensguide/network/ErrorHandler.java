/*
 * Receives failed-request exceptions from network helpers, split by exception type.
 */
package home.ethan.lensguide.network;

import com.foxykeep.datadroid.exception.ConnectionException;

public interface ErrorHandler {
	public void handleRestClientException(ConnectionException e);
	public void handleOtherException(Exception e);
}
