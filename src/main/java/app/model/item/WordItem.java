package app.model.item;

import app.model.entity.Word;

/**
 * List row wrapping one Word, reported as view type 5 like NestedItem.
 */
public class WordItem implements ListItem {

    private Word word;

    public WordItem(Word item) {
        word = item;
    }

    public Word getWord() {
        return word;
    }

    @Override
    public int getViewType() {
        return 5;
    }
}
