package app.model.entity;

/**
 * A searched text and how many times it was searched.
 */
public class HistoryItem {

    private int id;

    private String name;

    /**
     * Has no setter, so a new count needs a new HistoryItem.
     */
    private int count;

    public HistoryItem(int id, String name, int count) {
        this.id = id;
        this.name = name;
        this.count = count;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
