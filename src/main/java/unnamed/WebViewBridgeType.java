/*
 * Bridge kinds for a web view, each carrying a lowercase label that toString returns.
 */
package unnamed;

public enum WebViewBridgeType {

  NATIVE( "native" ),
  JAVASCRIPT( "javascript" ),
  NONE( "none" );

  public final String label;

  WebViewBridgeType( String label ) {
    this.label = label;
  }

  @Override
  public String toString() {
    return label;
  }

}
