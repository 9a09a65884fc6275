/*
 * Records one exercise type of a favorite list and whether it is learned; only the learned flag
 * can change after construction. The two constructors take their values in different orders, and
 * only the second sets id, so items made with the first keep id 0.
 */
package app.model.entity;

/**
 * A lesson: one exercise type of a favorite, with a flag telling whether it is learned.
 */
public class FavoriteItem {

    /**
     * ExerciseHelper.needsAudio treats the five LISTEN_ types as needing the word's audio and the
     * other three as not.
     */
    public enum ExerciseType {
        WORD_CHOOSE_TRANS,
        WORD_WRITE_TRANS,
        LISTEN_CHOOSE,
        LISTEN_WRITE,
        WORD_WRITE,
        LISTEN_CHOOSE_TRANS,
        LISTEN_WRITE_TRANS,
        LISTEN_REPEAT
    }

    private int id;

    private ExerciseType type;

    private boolean learn;

    private int favoriteId;

    public FavoriteItem(boolean learn, ExerciseType type, int favoriteId) {
        this.learn = learn;
        this.type = type;
        this.favoriteId = favoriteId;
    }

    public FavoriteItem(int id, ExerciseType type, boolean learn, int favoriteId) {
        this.id = id;
        this.type = type;
        this.learn = learn;
        this.favoriteId = favoriteId;
    }

    public int getId() {
        return id;
    }

    public ExerciseType getType() {
        return type;
    }

    public boolean isLearn() {
        return learn;
    }

    public void setLearn(boolean learn) {
        this.learn = learn;
    }

    public int getFavoriteId() {
        return favoriteId;
    }
}
