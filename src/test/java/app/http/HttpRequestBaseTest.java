package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.stats.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.StartProgram;

/** The earlier generation's request class on okhttp: a string request hands over its body, a missing network or URL is an error event. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestBaseTest {

    @BeforeClass
    public static void startServer() {
        StartProgram.startServer();
    }

    static class Request extends HttpRequestBase {
        final List<Integer> events = new ArrayList<>();
        final List<Object> data = new ArrayList<>();

        Request(int deviceFlag) {
            super(() -> deviceFlag);
            setOnHttpEventListener((request, event, value) -> {
                events.add(event);
                data.add(value);
            });
        }

        @Override
        public IntSupplier createDeviceFlagSupplier() {
            return () -> 1;
        }

        @Override
        public LogSink createLogSink() {
            return new LogSink() {
                @Override
                public void logBasic(String tag, String msg) {
                }

                @Override
                public void logVerbose(String tag, String msg) {
                }
            };
        }
    }

    @Test
    public void stringRequestHandsOverTheBody() {
        Request request = new Request(1);
        request.getStringSync(StartProgram.server.baseUrl() + "/ping");
        assertEquals(200, request.statusCode);
        int i = request.events.indexOf(5);
        assertTrue("events " + request.events, i >= 0);
        assertTrue(String.valueOf(request.data.get(i)).contains("pong"));
        assertEquals("127.0.0.1", request.host);
        assertEquals("/ping", request.path);
    }

    @Test
    public void noNetworkIsAnErrorWithoutARequest() {
        Request request = new Request(-1);
        request.getStringSync(StartProgram.server.baseUrl() + "/ping");
        assertEquals(List.of(0), request.events);
        assertEquals("net invalid", request.data.get(0));
    }

    @Test
    public void emptyUrlIsAnError() {
        Request request = new Request(1);
        request.getStringSync("");
        assertEquals(List.of(0), request.events);
        assertEquals("url is null", request.data.get(0));
    }

    @Test
    public void languageListNamesMapToCodes() {
        assertEquals("zh-tw", LanguageUtil.toLanguageCode("繁體中文"));
        assertEquals("system", LanguageUtil.toLanguageCode("system"));
        assertEquals("en-us", LanguageUtil.resolveSystemLanguage());
    }
}
