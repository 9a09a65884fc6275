/*
 * List row pairing a Dictionary with a Favorite, the favorite replaceable after construction; it
 * reports view type 2, like TextItem and LabelItem.
 */
package app.model.item;

import app.model.entity.Dictionary;
import app.model.entity.Favorite;

public class ComboItem implements ListItem {

    private Dictionary word;

    private Favorite favorite;

    public ComboItem(Dictionary word, Favorite favorite) {
        this.word = word;
        this.favorite = favorite;
    }

    public void setFavorite(Favorite favorite) {
        this.favorite = favorite;
    }

    public Favorite getFavorite() {
        return favorite;
    }

    public Dictionary getWord() {
        return word;
    }

    @Override
    public int getViewType() {
        return 2;
    }
}
