package raldalor.util;

/**
 * Dto(bean)クラス
 */
public class MemberSnsDto {

	/**
	 * Fields are public and also exposed through accessors. Until set, they are null.
	 */
	public String kanji_name;
	public String kind;
	public String sns_id;

	public MemberSnsDto() {
	}

	public String getKanji_name() {
		return kanji_name;
	}
	public void setKanji_name(String kanji_name) {
		this.kanji_name = kanji_name;
	}
	public String getKind() {
		return kind;
	}
	public void setKind(String kind) {
		this.kind = kind;
	}
	public String getSns_id() {
		return sns_id;
	}
	public void setSns_id(String sns_id) {
		this.sns_id = sns_id;
	}
}
