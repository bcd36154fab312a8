package model;

/** A todo as the widget cache keeps it; items with the same crossId are the same item. */
public class WidgetItem {
    public String title;
    public int crossId;
    public String code;
    public boolean finished;

    public WidgetItem(String title, int crossId, String code, boolean finished) {
        this.title = title;
        this.crossId = crossId;
        this.code = code;
        this.finished = finished;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WidgetItem && ((WidgetItem) o).crossId == crossId;
    }

    @Override
    public int hashCode() {
        return crossId;
    }
}
