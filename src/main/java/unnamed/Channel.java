/*
 * Contract for a request channel: open and send a request, receive with trailers, replace headers,
 * reset, and set a listener.
 */
package unnamed;

import java.io.IOException;

public interface Channel {
	Headers open(HttpRequest request) throws IOException;

	void send(HttpRequest request) throws IOException;

	SinkProvider receive(Headers trailers) throws IOException;

	void replace(Headers headers, Headers newHeaders);

	void reset();

	void setListener(ChannelListener listener);
}
