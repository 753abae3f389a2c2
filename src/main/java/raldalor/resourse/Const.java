/*
 * Holds the app's fixed server URLs, SNS labels, display strings and preference key as static
 * members, plus two enums that wrap URL strings behind getters. The image URL lists are single
 * strings of eight comma-joined URLs each, so no entry may contain a comma of its own. Two static
 * methods build menu and search-condition label arrays whose length and positions depend on a
 * boolean flag. Nothing here keeps state between calls; each method returns a freshly built array.
 */
package raldalor.resourse;

public class Const {

	// 画像取得先URL
	public static final String IMAGE_URL = "http://www.image-server.example/images/back_ground/nmb/live1.jpg,"
			+ "http://www.image-server.example/images/back_ground/nmb/live2.jpg,"
			+ "http://www.image-server.example/images/back_ground/nmb/live5.jpg,"
			+ "http://www.image-server.example/images/back_ground/nmb/live7.jpg,"
			+ "http://www.image-server.example/images/back_ground/nmb/live10.jpg,"
			+ "http://www.image-server.example/images/back_ground/nmb/live12.jpg,"
			+ "http://www.image-server.example/images/back_ground/nmb/live13.jpg,"
			+ "http://www.image-server.example/images/back_ground/nmb/live15.jpg";

	// 横向きの取得先URL
	public static final String LAND_IMAGE_URL = "http://www.image-server.example/images/back_ground/nmb/land/live1.jpg,"
			+ "http://www.image-server.example/images/back_ground/nmb/land/live2.jpg,"
			+ "http://www.image-server.example/images/back_ground/nmb/land/live5.jpg,"
			+ "http://www.image-server.example/images/back_ground/nmb/land/live7.jpg,"
			+ "http://www.image-server.example/images/back_ground/nmb/land/live14.jpg,"
			+ "http://www.image-server.example/images/back_ground/nmb/land/live15.jpg,"
			+ "http://www.image-server.example/images/back_ground/nmb/land/live18.jpg,"
			+ "http://www.image-server.example/images/back_ground/nmb/land/live19.jpg";

	// RSS用サイトURL
	public static final int googlePhpBunkatsuSu = 2;
	public static final String BLOG_RSS_URL = "http://app-server.example/php/NMB/FILE/blog_list.txt";
	public static final String NEWS_RSS_URL = "http://app-server.example/php/NMB/FILE/news_list.txt";
	/**
	 * Both feed lists are arrays with a single entry each, so index 0 is the only valid position.
	 */
	public static final String GOOGLE_RSS_URL [] = {
			"http://app-server.example/php/NMB/FILE/google_list.txt"
	};
	public static final String TWITTER_RSS_URL [] = {
			"http://app-server.example/php/NMB/FILE/twitter_list.txt"
	};
	public static int GOOGLE_ID [] = {24,45};

	/**
	 * Enum with a single constant whose URL is fixed at construction and read back through getUrl.
	 */
	public enum GET_RSS_URL{
		RSS_GET_ADD_DATA ("http://app-server.example/php/NMB/RSS/getAddData.php");
		private final String url;
		private GET_RSS_URL(String url){
			this.url = url;
		}
		public String getUrl(){
			return url;
		}
	}

	// ブログのタイトルのカンマ区切り
	public static final String REMOVE_STRING_BLOGTITLE = "☆,Σ(・д・)♪,チームB2, ,4期,生,研究,◆◇,＊,(*・ω・";

	// SNSの種類
	public static final String SNS_KIND_BLOG = "ブログ";
	public static final String SNS_KIND_GOOGLE = "Google+";
	public static final String SNS_KIND_TWITTER = "Twitter";
	public static final String SNS_KIND_INSTAGRAM = "Instagram";
	public static final String SNS_KIND_755 = "755";
	/**
	 * Built from three of the five SNS kind labels above; the Instagram and 755 labels are not
	 * included.
	 */
	public static final String OSHIMEN_JANRU[] = {SNS_KIND_BLOG,SNS_KIND_GOOGLE,SNS_KIND_TWITTER};

	/**
	 * Five labels, in the order they are listed here.
	 */
	public static final String[] NEXT_MENU_TAG = {"NMBニュース","NMB ブログ","NMB Google+","NMB Twitter","元のメニューへ"};

	/**
	 * Mix of complete page URLs and URL fragments: values ending in "/" are base paths, and values
	 * starting with "." or "/" are tails meant to follow some other text.
	 */
	public enum MEMBER_WEB_URL{
		URL_HEAD_BIG("http://www.image-server.example/icon_image/nmb/200/"),
		URL_KAKUCHOSHI(".jpg"),
		IMAGE_URL_HEAD("http://www.image-server.example/images/nmb/"),
		IMAGE_URL_BACK("/img_001.jpg"),
		PHOTO_IMAGE_URL_HEAD("http://www.image-server.example/html/nmb/"),
		PHOTO_IMAGE_URL_BACK(".html"),
		TWITTER_URL_HEAD("https://twitter.com/"),
		GOOGLE_URL_HEAD("https://plus.google.com/app/basic/"),
		/**
		 * Carries a fixed query string, so anything placed before it must end with the path
		 * segment it follows.
		 */
		GOOGLE_URL_BACK("/posts?cbp=5wlgxyb9hzi1&sview=25&cid=5&soc-app=115&soc-platform=1"),
		NANAGOGO_URL_HEAD("http://7gogo.jp/"),
		PROFILE_URL_HEAD("http://app-server.example/web/profile_html/nmb/html/"),
		PROFILE_URL_BACK(".html"),
		INSTAGRAM_URL_HEAD("https://www.instagram.com/"),
		TEAM_N_PAGE_URL("http://app-server.example/web/member_html/NMB/teamN.html"),
		TEAM_M_PAGE_URL("http://app-server.example/web/member_html/NMB/teamM.html"),
		TEAM_BII_PAGE_URL("http://app-server.example/web/member_html/NMB/teamBII.html"),
		KENKYUSEI_PAGE_URL("http://app-server.example/web/member_html/NMB/kenkyusei.html"),
		/**
		 * Unlike the four complete team-page URLs above it, this value stops before any file name,
		 * so it is only a prefix.
		 */
		SOTSUGYOSEI_PAGE_URL_HEAD("http://app-server.example/web/member_html/NMB/sotsugyosei");

		private final String str;
		private MEMBER_WEB_URL(String str){
			this.str = str;
		}
		public String getStr(){
			return str;
		}
	};

	// 検索の条件
	public static String[] getKensakuJoken(boolean checked){
		// A new array is built on every call; when checked is true, "研究生" is inserted before
		// "卒業生", giving 6 entries instead of 5 and moving "卒業生" from index 4 to index 5.
		if( checked ){
			return new String[] { "選択しない","チームN","チームM","チームBII","研究生","卒業生" };
		}else{
			return new String[] { "選択しない","チームN","チームM","チームBII","卒業生" };
		}
	}

	// デフォルトのメニューの内容
	public static String[] getDefaultMenuTag(boolean checked){
		// With checked true there are 7 entries and the final "次のメニューへ" sits at index 6; with
		// false, "研究生" is dropped, leaving 6 entries and moving it to index 5.
		if( checked ){
			return new String[] { "チームN","チームM","チームBII","研究生","卒業生","検索","次のメニューへ" };
		}else{
			return new String[] { "チームN","チームM","チームBII","卒業生","検索","次のメニューへ" };
		}
	}

	public static final String HYOKA_DIALOG_KEY = "hyoka_dialog1";
}
