package device;

import java.util.Map;

public interface DeviceInfo {
    String getAndroidId(boolean needEncrypt);

    String getDeviceId(boolean needEncrypt);

    String getOaId(boolean needEncrypt);

    int getDisplayWidth();

    int getDisplayHeight();

    String getMcc();

    String getMnc();

    void updateUrlParams(Map<String, String> params);
}
