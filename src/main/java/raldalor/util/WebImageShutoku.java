package raldalor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * 写真を取得し、ImageViewに表示するタスク
 * 取得と画像DBへの保存（name をキーに）は BackImageGetTask が行う
 */
public class WebImageShutoku extends BackImageGetTask {

	/**
	 * コンストラクタ
	 * @param image 表示先のImageView
	 * @param context コンテキスト
	 * @param name 画像DBに保存する名前
	 */
	public WebImageShutoku(ImageView image, Context context, String name) {
		super(image, context, context.getResources(), name);
	}

	/** 背景ではなく、ImageViewの画像として表示する */
	@Override
	public View setBackground(View vw, Bitmap b) {
		((ImageView) vw).setImageBitmap(b);
		return vw;
	}
}
