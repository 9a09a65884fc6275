/*
 * Pairs a category's id and name, both fixed at construction, with a selected flag that
 * setSelected can change afterwards, for example when the user toggles the category.
 */
package app.model.entity;

/**
 * A category the user can select; selected ones are shown first.
 */
public class FavCategory {

    private int id;

    private String name;

    private boolean selected;

    public FavCategory(int id, String name, boolean selected) {
        this.id = id;
        this.name = name;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
