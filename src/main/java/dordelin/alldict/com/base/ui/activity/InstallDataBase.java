/*
 * Lets the user pick phone or SD-card storage and extracts the downloaded OBB archive there as a
 * dictionary database. onCreate fixes the OBB and target paths from InstallConfig and the package
 * name, then checkDatabaseFiles either sends the user to the download screen or fills in the
 * free-space figures. The unzip button checks free space and starts UnzipTask, which extracts on a
 * background thread while UnzipProgressRunnable updates the progress label. On success the
 * extracted .db file is imported, the OBB is deleted and MainActivity opens; onDestroy cancels the
 * task.
 */
package dordelin.alldict.com.base.ui.activity;

import dordelin.alldict.com.base.util.DatabaseImporter;
import dordelin.alldict.com.base.util.InstallConfig;
import dordelin.alldict.com.base.util.PermissionChecker;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prodict.de.R;

import net.lingala.zip4j.ZipFile;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Locale;

public class InstallDataBase extends AppCompatActivity {
    TextView dbSizeLabel;
    TextView phoneFreeLabel;
    TextView cardFreeLabel;
    TextView progressLabel;
    RadioButton cardRadio;
    RadioButton phoneRadio;
    Button unzipButton;
    ProgressBar progressBar;
    LinearLayout choiceLayout;
    /**
     * Checked before showing dialogs or navigating after the background work ends, so nothing is
     * started once the activity is gone or finishing.
     */
    WeakReference<InstallDataBase> activityRef = new WeakReference<>(this);
    /**
     * Exact byte length the OBB must have; checkDatabaseFiles treats any other length as an
     * incomplete download.
     */
    long obbSize;
    long deviceFreeSpace;
    long cardFreeSpace;
    /**
     * Serves both as the free-space threshold for installing and as the total shown in the
     * progress text.
     */
    long requiredSpace;
    File obbFile;
    String cardPath;
    String installedText;
    String androidDataSuffix;
    private String devicePath;
    File extractDir;
    int dbVersion;
    private UnzipTask task;

