package dordelin.alldict.com.base.util;

import app.model.entity.FavoriteItem.ExerciseType;

public class ExerciseHelper {

    /**
     * The listening exercises play the word, so they need its audio.
     */
    public static boolean needsAudio(ExerciseType type) {
        // A type not listed here needs no audio. A null type throws NullPointerException.
        switch (type) {
            case LISTEN_CHOOSE:
            case LISTEN_WRITE:
            case LISTEN_CHOOSE_TRANS:
            case LISTEN_WRITE_TRANS:
            case LISTEN_REPEAT:
                return true;
            default:
                return false;
        }
    }
}
