package raldalor.util;

import java.util.List;

/**
 * The server's member data: the member_data rows and the member_sns rows.
 */
public class ServerData {

	private List<MemberDataDto> md;
	private List<MemberSnsDto> ms;

	public ServerData(List<MemberDataDto> md, List<MemberSnsDto> ms) {
		this.md = md;
		this.ms = ms;
	}

	public List<MemberDataDto> getMd() {
		return md;
	}

	public List<MemberSnsDto> getMs() {
		return ms;
	}
}
