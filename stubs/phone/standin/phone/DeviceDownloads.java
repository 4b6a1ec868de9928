// Stand-in for the device's download service under Robolectric. As on a device, each enqueued
// download is transferred on a thread of its own, beside the app; a download's total size reads -1
// ("unknown") until the transfer reports it; the query cursor answers every column with getInt or
// getLong (Robolectric's own cursor answers getInt for the status alone), and
// the public directories such as Download lie in the external storage directory, which stays the
// same for the whole process (the FileProvider keeps the roots it first finds).
package standin.phone;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

@Implements(DownloadManager.class)
public class DeviceDownloads extends ShadowDownloadManager {

    @Implements(DownloadManager.Request.class)
    public static class Request extends ShadowRequest {
        public Request() {
            setTotalSize(-1);
        }
    }

    private static java.nio.file.Path storage;

    public static void useDeviceStorage() throws IOException {
        if (storage == null)
            storage = Files.createTempDirectory("device-storage");
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
    }

    /** Queues the download and, as a device's download service does, transfers it beside the app. */
    @Implementation
    @Override
    protected long enqueue(DownloadManager.Request request) {
        long id;
        synchronized (DeviceDownloads.class) {
            id = super.enqueue(request);
        }
        ShadowRequest shadow = Shadow.extract(request);
        new Thread(() -> transfer(shadow), "download-" + id).start();
        return id;
    }

    /** Fetches the request's URI into its destination file and sets its sizes and status. */
    private static void transfer(ShadowRequest request) {
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            byte[] data = in.readAllBytes();
            File file = new File(request.getDestination().getPath());
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), data);
            synchronized (DeviceDownloads.class) {
                request.setTotalSize(data.length);
                request.setBytesSoFar(data.length);
                request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            }
            System.out.println("-- downloaded " + request.getUri() + " to " + file);
        } catch (IOException e) {
            synchronized (DeviceDownloads.class) {
                request.setStatus(DownloadManager.STATUS_FAILED);
            }
            System.out.println("-- download failed: " + request.getUri() + " " + e);
        }
    }

    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        MatrixCursor cursor = new MatrixCursor(new String[]{DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
                DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_URI});
        synchronized (DeviceDownloads.class) {
            for (long id : ((ShadowQuery) Shadow.extract(query)).getIds()) {
                DownloadManager.Request request = getRequest(id);
                if (request == null) continue;
                ShadowRequest shadow = Shadow.extract(request);
                cursor.addRow(new Object[]{id, shadow.getStatus(), shadow.getBytesSoFar(), shadow.getTotalSize(), shadow.getUri().toString()});
            }
        }
        return cursor;
    }
}
