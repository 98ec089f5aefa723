/*
 * Converts between namespace URIs, prefixes and qualified names, and looks up XMPAliasInfo by
 * qualified name.
 */
package unnamed;

public interface NamespaceResolver {

    public String getQualifiedName(String nsUri, String name) throws XMPCodedException;

    public String getNamespaceURI(String qname);

    public String getPrefix(String namespaceURI);

    XMPAliasInfo getNamespaceNode(String qname);
}
