/*
 * Plain holder for one invite's title, message, link, image and call-to-action text; InviteManager
 * fills it and reads it back through the getters when sending.
 */
package app.invite;

public class InviteData {
	public String callText;
	public String image;
	public String link;
	public String message;
	public String title;

	public String getCallText() {
		return this.callText;
	}

	public String getLink() {
		return this.link;
	}

	public String getImage() {
		return this.image;
	}

	public String getTitle() {
		return this.title;
	}

	public String getMessage() {
		return this.message;
	}
	public void setCallText(String callText) {
		this.callText = callText;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
