/*
 * Callback hooks named for the stages of one HTTP call: start, DNS lookup, connect and secure
 * connect, connection use, request and response headers and bodies, and end or failure. Every hook
 * here is empty, so a subclass overrides only the stages it needs, and NONE ignores all of them. A
 * Factory supplies the listener for each RealCall, and factory wraps one shared instance so that
 * instance serves every call.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Listener for HTTP call events. Every hook does nothing by default; subclasses override the
 * ones they need.
 */
public abstract class CallEventListener {
  /**
   * A shared listener that does nothing. An anonymous subclass is needed because the class is
   * abstract.
   */
  public static final CallEventListener NONE =
      new CallEventListener() {
      };

  /**
   * Returns a factory that hands out the given listener for every call.
   */
  public static Factory factory(final CallEventListener listener) {
    // The same object is returned for every call, so it receives events from all calls made
    // through this factory and must keep any per-call state apart, for example keyed by call.
    return new Factory() {
      @Override
      public CallEventListener create(HttpClient.RealCall call) {
        return listener;
      }
    };
  }

  public interface Factory {
    CallEventListener create(HttpClient.RealCall call);
  }

  public void callStart(HttpClient.RealCall call) {
  }

  public void dnsStart(HttpClient.RealCall call, String domainName) {
  }

  public void dnsEnd(HttpClient.RealCall call, String domainName, List<InetAddress> inetAddressList) {
  }

  public void connectStart(HttpClient.RealCall call, InetSocketAddress inetSocketAddress, Proxy proxy) {
  }

  public void secureConnectStart(HttpClient.RealCall call) {
  }

  /**
   * handshake may be null, as its annotation allows.
   */
  public void secureConnectEnd(HttpClient.RealCall call, @Nullable Handshake handshake) {
  }

  /**
   * protocol may be null here, and also in connectFailed.
   */
  public void connectEnd(
      HttpClient.RealCall call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
  }

  public void connectFailed(
      HttpClient.RealCall call,
      InetSocketAddress inetSocketAddress,
      Proxy proxy,
      @Nullable Protocol protocol,
      IOException ioe) {
  }

  public void connectionAcquired(HttpClient.RealCall call, Connection connection) {
  }

  public void connectionReleased(HttpClient.RealCall call, Connection connection) {
  }

  public void requestHeadersStart(HttpClient.RealCall call) {
  }

  public void requestHeadersEnd(HttpClient.RealCall call, HttpRequest request) {
  }

  public void requestBodyStart(HttpClient.RealCall call) {
  }

  public void requestBodyEnd(HttpClient.RealCall call, long byteCount) {
  }

  public void responseHeadersStart(HttpClient.RealCall call) {
  }

  public void responseHeadersEnd(HttpClient.RealCall call, Headers response) {
  }

  public void responseBodyStart(HttpClient.RealCall call) {
  }

  public void responseBodyEnd(HttpClient.RealCall call, long byteCount) {
  }

  public void callFailed(HttpClient.RealCall call, IOException ioe) {
  }

  public void callEnd(HttpClient.RealCall call) {
  }
}
