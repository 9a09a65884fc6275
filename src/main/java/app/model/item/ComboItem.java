package app.model.item;

import app.model.entity.Dictionary;
import app.model.entity.Favorite;

/**
 * Pairs a dictionary with a favourite; the favourite can be swapped later through the setter.
 */
public class ComboItem implements ListItem {

    private Dictionary item;

    private Favorite detail;

    public ComboItem(Dictionary item, Favorite detail) {
        this.item = item;
        this.detail = detail;
    }

    public void setDetail(Favorite detail) {
        this.detail = detail;
    }

    public Favorite getDetail() {
        return detail;
    }

    public Dictionary getItem() {
        return item;
    }

    @Override
    public int getViewType() {
        return 2;
    }
}
