package raldalor.util;

/**
 * Dto(bean)クラス
 */
public class ImageDaoDto {

	/**
	 * name is the cache key and image the picture as stored bytes (PNG). Both are null until set.
	 */
	public String name;
	public byte[] image;

	public ImageDaoDto() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public byte[] getImage() {
		return image;
	}

	public void setImage(byte[] image) {
		this.image = image;
	}
}
