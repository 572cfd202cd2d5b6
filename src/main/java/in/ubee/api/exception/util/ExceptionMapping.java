/*
 * Converts any Throwable raised inside the SDK into the public UbeeAPIException type, picking the
 * message and subclass from the input's runtime type. parseException is the entry point: it lets
 * parseExceptionAux choose the result, then logs that result's message as a warning. The checks
 * form an ordered if/else chain. Each family (API, retail, retail map, advertisement, model) is
 * tested first by its parent type and then by its subtypes, so a subtype tested after its parent
 * would never be reached. The class holds no state.
 */
package in.ubee.api.exception.util;

import in.ubee.api.exception.AdvertisementException;
import in.ubee.api.exception.AdvertisementsUnavailableException;
import in.ubee.api.exception.InvalidAndroidSDKVersion;
import in.ubee.api.exception.MapInvalidImageException;
import in.ubee.api.exception.NetworkUnavailableException;
import in.ubee.api.exception.RetailException;
import in.ubee.api.exception.RetailMapException;
import in.ubee.api.exception.RetailMapImageInvalidException;
import in.ubee.api.exception.RetailMapImageNotFoundException;
import in.ubee.api.exception.RetailMapNotFoundException;
import in.ubee.api.exception.RetailNotFoundException;
import in.ubee.api.exception.UbeeAPIException;
import in.ubee.api.exception.UbeeUnavailableException;
import in.ubee.models.exceptions.InvalidMappingException;
import in.ubee.models.exceptions.ModelException;
import in.ubee.private_.ApiException;
import in.ubee.private_.AuthorizationException;
import in.ubee.private_.LogTags;
import in.ubee.private_.Logger;
import in.ubee.private_.NetworkException;
import in.ubee.resources.exception.UbeeException;

public final class ExceptionMapping
{
    private static final String TAG = LogTags.tag(ExceptionMapping.class);

    private ExceptionMapping()
    {
        // Avoid explicit or implicit instantiation
    }

    /**
     * Never returns null, because every branch of parseExceptionAux assigns a value. The warning
     * can therefore call getFormattedMessage unconditionally, and a null input still yields an
     * "Undefined Error" exception.
     */
    public static UbeeAPIException parseException(Throwable throwable)
    {
        UbeeAPIException ubeeAPIException = parseExceptionAux(throwable);
        Logger.warn( ubeeAPIException.getFormattedMessage() );

        return ubeeAPIException;
    }

    /**
     * Has no side effects, and the first matching branch wins. For example, a NetworkException
     * becomes a NetworkUnavailableException only because it is tested inside the ApiException
     * branch, before that branch's generic fallback.
     */
    private static UbeeAPIException parseExceptionAux(Throwable throwable)
    {
        UbeeAPIException ubeeAPIException;

        // A null Throwable is accepted and mapped to a generic error instead of failing.
        if (throwable == null)
        {
            ubeeAPIException = new UbeeAPIException("Undefined Error");
        }
        else if (throwable instanceof Exception)
        {
            Exception exception = (Exception) throwable;

            if (exception instanceof InvalidAndroidSDKVersion)
            {
                ubeeAPIException = new UbeeAPIException(UbeeException.getFormattedMessage(exception), exception);
            }
            else if (exception instanceof ApiException)
            {
                if (exception instanceof NetworkException)
                {
                    ubeeAPIException = new NetworkUnavailableException("The network is unavailable. Connect and try again", exception);
                }
                else if (exception instanceof AuthorizationException)
                {
                    ubeeAPIException = new UbeeAPIException("You do not have authorization to access this feature. Did you put your application id and secret?", exception);
                }
                else
                {
                    ubeeAPIException = new UbeeAPIException(UbeeException.getFormattedMessage(exception), exception);
                }
            }
            else if (exception instanceof RetailException)
            {
                if (exception instanceof RetailNotFoundException)
                {
                    // Only the retail id goes into the message; the original exception is not
                    // attached as the cause here.
                    ubeeAPIException = new UbeeAPIException("Invalid retail id " + ((RetailNotFoundException) exception).getRetailId());
                }
                else
                {
                    ubeeAPIException = new UbeeAPIException("An unregistered retail error was received", exception);
                }
            }
            else if (exception instanceof RetailMapException)
            {
                if (exception instanceof RetailMapNotFoundException)
                {
                    ubeeAPIException = new UbeeAPIException("Invalid retail map id " + ((RetailMapNotFoundException) exception).getRetailMapId());
                }
                else if (exception instanceof RetailMapImageNotFoundException)
                {
                    // A missing map image gets the same subtype as an invalid image in the
                    // MapInvalidImageException branch, so callers can handle both cases with one
                    // catch.
                    ubeeAPIException = new RetailMapImageInvalidException("No image was found for the selected retail map");
                }
                else
                {
                    ubeeAPIException = new UbeeAPIException("An unregistered retail map error was received", exception);
                }
            }
            else if (exception instanceof MapInvalidImageException)
            {
                ubeeAPIException = new RetailMapImageInvalidException(exception.getMessage(), exception);
            }
            else if (exception instanceof AdvertisementException)
            {
                if (exception instanceof AdvertisementsUnavailableException)
                {
                    ubeeAPIException = new UbeeAPIException("No advertisement available to the user at his current position", exception);
                }
                else
                {
                    ubeeAPIException = new UbeeAPIException("And unregistered advertisement exception was received", exception);
                }
            }
            else if (exception instanceof ModelException)
            {
                if (exception instanceof InvalidMappingException)
                {
                    // Mapping errors pass their own message through, while other model errors get
                    // a fixed text.
                    ubeeAPIException = new UbeeAPIException(exception.getMessage(), exception);
                }
                else
                {
                    ubeeAPIException = new UbeeAPIException("And unregistered model exception was received", exception);
                }
            }
            else if (exception instanceof UbeeAPIException)
            {
                // An exception that is already a UbeeAPIException and matched no earlier branch is
                // returned as is, so it is not wrapped a second time.
                ubeeAPIException = (UbeeAPIException) exception;
            }
            else if (exception instanceof RuntimeException)
            {
                // Unchecked exceptions put the original's formatted message in parentheses; here
                // throwable and exception are the same object.
                ubeeAPIException = new UbeeAPIException("Critical error occurred (" + UbeeException.getFormattedMessage(throwable) + ")", exception);
            }
            else
            {
                // An unregistered checked exception
                ubeeAPIException = new UbeeUnavailableException("An unregistered error was received");
            }
        }
        else if (throwable instanceof Error)
        {
            // Errors get the same wording as runtime exceptions, but no cause is attached.
            ubeeAPIException = new UbeeAPIException("Critical error occurred (" + UbeeException.getFormattedMessage(throwable) + ")");
        }
        else
        {
            // Reached only by a Throwable that is neither an Exception nor an Error.
            ubeeAPIException = new UbeeUnavailableException("An unregistered error was received");
        }

        return ubeeAPIException;
    }
}
