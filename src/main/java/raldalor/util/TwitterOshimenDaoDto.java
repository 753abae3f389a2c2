package raldalor.util;

/**
 * Dto(bean)クラス
 */
public class TwitterOshimenDaoDto {

	/**
	 * The field is public and also exposed through accessors. Until set, name is null.
	 */
	public String name;

	public TwitterOshimenDaoDto() {
	}

	public TwitterOshimenDaoDto(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
