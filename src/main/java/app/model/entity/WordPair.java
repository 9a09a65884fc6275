/*
 * Binds a word to one of its translations, both as Dictionary objects fixed at construction and
 * kept exactly as passed, null included.
 */
package app.model.entity;

/**
 * A word together with one of its translations.
 */
public class WordPair {

    private Dictionary word;

    private Dictionary translation;

    public WordPair(Dictionary word, Dictionary translation) {
        this.word = word;
        this.translation = translation;
    }

    public Dictionary getWord() {
        return word;
    }

    public Dictionary getTranslation() {
        return translation;
    }
}
