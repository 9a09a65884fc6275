/*
 * Shows an about screen with the app version, a generated description and a set of tappable links.
 * onCreate finds the views, registers this activity as their click listener and hides the
 * remove-ads entry in paid builds. It then fills the version line and the description, which holds
 * both language names and the word count from WordDatabase. onClick picks an action by the tapped
 * view's id: it opens a store, publisher, other-platform or privacy-policy page, or offers a share
 * chooser. The up arrow in the toolbar closes the screen.
 */
package dordelin.alldict.com.base.ui.activity;

import dordelin.alldict.com.base.util.InstallConfig;

import app.data.dao.WordDatabase;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prodict.de.R;

import java.util.Locale;

@SuppressWarnings("deprecation")
public class AboutActivity extends AppCompatActivity implements View.OnClickListener{

    TextView aboutTextView;
    TextView versionView;

    TextView  feedbackView;
    TextView payView;
    TextView appleView;
    TextView sendLinkView;
    TextView removeAdsView;
    TextView wpfView;
    /**
     * Set in onCreate from the lang1 and lang2 resources and read again by onClick for the share
     * subject; if the try block in onCreate fails before they are set, both stay null and the
     * subject reads "null-null dictionary.".
     */
    String firstLanguage;
    String secondLanguage;

    @Override
    public void onClick(View v) {

        // The package name doubles as the store id, so the rating page and the shared link always
        // point at the installed package.
        final String appName = getPackageName();
        switch (v.getId()) {

            case R.id.tbFeedback:
                Intent feedback = new Intent(Intent.ACTION_VIEW);
                feedback.setData(Uri.parse("market://details?id="+appName));
                startActivity(feedback);
                break;
            case R.id.tbApple:
                Intent apple = new Intent(Intent.ACTION_VIEW);
                apple.setData(Uri.parse("https://itunes.apple.com/artist/sample-author/id1000000000"));
                startActivity(apple);
                break;
            case R.id.tbSendLink:
                // Any exception while building or starting the chooser is swallowed, so the tap
                // then has no visible effect.
                try {

                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    String sendBody = "Download this useful dictionary:\nhttps://play.google.com/store/apps/details?id="+appName+"\n\n";
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, firstLanguage+"-"+secondLanguage + " dictionary.");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, sendBody);
                    startActivity(Intent.createChooser(sendIntent, ""));

                }
                catch (Exception ex){
                }

                break;
            case R.id.tbPay:
                Intent publisher = new Intent(Intent.ACTION_VIEW);
                publisher.setData(Uri.parse("market://search?q=pub:SampleDict"));
                startActivity(publisher);
                break;

            case R.id.tbWPF:
                Intent wpf = new Intent(Intent.ACTION_VIEW);
                wpf.setData(Uri.parse("https://www.microsoft.com/en-us/store/search/apps?q=sampledict&cat0=app&cat1=education"));
                startActivity(wpf);
                break;
            case R.id.nav_privacy_policy:
                Intent privacy = new Intent(Intent.ACTION_VIEW);
                privacy.setData(Uri.parse( getString(R.string.privacy_policy_url) ));
                startActivity(privacy);
                break;
            case R.id.tvWithOutAds:

                String sb = getPackageName();

                // The id of the listing is derived by removing every "2" from the package name and
                // appending "key"; for example, com.example.dict2 becomes com.example.dictkey.
                String keyDB = sb.replace("2","");
                Intent removeAds = new Intent(Intent.ACTION_VIEW);
                removeAds.setData(Uri.parse("https://play.google.com/store/apps/details?id="+keyDB+"key"));
                startActivity(removeAds);
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setLogo(R.drawable.ic_error_outline_white_36dp);

        // Enabling the up arrow makes the toolbar deliver android.R.id.home, which
        // onOptionsItemSelected answers by finishing.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        removeAdsView = findViewById(R.id.tvWithOutAds);
        removeAdsView.setOnClickListener(this);
        // The listener is attached before this check, but in paid builds the view is GONE, so the
        // remove-ads branch of onClick can only be reached in the free version.
        if( !InstallConfig.isFreeVersion() ) {

            removeAdsView.setVisibility(View.GONE);

        }

        feedbackView = findViewById(R.id.tbFeedback);
        versionView = findViewById(R.id.versie);
        payView = findViewById(R.id.tbPay);
        appleView = findViewById(R.id.tbApple);
        sendLinkView = findViewById(R.id.tbSendLink);
        aboutTextView = findViewById(R.id.tbAboutText);
        wpfView = findViewById(R.id.tbWPF);
        sendLinkView.setOnClickListener(this);

        feedbackView.setOnClickListener(this);
        appleView.setOnClickListener(this);
        payView.setOnClickListener(this);

        wpfView.setOnClickListener(this);

        findViewById(R.id.nav_privacy_policy).setOnClickListener(this);

        try {

            Locale locale  = getResources().getConfiguration().locale;
            Resources resources = getResources();
            AssetManager assets = resources.getAssets();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            // Only a copy of the configuration is changed, so the activity's own Resources keep
            // their locale; res is a separate instance built from the same assets and metrics.
            Configuration config = new Configuration(resources.getConfiguration());

            // Language names are always read in English
            config.locale = Locale.US;
            Resources res = new Resources(assets, metrics, config);

            // getPackageInfo throws if the package is not found; the catch below then skips the
            // rest of the block, so the version line and the description stay unset.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            // For versionName 2.3 this sets two blank lines, then the app name followed by "
            // v2.3", then a line break.
            String version = "\n\n"+getResources().getString(R.string.app_name)+" v"+pInfo.versionName+"\n";
            versionView.setText(version);

            // res resolves only the identifier; the activity's getString then reads the text. An
            // unknown name gives 0, getString(0) throws, and the catch below skips the
            // description.
            int lang1 = res.getIdentifier("lang1", "string", getPackageName());
            firstLanguage = getString(lang1);

            int lang2 = res.getIdentifier("lang2", "string", getPackageName());
            secondLanguage = getString(lang2);

            // The names are used in both orders; with lang1 German and lang2 English the text
            // reads "German - English and English - German dictionary", and the word count is
            // formatted in the default locale.
            String about = String.format(Locale.getDefault(),"This is a very useful %s - %s and %s - %s dictionary, which contains %d words. " +
                    "The dictionary is offline, so it does not require internet connection. It's possible to add words to your own dictionary. You can learn the words in " +
                    "your own dictionary by using the word trainer that's included in the application. It's a great way to check your knowledge of the words. " +
                    "The application will show in what category the words are, for example: general, verb, adjective and so on.",firstLanguage,secondLanguage,  secondLanguage,firstLanguage,  WordDatabase.getInstance(getApplicationContext()).countWords());

            aboutTextView.setText(about);
            final Resources restoreResources = getResources();
            AssetManager restoreAssets = resources.getAssets();
            DisplayMetrics restoreMetrics = resources.getDisplayMetrics();
            Configuration restore = new Configuration(restoreResources.getConfiguration());
            restore.locale = locale;
            new Resources(restoreAssets, restoreMetrics, restore);

        } catch (Exception e) {
            // A failure is only logged; the screen stays open with whichever views were filled
            // before it.
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int action = item.getItemId();
        // Answers the up arrow enabled in onCreate; other items go to the default handling.
        if (action == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
