/*
 * Delivers event objects to EventReceivers on the application's main thread. Receivers register
 * against an exact payload class in a static map shared by the whole process. dispatchEvent()
 * posts a message to a Handler bound to the main Looper, and the Handler's handleMessage() calls
 * deliverEvent(), which looks the receivers up a second time at delivery and calls each one with
 * the payload.
 */
package app.ble;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.assaabloy.mobilekeys.api.EventReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventDispatcher
{
	private static final Logger logger = LoggerFactory.getLogger(EventDispatcher.class);
	private static final Object instanceLock = new Object();
	/**
	 * Keys are compared by exact class: a payload whose class is a subclass of a registered class
	 * finds no receivers.
	 */
	private static final Map<Class<?>, Set<EventReceiver>> receiversByClass = new HashMap<>();

	private final Handler handler;
	private static EventDispatcher instance;

	private EventDispatcher(Context context) {
		class EventHandler extends Handler
		{
			public EventHandler(Looper looper) {
				super(looper);
			}

			@Override
			public void handleMessage(Message message) {
				if (!deliverEventFor(EventDispatcher.this, (Event) message.obj)) {
					super.handleMessage(message);
				}
			}
		}

		handler = new EventHandler(context.getMainLooper());
	}

	public static EventDispatcher getInstance(Context context) {
		synchronized (instanceLock) {
			if (instance == null) {
				// The application context is stored rather than the caller's, so the single
				// instance keeps no reference to an activity or similar short-lived context.
				instance = new EventDispatcher(context.getApplicationContext());
			}
			return instance;
		}
	}

	public void dispatchEvent(Object payload) {
		synchronized (receiversByClass) {
			// When nothing is registered for the payload's class, the event is dropped at once and
			// no message is posted.
			if (receiversByClass.get(payload.getClass()) == null) {
				return;
			}
			Event event = new Event();
			event.payload = payload;
			Message message = handler.obtainMessage(0, event);
			handler.sendMessage(message);
		}
	}

	public void registerReceiver(EventReceiver receiver, Class<?> eventClass) {
		synchronized (receiversByClass) {
			Set<EventReceiver> receivers = receiversByClass.get(eventClass);
			if (receivers == null) {
				receivers = new HashSet<>();
				receiversByClass.put(eventClass, receivers);
			}
			receivers.add(receiver);
		}
	}

	public void unregisterReceiver(EventReceiver receiver, Class<?> eventClass) {
		synchronized (receiversByClass) {
			Set<EventReceiver> receivers = receiversByClass.get(eventClass);
			if (receivers != null) {
				receivers.remove(receiver);
				if (receivers.isEmpty()) {
					// Removing the empty set lets dispatchEvent() drop events for this class
					// straight away.
					receiversByClass.remove(eventClass);
				}
			}
		}
	}

	private boolean deliverEvent(Event event) {
		synchronized (receiversByClass) {
			Set<EventReceiver> receivers = receiversByClass.get(event.payload.getClass());
			// A receiver may have been removed between posting and delivery; returning false makes
			// handleMessage() fall back to the default Handler behaviour.
			if (receivers == null || receivers.isEmpty()) {
				return false;
			}
			// The loop runs over a copy, so a receiver that registers or unregisters during
			// onEvent on this thread does not disturb the iteration. This works because the lock
			// is reentrant.
			List<EventReceiver> snapshot = new ArrayList<>(receivers);
			for (EventReceiver receiver : snapshot) {
				receiver.onEvent(event.payload);
			}
			return true;
		}
	}

	public static boolean deliverEventFor(EventDispatcher dispatcher, Event event) {
		return dispatcher.deliverEvent(event);
	}

	private static class Event
	{
		public Object payload;

		private Event() {}
	}
}