    private View.OnClickListener unzipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When the permission check fails, the click does nothing further here.
            if (PermissionChecker.hasPermission(InstallDataBase.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String destPath;
                long freeSpace;
                if (cardRadio.isChecked()){
                    destPath = cardPath;
                    freeSpace = cardFreeSpace;
                }else {
                    destPath = devicePath;
                    freeSpace = deviceFreeSpace;
                }
                // The comparison is strict, so equal free space is refused. With 300 MB required
                // and 250 MB free, the dialog asks the user to free bytesToMb(50 MB in bytes) = 50
                // MB.
                if (requiredSpace < freeSpace ){
                    choiceLayout.setVisibility(View.GONE);
                    // Files are extracted under the chosen root plus /Android/data/<package>, and
                    // onPostExecute looks for the .db file in this directory.
                    extractDir = new File(destPath+ androidDataSuffix);
                    progressBar.setVisibility(View.VISIBLE);


                    task = new UnzipTask();
                    task.execute();

                } else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(InstallDataBase.this);
                    alertDialog.setTitle(getString(R.string.not_memory_more));
                    alertDialog.setMessage(getString(R.string.needed_clean) + bytesToMb(requiredSpace - freeSpace) + getString(R.string.mb_for_install));
                    alertDialog.setPositiveButton("Ok", null);
                    alertDialog.show();
                }
            }

        }
    };
    private void initViews (){
        dbSizeLabel = findViewById(R.id.lblDBsize);
        phoneFreeLabel = findViewById(R.id.lblPhoneFreeSpace);
        cardFreeLabel = findViewById(R.id.lblCardFreeSpace);
        progressLabel = findViewById(R.id.lblProgress);
        cardRadio = findViewById(R.id.rbCard);
        phoneRadio = findViewById(R.id.rbPhone);
        choiceLayout = findViewById(R.id.linLayChose);
        unzipButton = findViewById(R.id.btnUnzip);
        unzipButton.setOnClickListener(unzipClickListener);
        progressBar = findViewById(R.id.progressBarInstall);
    }

    /**
     * Splits the SECONDARY_STORAGE environment variable on ':' and returns the first entry that is
     * an existing directory, or null if the variable is empty or unset or no entry qualifies.
     */
    static public File findSecondaryStorage() {
        String rawSecondaryStorageStr = System.getenv("SECONDARY_STORAGE");
        if (!TextUtils.isEmpty(rawSecondaryStorageStr)) {
            String[] arr = rawSecondaryStorageStr.split(":");
            for(String path:arr) {
                File f = new File(path);
                if (f.isDirectory()) {
                    return f;
                }
            }
        }
        return null;
    }

    private void  checkDatabaseFiles() {
        // Only a fully downloaded OBB, with a length equal to obbSize, moves on to the storage
        // choice. Otherwise the else branch reopens the download screen.
        if (obbFile.exists() && obbFile.length() == obbSize) {

            //the method getExternalFilesDir() not returned the path to SD card
            //to get him is used the method getExternalVolumePaths()
            String[] paths = new String[0];
            try {
                paths = getExternalVolumePaths();
            }catch (Exception ex){
                ex.printStackTrace();
            }
            // With no mount paths found, or with the mount scan failing and paths left empty, the
            // card option is hidden and phone storage is preselected.
            if (paths.length >0) {

                //requires API ver 19 and higher
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    try {
                        getExternalFilesDirs(null);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }


                try {
                    cardRadio.setChecked(true);
                    // paths comes from a HashSet, so with several mounted volumes this first entry
                    // is not in any fixed order.
                    cardPath = paths[0];
                    File candDir = new File(cardPath);
                    cardFreeSpace = candDir.getUsableSpace();
                    // A usable space of zero falls back to SECONDARY_STORAGE. If that returns
                    // null, getAbsolutePath throws, and the catch below hides the card option as
                    // well.
                    if (cardFreeSpace == 0) {
                        File file = findSecondaryStorage();
                        cardPath = file.getAbsolutePath();
                        candDir = new File(cardPath);
                        cardFreeSpace = candDir.getUsableSpace();
                        if (cardFreeSpace == 0){
                            cardRadio.setVisibility(View.GONE);
                            cardFreeLabel.setVisibility(View.GONE);
                            phoneRadio.setChecked(true);
                        }

                    }

                    cardFreeLabel.setText(getString(R.string.memory_free_card) + " " + bytesToMb(cardFreeSpace) + " MB");
                } catch (Exception ex) {
                    cardRadio.setVisibility(View.GONE);
                    cardFreeLabel.setVisibility(View.GONE);
                    phoneRadio.setChecked(true);
                }

            } else {
                cardRadio.setVisibility(View.GONE);
                cardFreeLabel.setVisibility(View.GONE);
                phoneRadio.setChecked(true);
            }
            // Device free space is read in every case, because the phone radio stays available
            // even when the card option is hidden.
            File deviceDir = new File(devicePath);
            deviceFreeSpace = deviceDir.getUsableSpace();
            dbSizeLabel.setText(getString(R.string.memory_needed) + " " + bytesToMb(requiredSpace) + " MB");
            phoneFreeLabel.setText(getString(R.string.memory_free_device) + " " + bytesToMb(deviceFreeSpace) + " MB");
        } else {
            // REORDER_TO_FRONT brings back an existing download activity instead of stacking a new
            // one, and finish removes this screen.
            Intent downloadIntent = new Intent(this, DownloandDataBaseActivity.class);
            downloadIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            startActivity(downloadIntent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.install_db);
        // devicePath must be set before checkDatabaseFiles runs, since both the OBB location and
        // the device free space are derived from it.
        devicePath = getExternalFilesDir(null).getAbsolutePath();
        installedText = getString(R.string.installed);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Views have to be bound before checkDatabaseFiles, which writes to the labels and radio
        // buttons.
        initViews();

        obbSize = InstallConfig.obbSize;
        requiredSpace = InstallConfig.requiredSpace;
        dbVersion = InstallConfig.dbVersion;
        String packageName = getApplicationContext().getPackageName();
        String obbDirName = File.separator+ "Android"+File.separator+ "obb"+File.separator+packageName;

        androidDataSuffix = File.separator+ "Android"+File.separator+ "data"+
                File.separator+packageName;
        // Locale.US keeps the digits ASCII, as in the names of the files that are downloaded.
        obbFile = new File( devicePath + obbDirName + File.separator + String.format(Locale.US, "main.%d.%s.obb", dbVersion, packageName));
        checkDatabaseFiles();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (task != null){
            // Cancelling also ends the progress loop in UnzipProgressRunnable, which polls
            // task.isCancelled.
            task.cancel(true);
        }
    }

    class UnzipTask extends AsyncTask<Void, Long, Boolean> {


        @Override
        protected Boolean doInBackground(Void... params) {
            try {

                ZipFile extractor = new ZipFile(obbFile);
                // zip4j's extractAll blocks until it finishes, so progress is reported from a
                // separate thread that reads the shared ZipFile's progress monitor.
                Thread thread = new Thread(new UnzipProgressRunnable(extractor));
                thread.start();
                extractor.extractAll(extractDir.getAbsolutePath());
                thread.interrupt();
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Long... progress) {
            super.onProgressUpdate(progress);
            String text = installedText + " " + bytesToMb(progress[0]) + " MB"
                    + " / " + bytesToMb(requiredSpace) + " MB";
            progressLabel.setText(text);

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            if (!result) {
                if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                    AlertDialog alertDialog = new AlertDialog.Builder(InstallDataBase.this).create();
                    alertDialog.setTitle(getString(R.string.error_install_database));
                    alertDialog.setMessage(getString(R.string.try_again));
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                    alertDialog.show();
                }
            }else {
                String packageName = getApplicationContext().getPackageName();
                // The import runs whether or not the activity is still alive. The OBB is deleted
                // and MainActivity opened only if the activity has not gone away.
                DatabaseImporter.getInstance(InstallDataBase.this).importDatabase(extractDir.getAbsolutePath()+
                        File.separator +String.format(
                                Locale.US, "main.%d.%s.db",
                                dbVersion, packageName));
                if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                    obbFile.delete();

                    Intent intentGo = new Intent(InstallDataBase.this, MainActivity.class);
                    startActivity(intentGo);
                    finish();
                }
            }
        }
    }

    class   UnzipProgressRunnable implements Runnable {
        final ZipFile extractor;

        UnzipProgressRunnable(ZipFile extractor) {
            this.extractor = extractor;
        }

        @Override
        public void run() {
            // refreshes the progress label every 100 ms until the task is cancelled
            while (true) {
                // Each pass posts a new UI-thread update, because views may only be changed from
                // the main thread.
                runOnUiThread(new UiProgressRunnable());
                try {
                    if (!task.isCancelled()) {
                        Thread.sleep(100);
                    }else {
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        class UiProgressRunnable implements Runnable {
            @Override
            public void run() {
                // getWorkCompleted is the byte count zip4j has processed so far, shown against
                // requiredSpace, for example "<installed> 120 MB / 300 MB".
                String text = installedText + " " + bytesToMb(extractor.getProgressMonitor().getWorkCompleted()) + " MB"
                        + " / " + bytesToMb(requiredSpace) + " MB";
                progressLabel.setText(text);
                Log.i("UNZIP", "total: " + extractor.getProgressMonitor().getWorkCompleted());
            }
        }
    }

    /**
     * Lists writable vold-managed mount points by running the mount command and parsing each line
     * it prints. Returns an empty array if the command fails or nothing matches.
     */
    public String[] getExternalVolumePaths() {
        HashSet<String> out = new HashSet<String>();

        // Case-insensitive pattern. It needs "vold", then one of the listed filesystem types, then
        // "rw" later on the same line.
        String reg = "(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*";
        /**
         * create process
         */
        String output = "";
        try {
            final Process process = new ProcessBuilder().command("mount")
                    .redirectErrorStream(true)
                    .start();
            InputStream in = process.getInputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Each chunk is decoded with the platform default charset and appended; the loop
                // ends when read returns -1 at end of stream.
                output = output + new String(buffer, 0, read);
            }
            in.close();
            // Waits for the process to exit only after its output is read, so a long listing
            // cannot fill the pipe and stall it.
            process.waitFor();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String[] lines = output.split("\n");

        for (String line : lines) {
            // Lines mentioning asec are skipped, so those mounts are never offered as card
            // storage.
            if (!line.toLowerCase(Locale.US).contains("asec")) {
                if (line.matches(reg)) {
                    // For a line such as "/dev/block/vold/179:65 /mnt/sdcard2 vfat rw,...", only
                    // /mnt/sdcard2 is kept, because the device path contains "vold". The set drops
                    // duplicates.
                    String[] parts = line.split(" ");
                    for (String part : parts) {
                        if (part.startsWith("/"))
                            if (!part.toLowerCase(Locale.US).contains("vold"))
                                out.add(part);
                    }
                }
            }
        }
        return out.toArray(new String[out.size()]);

    }

    /**
     * Integer division truncates toward zero: 1,572,864 bytes gives 1 MB, and anything under
     * 1,048,576 bytes gives 0.
     */
    private long bytesToMb(long bytes) {
        return bytes / 1024/1024;
    }
}
