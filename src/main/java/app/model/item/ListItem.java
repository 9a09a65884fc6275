package app.model.item;

/**
 * Each list row implements this to report an integer view type.
 */
public interface ListItem {
    int getViewType();
}
