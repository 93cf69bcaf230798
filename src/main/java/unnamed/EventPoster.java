/*
 * Delivers events on the bus's executor: enqueue stores one pending post and schedules this
 * runnable once, and each run takes one post off the queue and invokes its subscriber.
 */
package unnamed;

public class EventPoster implements Runnable, PostHandler {
    public final PostQueue queue;
    public final EventHub eventBus;

    public EventPoster(EventHub eventBus) {
        this.eventBus = eventBus;
        this.queue = new PostQueue();
    }

    @Override
    public void enqueue(EventSubscription subscription, Object event) {
        QueuedPost pending = QueuedPost.obtain(subscription, event);
        queue.enqueue(pending);
        eventBus.getExecutor().execute(this);
    }

    @Override
    public void run() {
        QueuedPost pp = queue.poll();
        if (pp == null) {
            throw new IllegalStateException("No pending post available");
        } else {
            eventBus.invokeSubscriber(pp);
        }
    }
}
