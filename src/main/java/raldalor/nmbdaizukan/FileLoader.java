/*
 * Downloads the text at the first URL passed to execute on a background thread and hands it to the
 * callback on the UI thread. The callback must be set with setOnCallBack before execute is called,
 * and the constructor arguments are not kept.
 */
package raldalor.nmbdaizukan;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * URLのテキスト（UTF-8）をバックグラウンドで取得し、コールバックに渡すタスク
 *
 */
public class FileLoader extends AsyncTask<String, Void, String> {
	/** コールバック */
	private CallBackFile callBack;

	/**
	 * 取得結果を受け取るコールバック
	 */
	public interface CallBackFile {
		/**
		 * @param value 取得したテキスト（取得に失敗した場合は null）
		 */
		void CallBack(String value);
	}

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param view 呼び出し元の画面
	 */
	public FileLoader(Context context, View view) {
	}

	/**
	 * コールバックをセット
	 * @param callBack コールバック
	 */
	public void setOnCallBack(CallBackFile callBack) {
		this.callBack = callBack;
	}

	/** {@inheritDoc} */
	@Override
	protected String doInBackground(String... urls) {
		// Lines are joined with one newline between them, so a final line break is dropped:
		// "a\nb\n" reads as "a" and "b" and becomes "a\nb".
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(new URL(urls[0]).openStream(), "UTF-8"));
			try {
				String line;
				boolean first = true;
				// 全行を改行でつなぐ
				while ((line = reader.readLine()) != null) {
					if (!first) {
						sb.append("\n");
					}
					sb.append(line);
					first = false;
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			// 取得失敗
			return null;
		}
		return sb.toString();
	}

	/** {@inheritDoc} */
	@Override
	protected void onPostExecute(String result) {
		callBack.CallBack(result);
	}
}
