package app.model.item;

/**
 * List row holding one plain string, reported as view type 2.
 */
public class TextItem implements ListItem {

    private String text;

    public TextItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public int getViewType() {
        return 2;
    }
}
