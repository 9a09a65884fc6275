/*
 * Holds a category's name and its list of words; both stay null until the setters run, and the
 * search result text and Word's first-translation lookup read them.
 */
package app.model.entity;

import java.util.ArrayList;

/**
 * A named group of translations of a looked-up word.
 */
public class Category {

    private String name;

    private ArrayList<Word> words;

    public Category() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Word> getWords() {
        return words;
    }

    public void setWords(ArrayList<Word> words) {
        this.words = words;
    }
}
