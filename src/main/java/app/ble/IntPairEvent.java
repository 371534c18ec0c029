package app.ble;

import kotlin.TuplesKt;

public final class IntPairEvent extends BaseEvent {
    public IntPairEvent(int value) {
        super(Message.Kind.COUNTER, TuplesKt.to(StringDecoder.decodeInterned("", '\u000b', '\0'), value));
    }
}
