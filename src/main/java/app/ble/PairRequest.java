package app.ble;

import kotlin.TuplesKt;

public final class PairRequest extends CommandRequest {

  private final int first;

  private final int second;

  public final int getFirst() {
    return this.first;
  }

  public final int getSecond() {
    return this.second;
  }

  public PairRequest(int first, int second) {
    super(Message.Type.PAIR, TuplesKt.to(StringDecoder.decodeTableInterned("", '\u0088', '\u00df', '\u0003'), first), TuplesKt.to(StringDecoder.decodeInterned("", '!', '\u0001'), second));
    this.first = first;
    this.second = second;
  }

}
