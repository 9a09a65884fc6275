/*
 * Carries one word with its fields for lists, training and results. Which fields get set depends
 * on the constructor used, and the rest keep their Java defaults of 0, false or null. Translations
 * are themselves Dictionary objects, matched by name without regard to case through hasTranslation
 * and hasSameName. The selected, expandable and children fields serve list display through
 * ListItem, where getViewType gives every instance type 3.
 */
package app.model.entity;

import app.model.item.ListItem;

import java.util.List;

/**
 * A stored word with its translations, or a dictionary shown in a list with its children.
 */
public class Dictionary implements ListItem {

    /**
     * Stays 0 when the object is built by either of the two constructors that take no id.
     */
    private int id;

    private String name;

    private String transcription;

    private int langId;

    /**
     * Set only by the (id, name, favId) constructor and 0 otherwise.
     */
    private int favId;

    private boolean primary;

    private byte[] audio;

    private List<Dictionary> translations;

    private int errorCount;

    private int resultId;

    private boolean selected;

    private boolean expandable;

    private List<Dictionary> children;

    public Dictionary(int id, String name, String transcription, int langId) {
        this.id = id;
        this.name = name;
        this.transcription = transcription;
        this.langId = langId;
    }

    public Dictionary(int id, String name, int favId) {
        this.id = id;
        this.name = name;
        this.favId = favId;
    }

    public Dictionary(String name, String transcription, int langId) {
        this.name = name;
        this.transcription = transcription;
        this.langId = langId;
    }

    public Dictionary(String name, int langId) {
        // Delegates with an empty transcription, so getTranscription does not return null for
        // objects built this way.
        this(name, "", langId);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getLangId() {
        return langId;
    }

    public String getTranscription() {
        return transcription;
    }

    public boolean isPrimary() {
        return primary;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public byte[] getAudio() {
        return audio;
    }

    public void setAudio(byte[] audio) {
        this.audio = audio;
    }

    public List<Dictionary> getTranslations() {
        return translations;
    }

    public void setTranslations(List<Dictionary> translations) {
        this.translations = translations;
    }

    /**
     * Compares ignoring case, since stored names are lower-cased.
     */
    public boolean hasSameName(String name) {
        // This object's name must be non-null; a null argument gives false.
        return this.name.equalsIgnoreCase(name);
    }

    public boolean hasTranslation(String name) {
        // With no translations set, every name counts as absent.
        if (translations == null)
            return false;
        // Linear scan that stops at the first match, e.g. translations "haus", "baum" and the name
        // "BAUM" return true at the second entry.
        for (Dictionary translation : translations) {
            if (translation.hasSameName(name))
                return true;
        }
        return false;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public int getResultId() {
        return resultId;
    }

    public void setResultId(int resultId) {
        this.resultId = resultId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public void setChildren(List<Dictionary> children) {
        this.children = children;
    }

    @Override
    public int getViewType() {
        return 3;
    }
}
