package in.ubee.private_;

import in.ubee.resources.exception.ErrorHandlerChain;

public class TaskFactory {

    /**
     * Created eagerly once per class load; create() always goes through this shared instance.
     */
    private static TaskFactory instance = new TaskFactory();

    /**
     * Static entry point that hands the config and reporter to the shared instance's createTask.
     */
    public static RequestTask create(RequestConfig config, ErrorHandlerChain errorReporter) {
        return instance.createTask(config, errorReporter);
    }

    /**
     * Creates a task that executes the specified request.
     *
     * @param requestConfig The request to execute.
     * @return a task
     */
    public RequestTask createTask(RequestConfig requestConfig, ErrorHandlerChain errorReporter) {
        return new RequestTaskImpl(requestConfig, errorReporter);
    }
}
