package raldalor.util;

/**
 * The two DAOs that store the server's member data.
 */
public class ServerDaos {

	private MemberDataDao md;
	private MemberSnsDao ms;

	public ServerDaos(MemberDataDao md, MemberSnsDao ms) {
		this.md = md;
		this.ms = ms;
	}

	public MemberDataDao getMdDao() {
		return md;
	}

	public MemberSnsDao getMsDao() {
		return ms;
	}
}
