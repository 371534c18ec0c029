package app.ble;

import java.util.ArrayList;
import java.util.List;

public class ItemCursor {
    private List<Item> items = new ArrayList<>();
    private int position;

    public void loadBytes(byte[] bytes, ItemParser parser) {
        items = parser.parse(bytes);
        position = 0;
    }

    public void loadSource(ItemSource source, ItemParser parser) {
        items = parser.parse(source);
        position = 0;
    }

    public void clear() {
        items = new ArrayList<>();
        position = 0;
    }

    public Item next() {
        return items.get(position++);
    }

    public boolean isAtEnd() {
        if(position == items.size())
            return true;
        else
            return false;
    }

    public boolean isAtStart() {
        if(position == 0 && !items.isEmpty()) {
            return true;
        }
        else
            return false;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        if(position >= items.size()) {
            throw new IllegalArgumentException(StringDecoder.decodeTableInterned("",'B', '\u009e', '\u0002'));
        }
        this.position = position;
    }
}
