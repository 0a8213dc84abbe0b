// Small working replacement for afinal's FinalHttp: file download on a worker thread, with
// the AjaxCallBack events delivered on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {

    /**
     * Returns nothing, so a started download cannot be stopped, unlike afinal, whose download
     * returns an HttpHandler with stop(); there is also no resume of a partly downloaded file.
     */
    public void download(final String url, final String target, final AjaxCallBack<File> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(target);
                int status = 0;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    status = conn.getResponseCode();
                    if (status / 100 != 2) {
                        throw new IOException("HTTP " + status);
                    }
                    final long total = conn.getContentLength();
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    long current = 0, last = 0;
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            current += n;
                            long now = System.currentTimeMillis();
                            if (callBack.isProgress() && now - last >= callBack.getRate()) {
                                last = now;
                                loading(main, callBack, total, current);
                            }
                        }
                    } finally {
                        in.close();
                        out.close();
                        conn.disconnect();
                    }
                    if (callBack.isProgress()) {
                        loading(main, callBack, total > 0 ? total : current, current);
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(file);
                        }
                    });
                } catch (final Exception e) {
                    file.delete();
                    final int errorNo = status;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, errorNo, "下载失败: " + e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    private static void loading(Handler main, final AjaxCallBack<File> callBack, final long total, final long current) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current);
            }
        });
    }
}
