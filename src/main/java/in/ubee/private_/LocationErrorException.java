/*
 * Base exception for location API errors, with a shared ErrorHandler that maps server error names
 * to specific subclasses.
 */
package in.ubee.private_;

import in.ubee.api.exception.UbeeAPIException;
import in.ubee.resources.exception.ErrorHandler;
import in.ubee.resources.exception.UbeeException;

public class LocationErrorException extends UbeeAPIException {
    public static final ErrorHandler errorHandler = new ErrorHandler() {
        // Claims only the exact category string "location".
        @Override
        public boolean shouldHandler(String s) {
            return s.equals("location");
        }

        // Never returns normally, because every branch throws. Only timeout and unable_to_locate
        // get their own types. The HTTP-method, invalid-request and internal-server names, and any
        // unlisted name, all throw InvalidRequestException with a matching message.
        @Override
        public void handle(String errorName) throws UbeeException {
            switch (errorName) {
                case "location.timeout":
                    throw new LocationTimeoutException();
                case "location.unable_to_locate":
                    throw new UnableToLocateException("Unable to locate");
                case "location.unimplemented_http_method":
                    throw new InvalidRequestException("Invalid HTTP Request");
                case "location.request_invalid":
                    throw new InvalidRequestException("Invalid Location Request");
                case "location.internal_server_error":
                    throw new InvalidRequestException("Internal Server Error");
                default:
                    throw new InvalidRequestException("Unregistered Error");

            }
        }
    };

    public LocationErrorException(String message) {
        super(message);
    }
}
