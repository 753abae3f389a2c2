/*
 * Holds one member_data row: the id, the name in kanji, hiragana and eiji forms, the team and the
 * blog title. Fields are public and also exposed through getters and setters. MemberDataDao fills
 * them by cursor position.
 */
package raldalor.util;

/**
 * Dto(bean)クラス
 */
public class MemberDataDto {

	/**
	 * Stays 0 unless set; findByNameAndTeam never sets it, even though it selects the column.
	 */
	public int member_id;
	public String kanji_name;
	public String hiragana_name;
	public String eiji_name;
	public String team;
	public String blog_title;

	public int getMember_id() {
		return member_id;
	}

	public void setMember_id(int member_id) {
		this.member_id = member_id;
	}
	public String getKanji_name() {
		return kanji_name;
	}
	public void setKanji_name(String kanji_name) {
		this.kanji_name = kanji_name;
	}
	public String getHiragana_name() {
		return hiragana_name;
	}
	public void setHiragana_name(String hiragana_name) {
		this.hiragana_name = hiragana_name;
	}
	public String getEiji_name() {
		return eiji_name;
	}
	public void setEiji_name(String eiji_name) {
		this.eiji_name = eiji_name;
	}
	public String getTeam() {
		return team;
	}
	public void setTeam(String team) {
		this.team = team;
	}

	public String getBlog_title() {
		return blog_title;
	}

	public void setBlog_title(String blog_title) {
		this.blog_title = blog_title;
	}
}
