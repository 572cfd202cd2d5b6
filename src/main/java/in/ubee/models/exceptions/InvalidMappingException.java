/*
 * Signals that JSON could not be mapped to or from a model; both constructors only forward to
 * ModelException.
 */
package in.ubee.models.exceptions;

public class InvalidMappingException extends ModelException
{

    private static final long serialVersionUID = -8016750570813760376L;

    public InvalidMappingException(String message, Exception cause)
    {
        super(message, cause);
    }

    public InvalidMappingException(String message)
    {
        super(message);
    }

}
