package in.ubee.resources.exception;

import java.util.ArrayList;
import java.util.List;

/**
 * The error handlers of a request, asked in the order they were added.
 */
public class ErrorHandlerChain {

    private final List<ErrorHandler> handlers = new ArrayList<>();

    public ErrorHandlerChain add(ErrorHandler handler) {
        handlers.add(handler);
        return this;
    }

    /**
     * @return the exception of the first handler that takes the code's category, or null
     */
    public UbeeException toException(String code) {
        String category = code.contains(".") ? code.substring(0, code.indexOf('.')) : code;
        for (ErrorHandler handler : handlers) {
            if (handler.shouldHandler(category)) {
                try {
                    handler.handle(code);
                } catch (UbeeException e) {
                    return e;
                }
            }
        }
        return null;
    }
}
