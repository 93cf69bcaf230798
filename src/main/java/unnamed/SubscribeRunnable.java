/*
 * When run, passes the target to the bus's dispatcher together with a new DispatchTask that
 * carries the dispatcher and the sticky flag.
 */
package unnamed;

import unnamed.EventBusCore.DispatchTask;
import unnamed.EventBusCore.Dispatcher;

public class SubscribeRunnable implements Runnable {
    public final boolean sticky;
    public final EventBusCore bus;
    public final SubscriberTarget target;

    public SubscribeRunnable(EventBusCore bus, SubscriberTarget target, boolean sticky) {
        this.bus = bus;
        this.target = target;
        this.sticky = sticky;
    }

    @Override
    public void run() {
        Dispatcher disp = this.bus.dispatcher;
        disp.dispatch(new DispatchTask(disp, this.sticky), this.target);
    }
}
