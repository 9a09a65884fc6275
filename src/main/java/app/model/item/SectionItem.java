package app.model.item;

/**
 * List row with no data at all; its only content is view type 4.
 */
public class SectionItem implements ListItem {

    @Override
    public int getViewType() {
        return 4;
    }
}
