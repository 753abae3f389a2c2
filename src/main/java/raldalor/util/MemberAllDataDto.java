package raldalor.util;

/**
 * Dto(bean)クラス
 * MemberDataDto plus the member's SNS ids, one per kind.
 */
public class MemberAllDataDto extends MemberDataDto {

	/**
	 * Fields are public and also exposed through accessors. An id stays null when the member has
	 * none of that kind.
	 */
	public String blog_id;
	public String instagram_id;
	public String twitter_id;
	public String google_id;
	public String nanagogo_id;

	public String getBlog_id() {
		return blog_id;
	}
	public void setBlog_id(String blog_id) {
		this.blog_id = blog_id;
	}
	public String getInstagram_id() {
		return instagram_id;
	}
	public void setInstagram_id(String instagram_id) {
		this.instagram_id = instagram_id;
	}
	public String getTwitter_id() {
		return twitter_id;
	}
	public void setTwitter_id(String twitter_id) {
		this.twitter_id = twitter_id;
	}
	public String getGoogle_id() {
		return google_id;
	}
	public void setGoogle_id(String google_id) {
		this.google_id = google_id;
	}
	public String getNanagogo_id() {
		return nanagogo_id;
	}
	public void setNanagogo_id(String nanagogo_id) {
		this.nanagogo_id = nanagogo_id;
	}
}
