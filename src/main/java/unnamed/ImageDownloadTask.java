/*
 * Downloads the given URL into a file in the background through the server's stream helper. On
 * success it starts a service with an intent that carries the file's absolute path.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.client.methods.HttpGet;

import ru.velvevo.dr.tariff.ParallelAsyncTask;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.service.MainServiceActivity;

/**
 * Задача для скачивания изображения с сервера в файл.
 */
public class ImageDownloadTask extends ParallelAsyncTask {
    final HttpsServer server;
    final String url;
    final File file;
    final Context context;

    public ImageDownloadTask(HttpsServer server, String url, File file, Context context) {
        this.server = server;
        this.url = url;
        this.file = file;
        this.context = context;
    }

    /**
     * Returns the file's absolute path on success, or null after an IOException; a null result
     * means no service is started.
     */
    protected String downloadImage(Void... params) {
        try {
            HttpGet httpGet = new HttpGet(this.url);
            FileOutputStream outputStream = new FileOutputStream(file);
            HttpsServer.executeToStreamFor(server, httpGet, outputStream);
            outputStream.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    protected void handleDownloadResult(String result) {
        // The base completion runs first, then the service start only when a path was returned.
        super.onPostExecute(result);
        if (result != null) {
            context.startService(MainServiceActivity.getFinishImageDownloadIntent(context, result));
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return downloadImage((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleDownloadResult((String) result);
    }
}
