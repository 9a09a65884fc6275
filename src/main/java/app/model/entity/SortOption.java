package app.model.entity;

/**
 * A sort order or filter chosen for a list.
 */
public class SortOption {

    public enum SortType {
        LEARN,
        LEARNED,
        ERRORS,
        NAME_DOWN,
        NAME_UP,
        DATE_DOWN,
        DATE_UP,
        RANDOM,
        POPULARITY_DOWN
    }

    /**
     * Fixed at construction; a different order needs a new SortOption.
     */
    private SortType type;

    public SortOption(SortType type) {
        this.type = type;
    }

    public SortType getType() {
        return type;
    }
}
