/*
 * One-shot Runnable that lets another thread block in await until execute has finished, whether it
 * returned or threw.
 */
package in.ubee.private_;

public abstract class SyncRunnable implements Runnable {

    private boolean finished;

    @Override
    public final void run() {
        if (finished) {
            throw new RuntimeException("SyncRunnable should be used only once");
        }
        try {
            execute();
        } finally {
            // Setting and notifying in finally means a throwing execute still releases waiters.
            synchronized (this) {
                finished = true;
                this.notifyAll();
            }
        }
    }

    public void await() {
        synchronized (this) {
            while (!finished) {
                try {
                    // Interrupts are swallowed and the loop keeps waiting; the loop also guards
                    // against spurious wakeups.
                    this.wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public abstract void execute();
}
