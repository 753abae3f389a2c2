/*
 * Holds one memberjudge row: a name, a team and three flags. The no-argument constructor sets
 * empty strings and false, so a new instance returns no null from its getters unless a setter
 * stores one. The five-argument constructor copies its values unchanged.
 */
package raldalor.util;

/**
 * Dto(bean)クラス
 */
public class MemberJudgeDto {

	public String name;
	public String team;
	public boolean google;
	public boolean blog;
	public boolean twitter;

	public MemberJudgeDto(){
		name ="";
		team = "";
		google = false;
		blog = false;
		twitter = false;

	}

	public MemberJudgeDto(String name,String team,boolean google,boolean blog,boolean twitter){
		this.name = name;
		this.team = team;
		this.google = google;
		this.blog = blog;
		this.twitter = twitter;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTeam() {
		return team;
	}
	public void setTeam(String team) {
		this.team = team;
	}
	public boolean isGoogle() {
		return google;
	}
	public void setGoogle(boolean google) {
		this.google = google;
	}
	public boolean isBlog() {
		return blog;
	}
	public void setBlog(boolean blog) {
		this.blog = blog;
	}
	public boolean isTwitter() {
		return twitter;
	}
	public void setTwitter(boolean twitter) {
		this.twitter = twitter;
	}
}
