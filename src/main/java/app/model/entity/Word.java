package app.model.entity;

import dordelin.alldict.com.base.util.InstallConfig;

import java.util.ArrayList;

/**
 * A word looked up in the installed dictionary, with its translations grouped in categories.
 */
public class Word {

    private int id;

    private String name;

    private String description;

    /**
     * Defaults to the empty string, unlike the other text fields, which start null.
     */
    private String transcription = "";

    private String prefix;

    /**
     * Null until set; findFirstTranslation then returns null.
     */
    private ArrayList<Category> categories;

    private int languageId;

    /**
     * Built once from name, transcription and languageId; later setter calls do not change it.
     */
    private Dictionary sourceWord;

    public Word(int languageId) {
        this.languageId = languageId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTranscription() {
        return transcription;
    }

    public void setTranscription(String transcription) {
        this.transcription = transcription;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<Category> categories) {
        this.categories = categories;
    }

    public int getLanguageId() {
        return languageId;
    }

    /**
     * Created on the first call; later calls return the same object, so changes to it are kept.
     */
    public Dictionary getSourceWord() {
        // Copies the fields as they are at this moment, so set name and transcription before the
        // first call.
        if (sourceWord == null)
            sourceWord = new Dictionary(name, transcription, languageId);
        return sourceWord;
    }

    /**
     * Returns null when no category has a word.
     */
    public String getTranslationName() {
        final Word translation = findFirstTranslation();
        return translation == null ? null : translation.getName();
    }

    /**
     * Returns null when no category has a word.
     */
    public String getTranslationTranscription() {
        final Word translation = findFirstTranslation();
        return translation == null ? null : translation.getTranscription();
    }

    /**
     * Always the other language: 0 gives 1, and any other id gives 0.
     */
    public int getTranslationLangId() {
        return InstallConfig.getOppositeLangId(languageId);
    }

    /**
     * The first word of the first category that has words, or null if there is none.
     */
    private Word findFirstTranslation() {
        if (categories == null)
            return null;
        for (Category category : categories) {
            // A category with a null or empty word list is skipped, and the search goes on to the
            // next one.
            if (category.getWords() != null && category.getWords().size() > 0)
                return category.getWords().get(0);
        }
        return null;
    }
}
