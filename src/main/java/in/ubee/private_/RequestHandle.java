/*
 * Tracks one request's lifecycle (null before it starts, then RUNNING, FINISHED or CANCELED) along
 * with the Future and RequestTask it can stop. State changes take the handle's lock, so finishing
 * and cancelling from different threads do not race.
 */
package in.ubee.private_;

import java.util.concurrent.Future;

public final class RequestHandle<T> {

	private final BaseRequest<T> request;

	private RequestState state;
	private RequestTask task;
	private Future<T> future;

	RequestHandle(BaseRequest<T> request) {
		this.request = request;
	}

	/**
	 * Cancels the task only if it has not already finished, so completed work is not
	 * interrupted.
	 */
	public synchronized void finish() {
		// CANCELED is terminal: finishing a cancelled handle keeps it cancelled.
		if (state != RequestState.CANCELED) state = RequestState.FINISHED;
		if (task != null && !task.isFinished()) task.cancel();
	}

	public synchronized boolean isActive() {
		return state != RequestState.CANCELED && state != RequestState.FINISHED;
	}

	public synchronized boolean isCancelled() {
		return state == RequestState.CANCELED;
	}

	public synchronized boolean finishIfActive() {
		// The check and the finish happen under one lock, so of two racing callers only one sees
		// true.
		boolean active = isActive();
		if (active) finish();
		return active;
	}

	public synchronized void markRunning() {
		if (state != RequestState.CANCELED) state = RequestState.RUNNING;
	}

	public void cancel() {
		synchronized (this) {
			state = RequestState.CANCELED;
			if (future != null) {
				// Interrupts a worker blocked in the request; notifyAll then wakes any thread
				// waiting on this handle.
				future.cancel(true);
			}
			if (task != null) {
				task.cancel();
			}
			synchronized (this) {
				this.notifyAll();
			}
		}
	}

	public BaseRequest<T> getRequest() {
		return request;
	}

	public RequestTask getTask() {
		return task;
	}

	public synchronized void setTask(RequestTask task) {
		this.task = task;
	}

	public synchronized void setFuture(Future<T> future) {
		this.future = future;
	}
}
