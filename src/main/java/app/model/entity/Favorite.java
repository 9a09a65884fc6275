/*
 * Holds a favorite list's id, name, color and image exactly as given, plus a word count that
 * starts at 0 and is filled in later through setWordCount.
 */
package app.model.entity;

/**
 * A user's favorite list of words.
 */
public class Favorite {

    private int id;

    private String name;

    private String color;

    private String image;

    private int wordCount;

    public Favorite(int id, String name, String color, String image) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.image = image;
    }

    /**
     * Leaves id at 0, for a list that has not been stored yet.
     */
    public Favorite(String name, String color, String image) {
        this.name = name;
        this.color = color;
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public String getImage() {
        return image;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }
}
