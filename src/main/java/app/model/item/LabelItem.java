package app.model.item;

/**
 * List row carrying one text label, reported as view type 2.
 */
public class LabelItem implements ListItem {

    private String text;

    public LabelItem(String text, String name) {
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
