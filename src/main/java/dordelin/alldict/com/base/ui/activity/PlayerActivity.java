package dordelin.alldict.com.base.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The word player screen is not part of this source; its class name is the key of the player's
 * language setting (WordDao.getWordsWithAudio).
 */
public class PlayerActivity extends AppCompatActivity {
}
