package app.util;

import java.util.Map;
import java.util.function.Function;

import model.WidgetItem;

/** Mode 0: a map entry's value; 1: a widget item's finished flag; 2: its crossId. */
public final class MapEntryExtractor implements Function {
    public final int mode;

    public MapEntryExtractor(int mode) {
        this.mode = mode;
    }

    @Override
    public Object apply(Object obj) {
        switch (mode) {
            case 0:
                return ((Map.Entry) obj).getValue();
            case 1:
                return ((WidgetItem) obj).finished;
            default:
                return ((WidgetItem) obj).crossId;
        }
    }
}
