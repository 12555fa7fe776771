/*
 * Streams one HTTP response into a file with OkHttp, using a single shared client with a 40-second
 * connect timeout and 60-second read and write timeouts. enqueueDownload takes the url from the
 * ParamBundle's title and adds its Range value as a header when one is set. It appends the body to
 * the temp file, reporting the file's length as progress, and calls onFinish at the end, all on
 * OkHttp's callback thread. Each failure is reported as listener.onStart posted to the
 * application's handler, except cancellations and closed sockets, which end silently.
 */
package app.backup2;

import android.text.TextUtils;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpDownloader
{
	public static HttpDownloader instance;
	public static final OkHttpClient httpClient = new OkHttpClient.Builder().connectTimeout(40L, TimeUnit.SECONDS).readTimeout(60L, TimeUnit.SECONDS).writeTimeout(60L, TimeUnit.SECONDS).build();

	public HttpDownloader()
	{
	}

	public static HttpDownloader getInstance()
	{
		// The lock is taken only while no instance exists, and the second check inside it lets
		// only one caller build it.
		if (instance == null)
		{
			synchronized (HttpDownloader.class)
			{
				if (instance == null)
				{
					instance = new HttpDownloader();
					return instance;
				}
			}
		}
		return instance;
	}

	public Call enqueueDownload(ParamBundle params, final String tempPath, final DownloadListener listener)
	{
		Request.Builder builder = new Request.Builder();
		String range;
		range = params.getString("Range");
		if (!TextUtils.isEmpty(range))
		{
			builder.addHeader("Range", range);
		}
		Request request = builder.url(params.title).build();
		Call httpCall = httpClient.newCall(request);
		httpCall.enqueue(new Callback()
		{
			@Override
			public void onResponse(Call call, Response response) throws IOException
			{
				ResponseBody body = response.body();
				int code = response.code();
				// 200 is a full body and 206 a partial body answering a Range request; any other
				// code, or a missing body, is a failure.
				if ((code != 200 && code != 206) || body == null)
				{
					response.close();
					IreaderApplication.getInstance().getHandler().post(new Runnable()
					{
						@Override
						public void run()
						{
							listener.onStart();
						}
					});
					return;
				}
				FileOutputStream fos = null;
				try
				{
					// For a 206 reply this is the length of the remaining bytes, not of the whole
					// file; OkHttp gives -1 when the length is unknown.
					long totalSize = body.contentLength();
					File tmpFile = new File(tempPath);
					InputStream input = body.byteStream();
					long offset = 0;
					byte[] buffer = new byte[2048];
					// Append mode lets a resumed download continue after the bytes already on
					// disk; DownloadTask deletes the file first when it starts over.
					fos = new FileOutputStream(tmpFile, true);
					int read;
					while ((read = input.read(buffer)) != -1)
					{
						fos.write(buffer, 0, read);
						// Progress is the file's full length, so on a resume it includes bytes
						// from earlier attempts. Example: 4000 bytes on disk plus a 2048-byte read
						// reports 6048.
						offset = tmpFile.length();
						listener.onProgress(offset, totalSize);
					}
					fos.flush();
					fos.close();
					input.close();
					listener.onProgress(offset, totalSize);
					listener.onFinish(tmpFile);
				}
				catch (Exception e)
				{
					// A call cancelled mid-read ends with this message and is not reported as a
					// failure; the finally block still closes the body and the stream.
					if ("Socket closed".equals(e.getMessage()))
					{
						return;
					}
					e.printStackTrace();
					IreaderApplication.getInstance().getHandler().post(new Runnable()
					{
						@Override
						public void run()
						{
							listener.onStart();
						}
					});
				}
				finally
				{
					body.close();
					FILE.close(fos);
				}
			}

			@Override
			public void onFailure(Call call, IOException e)
			{
				try
				{
					// The message of every failure is written to a file in the work directory
					// before the cancel check.
					FILE.writeStringToFile(e.getMessage(), PATH.getWorkDir() + "plugin_download_file_3.txt");
				}
				catch (Exception writeError)
				{
					writeError.printStackTrace();
				}
				if (e != null)
					if ("Canceled".equals(e.getMessage()) || "Socket closed".equals(e.getMessage()))
					{// 取消或关闭连接时不回调失败
						return;
					}
				IreaderApplication.getInstance().getHandler().post(new Runnable()
				{
					@Override
					public void run()
					{
						listener.onStart();
					}
				});
			}
		});
		return httpCall;
	}

	public static String getFileName(Response response)
	{
		String path;
		path = response.header("Content-Disposition");
		if (!TextUtils.isEmpty(path))
		{
			path.replace("attachment;filename=", "");
			path.replace("filename*=utf-8", "");
			// The header is split on "; ", and the second part loses its filename= prefix and
			// quotes, so attachment; filename="a.zip" gives a.zip. With fewer than two parts the
			// result is empty.
			String[] strs = path.split("; ");
			if (strs.length > 1)
			{
				return strs[1].replace("filename=", "").replace("\"", "");
			}
		}
		return "";
	}
}
