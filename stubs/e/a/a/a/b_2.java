// Stand-in for the obfuscated zip library class e.a.a.a.b_2 that the app ships, which cannot be
// had here. It hands the work on to the real library, net.lingala.zip4j:zip4j 2.11.6.
package e.a.a.a;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.progress.ProgressMonitor;

import java.io.File;
import java.io.IOException;

public class b_2 {

    private final ZipFile zipFile;
    private final Progress progress;

    public b_2(File file) {
        zipFile = new ZipFile(file);
        progress = new Progress(zipFile.getProgressMonitor());
    }

    /**
     * Extracts the whole archive into destDir, creating it first. Blocks until done; any failure
     * (missing or broken archive, unwritable folder) is thrown.
     */
    public void a(String destDir) throws IOException {
        File dir = new File(destDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + destDir);
        }
        try {
            zipFile.extractAll(destDir);
        } finally {
            zipFile.close();
        }
    }

    /** The progress of the extraction; safe to call from any thread, before, during or after. */
    public Progress a() {
        return progress;
    }

    /** Reads zip4j's progress monitor. */
    public static class Progress {
        private final ProgressMonitor monitor;

        Progress(ProgressMonitor monitor) {
            this.monitor = monitor;
        }

        /** Bytes extracted so far (zip4j keeps the count once extraction has ended). */
        public long c() {
            return monitor.getWorkCompleted();
        }
    }
}
