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
   * Shared no-op instance for callers that need no events.
   */
  public static final CallEventListener NONE =
      new CallEventListener() {
      };

  /**
   * Returns a factory that hands out the given listener for every call.
   */
  public static Factory factory(final CallEventListener listener) {
    return new Factory() {
      @Override
      public CallEventListener create(Call call) {
        // Every call gets this same instance, so any state it keeps is shared across concurrent
        // calls.
        return listener;
      }
    };
  }

  /**
   * Supplies a listener for each call.
   */
  public interface Factory {
    CallEventListener create(Call call);
  }

  public void callStart(Call call) {
  }

  public void dnsStart(Call call, String domainName) {
  }

  public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
  }

  public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
  }

  public void secureConnectStart(Call call) {
  }

  public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
  }

  public void connectEnd(
      Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
  }

  public void connectFailed(
      Call call,
      InetSocketAddress inetSocketAddress,
      Proxy proxy,
      @Nullable Protocol protocol,
      IOException ioe) {
  }

  public void connectionAcquired(Call call, Connection connection) {
  }

  public void connectionReleased(Call call, Connection connection) {
  }

  public void requestHeadersStart(Call call) {
  }

  public void requestHeadersEnd(Call call, HttpRequest request) {
  }

  public void requestBodyStart(Call call) {
  }

  public void requestBodyEnd(Call call, long byteCount) {
  }

  public void responseHeadersStart(Call call) {
  }

  public void responseHeadersEnd(Call call, Headers response) {
  }

  public void responseBodyStart(Call call) {
  }

  public void responseBodyEnd(Call call, long byteCount) {
  }

  public void callFailed(Call call, IOException ioe) {
  }

  public void callEnd(Call call) {
  }
}
