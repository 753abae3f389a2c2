package raldalor.nmbdaizukan;

/**
 * RSSの1記事分のデータ
 * raldalor.util の DAO からも使うため public
 */
public class RssData {
	/** サイトタイトル */
	public String siteTitle;
	/** タイトル */
	public String title;
	/** リンク */
	public String link;
	/** 説明 */
	public String description;
	/** 日付 */
	public String date;
	/** 名前（Google+ の投稿者） */
	public String nameTitle;
	/** アイコン画像URL */
	public String imageUrl;

	/**
	 * 日付取得
	 * @return 日付
	 */
	public String getDate() {
		return date;
	}
}
