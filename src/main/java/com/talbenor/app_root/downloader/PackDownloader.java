package com.talbenor.app_root.downloader;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.talbenor.app_root.models.MyStickerPack;
import com.talbenor.sticker.storage.StickerStorage;
import com.talbenor.sticker.util.FileHelper;
import com.talbenor.sticker.util.StickerExporter;
import com.talbenor.sticker.wa.StickerPack;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads an online pack into a new pack folder under StickerStorage.basePath, named by its
 * identifier: the tray image as a 96x96 PNG and the stickers as 512x512 WebP, as StickerExporter
 * writes them. The pack then joins the registry and contents.json. The listener is called on the
 * main thread.
 */
public class PackDownloader {

    public interface DownloadListener {
        void onStart();

        void onProgress(Float percent);

        void onComplete(StickerPack stickerPack);
    }

    public PackDownloader(Context context, MyStickerPack myStickerPack, DownloadListener downloadListener) {
        new DownloadTask(context.getApplicationContext(), myStickerPack, downloadListener).execute();
    }

    private static class DownloadTask extends AsyncTask<Void, Float, StickerPack> {
        private final Context context;
        private final MyStickerPack myStickerPack;
        private final DownloadListener downloadListener;

        DownloadTask(Context context, MyStickerPack myStickerPack, DownloadListener downloadListener) {
            this.context = context;
            this.myStickerPack = myStickerPack;
            this.downloadListener = downloadListener;
        }

        @Override
        protected void onPreExecute() {
            downloadListener.onStart();
        }

        @Override
        protected StickerPack doInBackground(Void... voids) {
            int total = myStickerPack.stickerImages.size() + 1;
            try {
                File trayFile = download(myStickerPack.trayImageFile);
                publishProgress(100f / total);
                List<Uri> stickerFiles = new ArrayList<>();
                for (String url : myStickerPack.stickerImages) {
                    stickerFiles.add(Uri.fromFile(download(url)));
                    publishProgress(100f * (stickerFiles.size() + 1) / total);
                }

                StickerPack stickerPack = new StickerPack(myStickerPack.identifier, myStickerPack.name,
                        myStickerPack.publisher, "tray.png", "1");
                stickerPack.setStickers(StickerExporter.createStickerPack(stickerPack.identifier, stickerFiles, context));
                StickerExporter.writeTrayIcon(Uri.fromFile(trayFile),
                        Uri.fromFile(new File(StickerStorage.basePath + stickerPack.identifier, stickerPack.trayImageFile)), context);

                trayFile.delete();
                for (Uri stickerFile : stickerFiles) {
                    new File(stickerFile.getPath()).delete();
                }
                StickerExporter.currentPackRegistry.addStickerPack(stickerPack);
                StickerExporter.writeContentsJson(StickerExporter.currentPackRegistry);
                return stickerPack;
            } catch (IOException e) {
                Log.e("PackDownloader", "Unable to download " + myStickerPack.identifier, e);
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Float... values) {
            downloadListener.onProgress(values[0]);
        }

        @Override
        protected void onPostExecute(StickerPack stickerPack) {
            if (stickerPack != null) {
                downloadListener.onComplete(stickerPack);
            }
        }

        /** Copies what the URL serves into a new file in the cache folder. */
        private File download(String url) throws IOException {
            File file = File.createTempFile("download", null, context.getCacheDir());
            try (InputStream input = new URL(url).openStream()) {
                FileHelper.copy(input, file);
            }
            return file;
        }
    }
}
