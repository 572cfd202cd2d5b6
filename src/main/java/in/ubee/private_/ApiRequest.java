package in.ubee.private_;

/**
 * Marks requests responsible to manage user session and make api requests.
 */
public abstract class ApiRequest<T> extends BaseRequest<T> {

    /**
     * Prepares this request with the given configuration before it runs.
     */
    public abstract void prepare(RequestConfig config);

    /**
     * Delivers the parsed result of this request.
     */
    public abstract void deliver(T t);

    /**
     * @return the session used by this request.
     */
    public abstract AuthSession getSession();
}
