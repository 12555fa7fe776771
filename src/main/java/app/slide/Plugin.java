/*
 * Serializable holder for one plugin entry of a slide. The XML parser fills it field by field, or
 * the full constructor sets it in one call.
 */
package app.slide;

import java.io.Serializable;

public class Plugin implements Serializable{
	public static final long serialVersionUID = -4155656410501396301L;
	
	public String pluginVersion;
	public String showName;
	public String url;
	public String name;
	public String crc;
	public String iconUrl;
	public String applyVersion;
	public String pluginId;
	public int hidden;
	public Plugin(){}
	/**
	 * Sets every field except hidden, which keeps its default of 0.
	 */
	public Plugin(String pluginVersion, String showName, String url, String name, String crc, String iconUrl, String applyVersion, String pluginId){
		this.pluginVersion = pluginVersion;
		this.showName = showName;
		this.url = url;
		this.name = name;
		this.crc = crc;
		this.iconUrl=iconUrl;
		this.applyVersion=applyVersion;
		this.pluginId = pluginId;
	}
	
}
