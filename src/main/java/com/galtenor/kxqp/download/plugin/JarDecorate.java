/*
 * Handles downloads of type jar. When one completes, it parses the plugin id and version from the
 * download's extra JSON and passes the file to PluginLoader.saveUpdate. It sets the
 * haveJarToUpdate preference when the version PluginLoader reports is lower than the downloaded
 * one. Errors are only logged.
 */
package com.galtenor.kxqp.download.plugin;

import android.content.Context;
import android.util.Log;

import com.android.app.network.multi.down.DownManager;
import com.android.app.network.multi.down.bean.DownBean;
import com.android.app.network.multi.down.task.DownDecorator;
import com.android.app.network.multi.down.bean.DownloadFileInfo;
import com.android.plugin.PluginLoader;
import com.galtenor.app.util.LogUtil2;

import org.json.JSONException;
import org.json.JSONObject;

public class JarDecorate extends DownDecorator {

	Context appContext;

	public JarDecorate(Context context) {
		this.appContext = context;
	}

	@Override
	protected String getDownloadType() {
		return "jar";
	}

	@Override
	public void onDownloadCompleted(DownBean task) {
		super.onDownloadCompleted(task);
		Log.d("DownDecorate", "whenDownLoadCompleted: "+task);
		JarDownloadInfo downloadInfo = new JarDownloadInfo(task.mDownInfo);
		// A null jarId means extra could not be fully parsed, so the file is not passed to
		// PluginLoader.
		if (downloadInfo.jarId == null) {
			return;
		}

		PluginLoader.saveUpdate(appContext,PluginLoader.getStorage(),downloadInfo.jarId,downloadInfo.version,downloadInfo.filePath);
		//当前版本低于下载的版本时，记录有插件待更新
		int version = PluginLoader.getStorage()
				.getVersion(appContext, downloadInfo.jarId, 2);
		// The comparison runs after saveUpdate, against the version PluginLoader reports for this
		// id; e.g. stored 3 and downloaded 4 sets the flag, while stored 4 leaves it alone.
		if (version < downloadInfo.version) {
			Log.d("DownDecorate", "whenDownLoadCompleted: "+version+"\t"+downloadInfo.version);
			// commit writes the preference synchronously before returning.
			appContext.getSharedPreferences("platform", Context.MODE_PRIVATE)
					.edit().putBoolean("haveJarToUpdate", true).commit();
		}
	}

	@Override
	public void onDownloadError(DownManager manager, DownBean bean) {
		super.onDownloadError( manager, bean);
		Log.e("DownDecorate", "whenError: "+bean);
	}

	public static class JarDownloadInfo extends DownloadFileInfo {
		public boolean force;
		public String jarId;

		public int version;

		/**
		 * Default record for plugin jars, category 2; game records use category 1.
		 */
		public JarDownloadInfo() {
			type = "jar";
			category = 2;
		}

		/**
		 * Keys are read in order "force", "id", "ver". getBoolean, getString and getInt throw on a
		 * missing key, so one missing key leaves every later field at its default (version 0), and
		 * jarId is left null.
		 */
		public JarDownloadInfo(DownloadFileInfo downloadInfo) {
			downloadInfo.copyTo(this);
			try {
				JSONObject extar = new JSONObject(downloadInfo.extra);
				force = extar.getBoolean("force");
				jarId = extar.getString("id");
				version = extar.getInt("ver");
			} catch (JSONException e) {
				LogUtil2.fatal("JarDownloadInfo","extar error : "+e);
				jarId = null;
			}
		}

	}
}
