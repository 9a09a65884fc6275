package app.model.item;

import app.model.entity.Dictionary;

/**
 * List row wrapping one Dictionary, reported as view type 5, the same type WordItem reports.
 */
public class NestedItem implements ListItem {

    private Dictionary item;

    public NestedItem(Dictionary item) {
        this.item = item;
    }

    public Dictionary getItem() {
        return item;
    }

    @Override
    public int getViewType() {
        return 5;
    }
}
