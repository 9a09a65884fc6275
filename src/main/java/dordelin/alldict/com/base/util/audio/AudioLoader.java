/*
 * Downloads a word's audio over HTTP from InstallConfig.audioUrl, building the address from the
 * language code and the encoded word, and returns the whole response body held in memory.
 */
package dordelin.alldict.com.base.util.audio;

import dordelin.alldict.com.base.util.InstallConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class AudioLoader {

    /**
     * Fetches the spoken word from the audio service: null where it has none, an exception where
     * the service fails.
     */
    public static byte[] download(String langCode, String word) throws IOException {
        // URLEncoder encodes in form style, so a space becomes + rather than %20, e.g. "guten Tag"
        // becomes "guten+Tag".
        URL url = new URL(InstallConfig.audioUrl + langCode + "/" + URLEncoder.encode(word, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            // getResponseCode sends the request; status 404 is the one case treated as no
            // recording.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                return null;
            }
            InputStream input = connection.getInputStream();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] data = new byte[4096];
            int count;
            // Copies in chunks of up to 4096 bytes until read returns -1 at the end of the stream.
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
            input.close();
            return output.toByteArray();
        } finally {
            // Runs on every path, including the early null return and any read failure.
            connection.disconnect();
        }
    }
}
