package th.co.welvolix.Connection;

import java.io.IOException;

/**
 * Thrown by MainConnection's interceptor when the device has no active network. Callers show
 * its message with a Retry button.
 */
public class NoConnectivityException extends IOException {

    public NoConnectivityException() {
        super("No internet connection. Please check your network and try again.");
    }
}
