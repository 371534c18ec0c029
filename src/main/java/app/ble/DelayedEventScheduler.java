package app.ble;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DelayedEventScheduler implements EventHandler<ScheduledEvent<EventType>> {
    private static final Logger LOG = LoggerFactory.getLogger(DelayedEventScheduler.class);

    private DelayedTask<ScheduledEvent<EventType>> timerThree;
    private DelayedTask<ScheduledEvent<EventType>> timerFour;
    private DelayedTask<ScheduledEvent<EventType>> timerOne;
    private DelayedTask<ScheduledEvent<EventType>> timerTwo;

    private EventSink<EventType> sink;

    public void configure(TaskScheduler scheduler, EventSink<EventType> sink, long timerOneDuration, long timerTwoDuration, long timerThreeDuration, long timerFourDuration) {
        this.sink = sink;
        timerOne = new DelayedTask<>(scheduler, this, timerOneDuration, true);
        timerTwo = new DelayedTask<>(scheduler, this, timerTwoDuration, true);
        timerThree = new DelayedTask<>(scheduler, this, timerThreeDuration, true);
        timerFour = new DelayedTask<>(scheduler, this, timerFourDuration, true);
    }

    public synchronized void scheduleThree() {
        scheduleEvent(timerThree, EventType.EVENT_THREE);
    }

    public synchronized void scheduleFour() {
        scheduleEvent(timerFour, EventType.EVENT_FOUR);
    }

    public synchronized void scheduleOne() {
        scheduleEvent(timerOne, EventType.EVENT_ONE);
    }

    public synchronized void scheduleTwo() {
        scheduleEvent(timerTwo, EventType.EVENT_TWO);
    }
    public synchronized void cancelThree() {
        cancelEvent(timerThree, EventType.EVENT_THREE);
    }

    public synchronized void cancelFour() {
        cancelEvent(timerFour, EventType.EVENT_FOUR);
    }

    public synchronized void cancelOne() {
        cancelEvent(timerOne, EventType.EVENT_ONE);
    }

    public synchronized void cancelTwo() {
        cancelEvent(timerTwo, EventType.EVENT_TWO);
    }

    public void cancelAll() {
        cancelThree();
        cancelFour();
        cancelOne();
        cancelTwo();
    }

    private static void scheduleEvent(DelayedTask<ScheduledEvent<EventType>> task, EventType eventType) {
        if (task.isScheduled()) {
            throw new RecoverableException(eventType.label + StringDecoder.decodeInterned("",'\u00c3', '\u0004'), true);
        }

        final ScheduledEvent<EventType> event = new ScheduledEvent<>(eventType, task.getDelay());
        new StringBuilder(StringDecoder.decodeInterned("",'h', '\u0005')).append(eventType.label).append(StringDecoder.decodeInterned("",'Y', '\0'));
        Integer.valueOf(event.hashCode());
        Long.valueOf(task.getDelay());
        task.scheduleWithResult(event);
    }

    private static void cancelEvent(DelayedTask<ScheduledEvent<EventType>> task, EventType eventType) {
        if (task.isScheduled()) {
            new StringBuilder(StringDecoder.decodeInterned("",'\u000b', '\u0001')).append(eventType.label).append(StringDecoder.decodeInterned("",'\u00d9', '\0'));
            task.cancel();
        }
    }

    @Override
    public void onEvent(ScheduledEvent<EventType> event) {
        sink.accept(event.getPayload(), event.getTime());
    }

    public interface EventSink<T> {
        void accept(T event, long time);
    }
}
