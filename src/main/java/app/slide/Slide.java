/*
 * One sidebar entry with display fields and a plugin list that is created on first use. Setting
 * type to TYPE_PLUGIN marks it as a plugin slide, and plugin lookups return null instead of
 * throwing.
 */
package app.slide;

import java.io.Serializable;
import java.util.ArrayList;

public class Slide implements Serializable {
	public static final long serialVersionUID = 7079638521683611035L;
	public static final int TYPE_NONE = 0;
	public static final int TYPE_PLUGIN = 1;
	
	public ArrayList<Plugin> plugins;
	public String name;
	public String iconName;
	public String iconUrl;
	public String url;
	public boolean hidden;
	public int type;
	public String introduce;
	/**
	 * Starts empty, so a slide built without an id never has a null slideId.
	 */
	public String slideId = "";

	public boolean visible = false;
	/**
	 * Leaves iconUrl as an empty string rather than null.
	 */
	public Slide(String name, String url, String iconName, boolean hidden) {
		this(name, "", iconName);
		this.url = url;
		this.hidden = hidden;
	}
	public Slide(String name, String iconUrl, String iconName) {
		this.name = name;
		this.iconUrl = iconUrl;
		this.iconName = iconName;
	}
	/**
	 * The parameter order differs from the three-argument constructor, and the delegation passes
	 * iconUrl and iconName back in that constructor's order.
	 */
	public Slide(String name, String iconName, String iconUrl, String url, String introduce, String id) {
		this(name, iconUrl, iconName);
		this.url = url;
		this.introduce = introduce;
		this.slideId = id;
		this.iconName = iconName;
	}

	/**
	 * 某些 Slide 下面拥有 plugin
	 * @param plugin
	 */
	public void addPlugin(Plugin plugin){
		if(plugins==null){
			plugins = new ArrayList<Plugin>();
		}
		
		plugins.add(plugin);
	}
	
	public boolean hasNoPlugins(){
		return plugins==null || plugins.isEmpty();
	}
	
	public boolean isPlugin(){
		return type==TYPE_PLUGIN;
	}
	
	public int getPluginCount(){
		return  (plugins==null)?0:plugins.size();
	}
	
	/**
	 * Returns null when there are no plugins and when pos is outside 0 to count-1, for example pos
	 * 2 when there are two plugins.
	 */
	public Plugin getPlugin(int pos){
		if(hasNoPlugins()){
			return null;
		}
		if(pos<0||pos>=getPluginCount()){
			return null;
		}
		return plugins.get(pos);
	}
}
