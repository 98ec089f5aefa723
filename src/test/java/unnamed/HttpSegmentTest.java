/*
 * Each test runs against a local HTTP server that records the User-Agent and Range headers of
 * every request. It serves an 80-byte AC-4 body at /seg, 100 zero bytes at /noise, a 302 from
 * /moved to /seg, and a 404 with no body elsewhere. The tests open a StreamDataSource from
 * HttpSourceFactory and check the returned length, the extractor DefaultExtractorFactory picks,
 * redirect following and the Range header.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpSegmentTest {
  private HttpServer server;
  private final List<String> requests = new ArrayList<>();

  /** Four AC-4 frames: sync word 0xAC40, a 16-bit size, then size bytes. */
  private static byte[] ac4Segment() {
    // Each 20-byte frame is a 2-byte sync word, a 2-byte big-endian size of 16 and 16 zero bytes,
    // repeated four times for 80 bytes.
    byte[] data = new byte[80];
    for (int frame = 0; frame < 80; frame += 20) {
      data[frame] = (byte) 0xAC;
      data[frame + 1] = 0x40;
      data[frame + 3] = 16;
    }
    return data;
  }

  @Before
  public void startServer() throws Exception {
    // Port 0 lets the system pick a free port, which uri() reads back.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      requests.add(exchange.getRequestHeaders().getFirst("User-Agent") + " " + exchange.getRequestHeaders().getFirst("Range"));
      if (exchange.getRequestURI().getPath().equals("/moved")) {
        exchange.getResponseHeaders().add("Location", "/seg");
        // A length of -1 sends the 302 with no body.
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
        return;
      }
      String path = exchange.getRequestURI().getPath();
      byte[] body = path.equals("/seg") ? ac4Segment() : new byte[path.equals("/noise") ? 100 : 0];
      // An empty body, which is every path but /seg and /noise, is sent as a 404 with no content.
      exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
  }

  @After
  public void stopServer() {
    server.stop(0);
  }

  private Uri uri(String path) {
    return Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + path);
  }

  @Test
  public void fetchedSegmentGetsTheExtractorThatReadsIt() throws Exception {
    StreamDataSource source = new HttpSourceFactory("app-agent", null).createDataSource();
    long length = source.open(new DataSpec(uri("/seg"), 0, -1));
    ExtractorFactory.ExtractorResult result = new DefaultExtractorFactory().createExtractor(
        null, uri("/seg"), null, null, null, null, null, new ProgressiveMediaSourceImpl.Input(source, 0, length));

    assertEquals(80, length);
    // The factory's pick for these sync-framed bytes is asserted to be AdtsExtractor.
    assertTrue(result.extractor instanceof AdtsExtractor);
    // Position 0 with an unbounded length sends no Range header, so the log shows "null".
    assertEquals("app-agent null", requests.get(0));
  }

  @Test(expected = ParserException.class)
  public void segmentThatNoExtractorReadsIsRefused() throws Exception {
    StreamDataSource source = new HttpSourceFactory("app-agent", null).createDataSource();
    long length = source.open(new DataSpec(uri("/noise"), 0, -1));
    new DefaultExtractorFactory().createExtractor(
        null, uri("/noise.ac3"), null, null, null, null, null, new ProgressiveMediaSourceImpl.Input(source, 0, length));
  }

  @Test
  public void followsRedirectOnSameProtocol() throws Exception {
    StreamDataSource source = new HttpSourceFactory("app-agent", null).createDataSource();
    assertEquals(80, source.open(new DataSpec(uri("/moved"), 0, -1)));
    // The two recorded requests are the 302 from /moved and the followed request to /seg.
    assertEquals(2, requests.size());
  }

  @Test
  public void asksForTheSpecsRangeAndFailsOnErrorStatus() throws Exception {
    StreamDataSource source = new HttpSourceFactory("app-agent", null).createDataSource();
    // The 404 must surface as HttpDataSourceException from open().
    try {
      source.open(new DataSpec(uri("/missing"), 10, 5));
      throw new AssertionError("404 accepted");
    } catch (HttpSource.HttpDataSourceException expected) {
    }
    // Position 10 with length 5 asks for the inclusive range 10 to 10 + 5 − 1 = 14.
    assertEquals("app-agent bytes=10-14", requests.get(0));
  }
}
