package gear;

import com.torbedor.base.UiTrack;
import com.torbedor.readnovel.vip.model.PayGear;
import org.json.JSONObject;
import reader.chapter.Trackable;

/**
 * One gear card's display state: the gear, its pay type and cashier, its place, selection, theme
 * and whether it has been reported as shown.
 */
public class GearUI implements UiTrack.Exposable {
    private PayGear data;
    private boolean selected;
    private boolean dark;
    private boolean exposed;
    private int payType;
    private int index;
    private String schemeId;

    public PayGear getData() { return data; }
    public void setData(PayGear data) { this.data = data; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public boolean isDark() { return dark; }
    public void setDark(boolean dark) { this.dark = dark; }
    public boolean getExposed() { return exposed; }
    public void setExposed(boolean exposed) { this.exposed = exposed; }
    @Override public boolean isExposed() { return exposed; }
    @Override public void forceExpose() { exposed = false; }
    @Override public boolean onTrackEvent(Trackable trackable, String event, JSONObject params) { return false; }
    public int getPayType() { return payType; }
    public void setPayType(int payType) { this.payType = payType; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public String getSchemeId() { return schemeId; }
    public void setSchemeId(String schemeId) { this.schemeId = schemeId; }
}
