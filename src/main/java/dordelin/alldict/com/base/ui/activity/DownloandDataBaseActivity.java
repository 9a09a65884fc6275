/*
 * Downloads the dictionary data file and then hands over to the install screen. onCreate shows the
 * expected size and the free space in MB, and a tap on the download button starts a DownloadTask
 * if write permission is held and the space suffices. The task saves the file from
 * InstallConfig.downloadUrl as an obb file under the app's external files directory. If a shorter
 * file is already there, it continues with an HTTP Range request. On success the task opens
 * InstallDataBase and finishes this activity; on failure it shows a dialog whose Ok button
 * finishes it. onDestroy cancels a running task.
 */
package dordelin.alldict.com.base.ui.activity;

import dordelin.alldict.com.base.util.InstallConfig;
import dordelin.alldict.com.base.util.PermissionChecker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prodict.de.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

public class DownloandDataBaseActivity extends AppCompatActivity{

    TextView progressLabel;
    TextView freeSpaceView;
    TextView zipSizeView;
    Button downloadButton;
    ProgressBar progressBar;

    /**
     * Expected size in bytes from InstallConfig; it is the needed-space figure, the threshold
     * below which an existing file is resumed, and the total shown during progress.
     */
    long requiredSpace;

    String externalDir ;
    int dbVersion;
    /**
     * Measured once in onCreate; the click handler compares against this value without measuring
     * again.
     */
    long freeSpace ;
    /**
     * Stays null until the first accepted tap, which is why onDestroy checks it.
     */
    private DownloandDataBaseActivity.DownloadTask downloadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_db);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        initViews();

        requiredSpace = InstallConfig.downloadSize;
        dbVersion = InstallConfig.obbVersion;
        externalDir = getExternalFilesDir(null).getAbsolutePath();
        freeSpace = new File(externalDir ).getUsableSpace();

        zipSizeView.setText(getString(R.string.memory_needed)+" "+formatSize(requiredSpace) +" MB");
        freeSpaceView.setText(getString(R.string.memory_free_device)+" " + formatSize(freeSpace)+ " MB");

    }

    /**
     * cancel(true) interrupts the worker and makes the read loop stop; AsyncTask then calls
     * onCancelled rather than onPostExecute, so neither the error dialog nor the install screen
     * appears after destruction.
     */
    protected void onDestroy() {

        super.onDestroy();
        if (downloadTask !=null) {

            downloadTask.cancel(true);
        }
    }
    /**
     * The task is an inner class and reads the activity's fields (externalDir, dbVersion,
     * requiredSpace and the views) directly.
     */
    @SuppressLint("StaticFieldLeak")
    class DownloadTask extends AsyncTask<String, String, Boolean> {
        /**
         * Set in onPreExecute and consulted only on the failure path, so no dialog is built for a
         * gone or finishing activity.
         */
        WeakReference<DownloandDataBaseActivity> activityRef;

        @Override
        protected Boolean doInBackground(String... fileUrl) {
            try {
                Boolean downloaded = false, update = false;
                String packageName = getApplicationContext().getPackageName();
                // Inside the app's own external files directory, e.g.
                // <externalDir>/Android/obb/<package>.
                File obbPath = new File(externalDir+ File.separator+"Android"+File.separator+"obb"+File.separator + packageName);

                // With dbVersion 3 and package p the name is main.3.p.obb.
                File obb = new File(obbPath + File.separator + String.format(Locale.US,"main.%d.%s.obb",dbVersion ,packageName));

                if (!obbPath.exists()) {

                    obbPath.mkdirs();

                } else {
                    // An existing file shorter than the download means an earlier attempt left
                    // data. That data is kept and the download resumes after its last byte; a
                    // whole file is downloaded again.
                    if (obb.exists() && obb.length() < requiredSpace) {
                        // Resume a partial download
                        downloaded = true;
                        update = true;
                    }
                }
                // Only the first argument is used; execute is given a single URL.
                URL url = new URL(fileUrl[0]);
                URLConnection connection = url.openConnection();

                if (downloaded) {
                    // Asks for the bytes after those already saved; with 5000 bytes on disk the
                    // header is "bytes=5000-".
                    connection.setRequestProperty("Range", "bytes=" + obb.length() + "-");
                }

                connection.connect();
                // The cast assumes an HTTP or HTTPS URL; any answer other than 206 Partial Content
                // means the body starts at byte 0.
                if (downloaded && ((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    // The server sends the whole file instead of the rest, so it is written anew.
                    downloaded = false;
                    update = false;
                }
                InputStream input = new BufferedInputStream(connection.getInputStream(), 1024);
                OutputStream output;

                // Append when resuming, otherwise truncate, so the file never holds a full body
                // after a partial one.
                if (update) {
                    output = new FileOutputStream(obb, true);
                } else {
                    output = new FileOutputStream(obb);
                }
                byte[] data = new byte[1024];
                long total = 0;
                int count;
                // Counting starts at the bytes already on disk so the progress text shows the
                // whole file; with 5 MB saved the first update already shows more than 5 MB.
                if (downloaded) {
                    total = obb.length();
                }
                // Each chunk of up to 1024 bytes posts one progress text. A cancel breaks out and
                // leaves a partial file, which the next attempt resumes; the method still returns
                // true.
                while ((count = input.read(data)) != -1) {
                    if (isCancelled()) {
                        break;
                    }
                    total += count;
                    publishProgress(getString(R.string.downloaded)+" "+ formatSize(total)+" MB / " + formatSize(requiredSpace) +" MB");
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                return true;
            } catch (Exception e) {
            }
            // Any exception in opening, reading or writing lands here and makes onPostExecute show
            // the error dialog.
            return false;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // The spinner shown in onPreExecute is hidden by the first update, and each update
            // replaces the label text.
            progressBar.setVisibility(View.GONE);

            progressLabel.setText(progress[0]);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            activityRef = new WeakReference<>(DownloandDataBaseActivity.this);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            progressBar.setVisibility(View.GONE);
            if (!result) {
                if (activityRef.get() == null || activityRef.get().isFinishing()) {
                    return;
                }

                AlertDialog alertDialog = new AlertDialog.Builder(DownloandDataBaseActivity.this).create();
                alertDialog.setTitle( getString(R.string.download_error));
                alertDialog.setMessage( getString(R.string.try_again));

                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE , "Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        DownloandDataBaseActivity.this.finish();
                    }
                });

                alertDialog.show();
            }
            else{

                Intent intent = new Intent(DownloandDataBaseActivity.this, InstallDataBase.class);
                // If an InstallDataBase is already in the back stack it is brought forward rather
                // than created again.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
               DownloandDataBaseActivity.this.finish();

            }
        }
    }

    private void initViews(){

        zipSizeView = findViewById(R.id.lblZipSize);
        freeSpaceView = findViewById(R.id.lblreeSpace);
        progressLabel = findViewById(R.id.lblProgressDownload);
        downloadButton = findViewById(R.id.btnDownload);
        downloadButton.setOnClickListener(downloadClickListener);

        progressBar =  findViewById(R.id.progressBarDownload);

    }

    private View.OnClickListener downloadClickListener  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            boolean hasWriteAccess = PermissionChecker.hasPermission(
                    DownloandDataBaseActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE
            );
            // Without write permission the tap does nothing; no permission request is made here.
            if(hasWriteAccess) {
                // Needs strictly more free space than the download size. Hiding the button keeps a
                // second tap from starting another task.
                if (requiredSpace < freeSpace) {

                    downloadButton.setVisibility(View.GONE);
                    downloadTask = new DownloandDataBaseActivity.DownloadTask();
                    downloadTask.execute(InstallConfig.downloadUrl);

                } else {

                    AlertDialog.Builder alert = new AlertDialog.Builder(DownloandDataBaseActivity.this);
                    alert.setTitle(R.string.not_memory_more);
                    // (freeSpace - requiredSpace) * -1 is the shortfall; with 300 MiB needed and
                    // 200 MiB free it shows 100.0.
                    alert.setMessage(getString(R.string.needed_clean) + formatSize((freeSpace - requiredSpace) * -1) + getString(R.string.mb_for_download));
                    alert.setPositiveButton("Ok", null);
                    alert.show();
                }
            }
        }

    };
    /**
     * Converts bytes to MiB with one decimal; 1,572,864 bytes becomes 1536 whole KiB, then 1.5,
     * and the separator follows the default locale.
     */
    private String formatSize(long length) {
        double kilobyte = 1024;
        // Whole kilobytes first, then megabytes
        double newSize = length / 1024;

        newSize = (newSize / (kilobyte));

        return String.format(Locale.getDefault(),"%.1f", newSize);
    }
}
